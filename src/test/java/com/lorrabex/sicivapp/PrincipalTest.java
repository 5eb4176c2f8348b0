/*
 * Checks the activity's start-up state, the bottom menu's routing to each screen, and that the
 * loading dialog opens and then closes around a list load.
 */
package com.lorrabex.sicivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.app.Dialog;
import android.view.View;


import com.lorrabex.sicivapp.Fragments.Infracciones;
import com.lorrabex.sicivapp.Fragments.IniciarTiempo;
import com.lorrabex.sicivapp.Fragments.Inicio;
import com.lorrabex.sicivapp.Fragments.Perfil;
import com.lorrabex.sicivapp.Fragments.Sesiones;
import com.lorrabex.sicivapp.Pantallas.Principal;

import org.junit.Test;

public class PrincipalTest extends PruebaApp {

    @Test
    public void abreEnInicioConLaConfiguracionQueFaltaba() {
        assertTrue(fragmento() instanceof Inicio);
        assertEquals(View.VISIBLE, Principal.nvMenu.getVisibility());
        // Only ServidorWeb was written before launch, so IdUsuario 1 and Ciudad centro must have
        // been filled in by Principal itself.
        SharedPreferences preferencias = principal.getSharedPreferences("Principal", Context.MODE_PRIVATE);
        assertEquals(url(), preferencias.getString("ServidorWeb", ""));
        assertEquals("1", preferencias.getString("IdUsuario", ""));
        assertEquals("centro", preferencias.getString("Ciudad", ""));
    }

    @Test
    public void cadaOpcionDelMenuMuestraSuPantalla() throws Exception {
        // navegar selects the item and idles the looper once before reading the container's
        // fragment.
        assertTrue(navegar(R.id.iniciarTiempo) instanceof IniciarTiempo);
        assertTrue(navegar(R.id.sesiones) instanceof Sesiones);
        assertTrue(navegar(R.id.infracciones) instanceof Infracciones);
        assertTrue(navegar(R.id.perfil) instanceof Perfil);
        assertTrue(navegar(R.id.inicio) instanceof Inicio);
    }

    @Test
    public void elProgresoSeMuestraMientrasCargaYSeOcultaDespues() throws Exception {
        navegar(R.id.sesiones);
        fila(vista(R.id.recyclerViewSesion_Sesiones), 0);
        // dialogoConTexto searches every dialog ever shown, so it finds the progress dialog after
        // it was dismissed. Waiting for row 0 first means the load has finished.
        Dialog progreso = dialogoConTexto("Cargando Listado0..");
        assertTrue(progreso != null && !progreso.isShowing());
    }
}
