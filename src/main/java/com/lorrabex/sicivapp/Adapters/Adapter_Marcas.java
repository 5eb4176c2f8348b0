/*
 * Hands the shared description adapter each brand's text from getDescripcionMarca(). The base
 * class keeps this same list, inflates the rows and passes row clicks to its listener.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;

import com.lorrabex.sicivapp.Models.Model_Marcas;

import java.util.List;

/**
 * Brand picker: each row shows the brand's description.
 */
public class Adapter_Marcas extends Adapter_Descripcion<Model_Marcas> {

    public Adapter_Marcas(List<Model_Marcas> marcasListado, Context context) {
        super(marcasListado, context);
    }

    @Override
    String descripcion(Model_Marcas marca) {
        return marca.getDescripcionMarca();
    }
}
