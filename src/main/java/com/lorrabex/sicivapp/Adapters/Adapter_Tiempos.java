/*
 * Builds each time option's two-line text for the shared description adapter, which keeps the
 * list, inflates the cells and passes clicks to its listener.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;

import com.lorrabex.sicivapp.Models.Model_Tiempos;

import java.util.List;

/**
 * Time options: each cell shows the time and its price.
 */
public class Adapter_Tiempos extends Adapter_Descripcion<Model_Tiempos> {

    public Adapter_Tiempos(List<Model_Tiempos> tiemposListado, Context context) {
        super(tiemposListado, context);
    }

    @Override
    String descripcion(Model_Tiempos tiempo) {
        // The cents are fixed text, so a time of 30 with an amount of 5 reads "30" over "$5.00".
        return tiempo.getTiempo() + "\n$" + tiempo.getMonto() + ".00";
    }
}
