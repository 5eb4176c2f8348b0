/*
 * Hands the shared description adapter each colour's text from getDescripcionColor(). The base
 * class keeps this same list, inflates the rows and passes row clicks to its listener.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;

import com.lorrabex.sicivapp.Models.Model_Colores;

import java.util.List;

/**
 * Colour picker: each row shows the colour's description.
 */
public class Adapter_Colores extends Adapter_Descripcion<Model_Colores> {

    public Adapter_Colores(List<Model_Colores> coloresListado, Context context) {
        super(coloresListado, context);
    }

    @Override
    String descripcion(Model_Colores color) {
        return color.getDescripcionColor();
    }
}
