/*
 * Carries twelve strings for one sesion, passed in a fixed constructor order and returned
 * unchanged by matching getters. Nothing is parsed or validated, and fields are package-private,
 * so code in this package can still reassign them.
 */
package com.lorrabex.sicivapp.Models;

public class Model_Sesiones {
    String idSesion;
    String claveUsuario;
    String claveVehiculo;
    String aliasVehiculo;
    String claveEspacio;
    String ladoEspacio;
    String ubicacionEspacio;
    /**
     * horaInicio and horaFinal are plain text; nothing here checks their format or that the final
     * time follows the start, so callers must parse and compare them.
     */
    String horaInicio;
    String horaFinal;
    String montoDepositado;
    String sesionDepositado;
    String estadoSesion;

    /**
     * Because all twelve parameters are Strings, an argument put in the wrong slot, for example
     * horaFinal where horaInicio belongs, compiles and is returned by the wrong getter.
     */
    public Model_Sesiones(String idSesion, String claveUsuario, String claveVehiculo, String aliasVehiculo, String claveEspacio, String ladoEspacio, String ubicacionEspacio, String horaInicio, String horaFinal, String montoDepositado, String sesionDepositado, String estadoSesion) {
        this.idSesion = idSesion;
        this.claveUsuario = claveUsuario;
        this.claveVehiculo = claveVehiculo;
        this.aliasVehiculo = aliasVehiculo;
        this.claveEspacio = claveEspacio;
        this.ladoEspacio = ladoEspacio;
        this.ubicacionEspacio = ubicacionEspacio;
        this.horaInicio = horaInicio;
        this.horaFinal = horaFinal;
        this.montoDepositado = montoDepositado;
        this.sesionDepositado = sesionDepositado;
        this.estadoSesion = estadoSesion;
    }

    public String getIdSesion() {
        return idSesion;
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

    public String getClaveEspacio() {
        return claveEspacio;
    }

    public String getLadoEspacio() {
        return ladoEspacio;
    }

    public String getUbicacionEspacio() {
        return ubicacionEspacio;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public String getHoraFinal() {
        return horaFinal;
    }

    public String getMontoDepositado() {
        return montoDepositado;
    }

    public String getSesionDepositado() {
        return sesionDepositado;
    }

    public String getEstadoSesion() {
        return estadoSesion;
    }
}
