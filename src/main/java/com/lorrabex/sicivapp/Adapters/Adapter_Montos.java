/*
 * Hands the shared description adapter each amount's text from getDescripcionMonto(). The base
 * class keeps this same list, inflates the rows and passes row clicks to its listener.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;

import com.lorrabex.sicivapp.Models.Model_Montos;

import java.util.List;

/**
 * Top-up amounts: each row shows the amount's description.
 */
public class Adapter_Montos extends Adapter_Descripcion<Model_Montos> {

    public Adapter_Montos(List<Model_Montos> montosListado, Context context) {
        super(montosListado, context);
    }

    @Override
    String descripcion(Model_Montos monto) {
        return monto.getDescripcionMonto();
    }
}
