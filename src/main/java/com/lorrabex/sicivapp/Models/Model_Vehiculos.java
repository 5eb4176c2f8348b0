/*
 * Stores nine strings for one vehiculo, including the owning claveUsuario and a urlVehiculo, all
 * set by the constructor and returned by getters without setters.
 */
package com.lorrabex.sicivapp.Models;

public class Model_Vehiculos {
    String claveUsuario;
    String claveVehiculo;
    String aliasVehiculo;
    String placaVehiculo;
    String marcaVehiculo;
    String lineaVehiculo;
    String colorVehiculo;
    /**
     * modeloVehiculo is text rather than a number, so sorting or range checks need it parsed
     * first.
     */
    String modeloVehiculo;
    String urlVehiculo;

    /**
     * The constructor assigns its nine String arguments in order without checks; since all share
     * one type, a misordered call such as passing marcaVehiculo before placaVehiculo compiles and
     * stores mismatched values.
     */
    public Model_Vehiculos(String claveUsuario, String claveVehiculo, String aliasVehiculo, String placaVehiculo, String marcaVehiculo, String lineaVehiculo, String colorVehiculo, String modeloVehiculo, String urlVehiculo) {
        this.claveUsuario = claveUsuario;
        this.claveVehiculo = claveVehiculo;
        this.aliasVehiculo = aliasVehiculo;
        this.placaVehiculo = placaVehiculo;
        this.marcaVehiculo = marcaVehiculo;
        this.lineaVehiculo = lineaVehiculo;
        this.colorVehiculo = colorVehiculo;
        this.modeloVehiculo = modeloVehiculo;
        this.urlVehiculo = urlVehiculo;
    }

    public String getClaveUsuario() {
        return claveUsuario;
    }

    public String getClaveVehiculo() {
        return claveVehiculo;
    }

    public String getAliasVehiculo() {
        return aliasVehiculo;
    }

    public String getPlacaVehiculo() {
        return placaVehiculo;
    }

    public String getMarcaVehiculo() {
        return marcaVehiculo;
    }

    public String getLineaVehiculo() {
        return lineaVehiculo;
    }

    public String getColorVehiculo() {
        return colorVehiculo;
    }

    public String getModeloVehiculo() {
        return modeloVehiculo;
    }

    public String getUrlVehiculo() {
        return urlVehiculo;
    }
}
