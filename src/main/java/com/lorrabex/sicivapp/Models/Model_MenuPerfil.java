/*
 * Holds five strings for one menu entry, set by the constructor and read back through getters,
 * with no setters or validation.
 */
package com.lorrabex.sicivapp.Models;

public class Model_MenuPerfil {
    /**
     * ordenMenuPerfil is text, so comparing two values as strings puts "10" before "2"; parse it
     * to a number if entries must be ordered numerically.
     */
    String ordenMenuPerfil;
    String tipoMenuPerfil;
    String iconoMenuPerfil;
    String descripcionMenuPerfil;
    String accionMenuPerfil;

    public Model_MenuPerfil(String ordenMenuPerfil, String tipoMenuPerfil, String iconoMenuPerfil, String descripcionMenuPerfil, String accionMenuPerfil) {
        this.ordenMenuPerfil = ordenMenuPerfil;
        this.tipoMenuPerfil = tipoMenuPerfil;
        this.iconoMenuPerfil = iconoMenuPerfil;
        this.descripcionMenuPerfil = descripcionMenuPerfil;
        this.accionMenuPerfil = accionMenuPerfil;
    }

    public String getOrdenMenuPerfil() {
        return ordenMenuPerfil;
    }

    public String getTipoMenuPerfil() {
        return tipoMenuPerfil;
    }

    public String getIconoMenuPerfil() {
        return iconoMenuPerfil;
    }

    public String getDescripcionMenuPerfil() {
        return descripcionMenuPerfil;
    }

    public String getAccionMenuPerfil() {
        return accionMenuPerfil;
    }
}
