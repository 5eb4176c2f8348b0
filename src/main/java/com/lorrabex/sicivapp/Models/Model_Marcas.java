/*
 * Pairs a claveMarca with a descripcionMarca; both are fixed by the constructor and exposed only
 * through getters.
 */
package com.lorrabex.sicivapp.Models;

public class Model_Marcas {
    String claveMarca;
    String descripcionMarca;

    public Model_Marcas(String claveMarca, String descripcionMarca) {
        this.claveMarca = claveMarca;
        this.descripcionMarca = descripcionMarca;
    }

    public String getClaveMarca() {
        return claveMarca;
    }

    public String getDescripcionMarca() {
        return descripcionMarca;
    }
}
