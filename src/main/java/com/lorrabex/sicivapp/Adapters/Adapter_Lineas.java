/*
 * Hands the shared description adapter each line's text from getDescripcionLinea(). The base class
 * keeps this same list, inflates the rows and passes row clicks to its listener.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;

import com.lorrabex.sicivapp.Models.Model_Lineas;

import java.util.List;

/**
 * Line picker: each row shows the line's description.
 */
public class Adapter_Lineas extends Adapter_Descripcion<Model_Lineas> {

    public Adapter_Lineas(List<Model_Lineas> lineasListado, Context context) {
        super(lineasListado, context);
    }

    @Override
    String descripcion(Model_Lineas linea) {
        return linea.getDescripcionLinea();
    }
}
