/*
 * Keeps three strings, claveMonto, descripcionMonto and montoMonto, from the constructor;
 * montoMonto is text, so it must be parsed before use as a number.
 */
package com.lorrabex.sicivapp.Models;

public class Model_Montos {
    String claveMonto;
    String descripcionMonto;
    String montoMonto;

    public Model_Montos(String claveMonto, String descripcionMonto, String montoMonto) {
        this.claveMonto = claveMonto;
        this.descripcionMonto = descripcionMonto;
        this.montoMonto = montoMonto;
    }

    public String getClaveMonto() {
        return claveMonto;
    }

    public String getDescripcionMonto() {
        return descripcionMonto;
    }

    public String getMontoMonto() {
        return montoMonto;
    }
}
