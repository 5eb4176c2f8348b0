/*
 * Carries twelve strings describing one infraccion record, taken in a fixed constructor order and
 * returned unchanged by one getter each. There are no setters or checks; fields are
 * package-private, so only code in this package can change them after construction.
 */
package com.lorrabex.sicivapp.Models;

public class Model_Infracciones {
    String folioInfraccion;
    String fechaInfraccion;
    String motivoInfraccion;
    String ubicacionInfraccion;
    /**
     * costoInfraccion, descuentoInfraccion and totalInfraccion are kept as text and never parsed
     * or compared here, so callers must convert them before any arithmetic, and nothing keeps the
     * total consistent with the other two.
     */
    String costoInfraccion;
    String descuentoInfraccion;
    String totalInfraccion;
    String claveVehiculo;
    String placaVehiculo;
    String descripcionVehiculo;
    String estadoInfraccion;
    String urlInfraccion;

    /**
     * Every parameter is a String, so swapping two arguments, such as placaVehiculo and
     * claveVehiculo, still compiles and silently stores each value under the wrong getter; null
     * arguments are stored as given.
     */
    public Model_Infracciones(String folioInfraccion, String fechaInfraccion, String motivoInfraccion, String ubicacionInfraccion, String costoInfraccion, String descuentoInfraccion, String totalInfraccion, String claveVehiculo, String placaVehiculo, String descripcionVehiculo, String estadoInfraccion, String urlInfraccion) {
        this.folioInfraccion = folioInfraccion;
        this.fechaInfraccion = fechaInfraccion;
        this.motivoInfraccion = motivoInfraccion;
        this.ubicacionInfraccion = ubicacionInfraccion;
        this.costoInfraccion = costoInfraccion;
        this.descuentoInfraccion = descuentoInfraccion;
        this.totalInfraccion = totalInfraccion;
        this.claveVehiculo = claveVehiculo;
        this.placaVehiculo = placaVehiculo;
        this.descripcionVehiculo = descripcionVehiculo;
        this.estadoInfraccion = estadoInfraccion;
        this.urlInfraccion = urlInfraccion;
    }

    public String getFolioInfraccion() {
        return folioInfraccion;
    }

    public String getFechaInfraccion() {
        return fechaInfraccion;
    }

    public String getMotivoInfraccion() {
        return motivoInfraccion;
    }

    public String getUbicacionInfraccion() {
        return ubicacionInfraccion;
    }

    public String getCostoInfraccion() {
        return costoInfraccion;
    }

    public String getDescuentoInfraccion() {
        return descuentoInfraccion;
    }

    public String getTotalInfraccion() {
        return totalInfraccion;
    }

    public String getClaveVehiculo() {
        return claveVehiculo;
    }

    public String getPlacaVehiculo() {
        return placaVehiculo;
    }

    public String getDescripcionVehiculo() {
        return descripcionVehiculo;
    }

    public String getEstadoInfraccion() {
        return estadoInfraccion;
    }

    public String getUrlInfraccion() {
        return urlInfraccion;
    }
}
