/*
 * Holds monto, tiempo and valor as strings from the constructor and returns each through its
 * getter; none is parsed here.
 */
package com.lorrabex.sicivapp.Models;

public class Model_Tiempos {
    String monto;
    String tiempo;
    String valor;

    public Model_Tiempos(String monto, String tiempo, String valor) {
        this.monto = monto;
        this.tiempo = tiempo;
        this.valor = valor;
    }

    public String getMonto() {
        return monto;
    }

    public String getTiempo() {
        return tiempo;
    }

    public String getValor() {
        return valor;
    }
}
