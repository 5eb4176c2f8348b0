/*
 * Holds three strings, claveMarca, claveLinea and descripcionLinea, set in the constructor and
 * returned by getters; claveMarca is stored as given with no check against any marca.
 */
package com.lorrabex.sicivapp.Models;

public class Model_Lineas {
    String claveMarca;
    String claveLinea;
    String descripcionLinea;

    public Model_Lineas(String claveMarca, String claveLinea, String descripcionLinea) {
        this.claveMarca = claveMarca;
        this.claveLinea = claveLinea;
        this.descripcionLinea = descripcionLinea;
    }

    public String getClaveMarca() {
        return claveMarca;
    }

    public String getClaveLinea() {
        return claveLinea;
    }

    public String getDescripcionLinea() {
        return descripcionLinea;
    }
}
