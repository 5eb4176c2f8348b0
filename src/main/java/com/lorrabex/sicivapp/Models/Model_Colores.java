/*
 * Holds a claveColor and a descripcionColor, both set once in the constructor and read back
 * through getters, with no setters.
 */
package com.lorrabex.sicivapp.Models;

public class Model_Colores {
    String claveColor;
    String descripcionColor;

    public Model_Colores(String claveColor, String descripcionColor) {
        this.claveColor = claveColor;
        this.descripcionColor = descripcionColor;
    }

    public String getClaveColor() {
        return claveColor;
    }

    public String getDescripcionColor() {
        return descripcionColor;
    }
}
