/*
 * Robolectric tests of the infractions screen and the photo viewer against the test server that
 * PruebaApp provides. Each flow picks a vehicle from the selection dialog, checks the listed
 * infractions and their detail dialog, and follows the photo and pay buttons. Other cases cover a
 * missing photo, a pull-to-refresh, a vehicle with no infractions, and the server stopping partway
 * through. Helpers such as navegar, fila, enDialogo and esperar come from PruebaApp.
 */
package com.lorrabex.sicivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.sicivapp.Fragments.RecargaTiempo;
import com.lorrabex.sicivapp.Pantallas.Fotografia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InfraccionesTest extends PruebaApp {

    /**
     * Opens the infractions tab, opens the vehicle dialog and clicks the given row. It returns the
     * list that the chosen vehicle's infractions are loaded into.
     */
    private RecyclerView elegirVehiculo(int posicion) throws Exception {
        navegar(R.id.infracciones);
        vista(R.id.btnSeleccionarVehiculo_Infracciones).performClick();
        fila(enDialogo(R.id.recyclerViewVehiculos_VentanaVehiculos), posicion).performClick();
        return vista(R.id.recyclerViewInfracciones_Infracciones);
    }

    /** Resolves once the image request has answered, with the photo or the placeholder. */
    private Drawable imagen(ImageView vista) throws Exception {
        // The image request answers asynchronously, so this waits for either outcome, the
        // downloaded photo or the placeholder.
        esperar(() -> vista.getDrawable() != null);
        return vista.getDrawable();
    }

    private boolean noDisponible(Drawable imagen) {
        // Comparing the drawable's source resource id tells the bundled placeholder apart from a
        // downloaded bitmap.
        return shadowOf(imagen).getCreatedFromResId() == R.drawable.nodisponible;
    }

    @Test
    public void listaLasInfraccionesDelVehiculoSuDetalleYPasaAPagar() throws Exception {
        RecyclerView lista = elegirVehiculo(0);
        assertEquals("Nissan 2018 Rojo", texto(fragmento().getView(), R.id.txtDescripcionVehiculo_Infracciones));
        // Choosing a vehicle closes the selection dialog.
        assertNull(dialogoCon(R.id.recyclerViewVehiculos_VentanaVehiculos));
        fila(lista, 1);
        assertEquals(2, lista.getAdapter().getItemCount());
        View primera = fila(lista, 0);
        assertEquals("F1001", texto(primera, R.id.txtFolioInfraccion_ListadoInfracciones));
        assertEquals("350.00", texto(primera, R.id.txtCostoInfraccion_ListadoInfracciones));
        assertEquals("50.00", texto(primera, R.id.txtDescuentoInfraccion_ListadoInfracciones));
        assertEquals("300.00", texto(primera, R.id.txtTotalInfraccion_ListadoInfracciones));
        // Totals of a thousand or more are shown with a grouping comma.
        assertEquals("1,234.50", texto(fila(lista, 1), R.id.txtTotalInfraccion_ListadoInfracciones));

        fila(lista, 0).performClick();
        View detalle = dialogoCon(R.id.btnPagar_VentanaDetlleInfraccion).getWindow().getDecorView();
        assertEquals("F1001", texto(detalle, R.id.txtFolioInfraccion_VentanaDetalleInfraccion));
        // The date field keeps a trailing space, and the test pins that exact text.
        assertEquals("2026-12-01 ", texto(detalle, R.id.txtFechaInfraccion_VentanaDetalleInfraccion));
        assertEquals("10:15", texto(detalle, R.id.txtHoraInfraccion_VentanaDetalleInfraccion));
        assertEquals("Tiempo excedido", texto(detalle, R.id.txtMotivoInfraccion_VentanaDetalleInfraccion));
        assertEquals("300.00", texto(detalle, R.id.txtTotalInfraccion_VentanaDetalleInfraccion));
        ImageView foto = detalle.findViewById(R.id.imgInfraccion_VentanaDetalleInfraccion);
        assertTrue(!noDisponible(imagen(foto)));

        foto.performClick();
        // Tapping the photo opens Fotografia with only the relative path. Fotografia adds the
        // server base itself.
        Intent abierta = shadowOf(principal).getNextStartedActivity();
        assertEquals(Fotografia.class.getName(), abierta.getComponent().getClassName());
        assertEquals("fotografias/infracciones/F1001.jpg", abierta.getStringExtra("wRutaFotografia"));

        detalle.findViewById(R.id.btnPagar_VentanaDetlleInfraccion).performClick();
        // Paying closes the detail dialog and switches to the top-up screen.
        esperar(() -> fragmento() instanceof RecargaTiempo);
        assertNull(dialogoCon(R.id.btnPagar_VentanaDetlleInfraccion));
    }

    private Drawable fotografia(String ruta) throws Exception {
        // The activity is built directly with the path extra, so the viewer is checked without the
        // infractions screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fotografia.class).putExtra("wRutaFotografia", ruta);
        Fotografia pantalla = Robolectric.buildActivity(Fotografia.class, intent).setup().get();
        return imagen(pantalla.findViewById(R.id.imgFotografia_Fotografia));
    }

    @Test
    public void fotografiaMuestraLaFotoDelServidorONoDisponible() throws Exception {
        assertTrue(!noDisponible(fotografia("fotografias/infracciones/F1001.jpg")));
        // F1002 has no file on the server, so the viewer falls back to the placeholder.
        assertTrue(noDisponible(fotografia("fotografias/infracciones/F1002.jpg")));
    }

    @Test
    public void refrescarNoDuplicaYSinFotoNoSeAbreNada() throws Exception {
        RecyclerView lista = elegirVehiculo(0);
        fila(lista, 1);
        refrescar(vista(R.id.refresh_layoutrecyclerviewInfracciones_Infracciones));
        // After a refresh the list still holds exactly two rows, so refreshing replaces the data
        // instead of appending to it.
        esperar(() -> lista.getAdapter().getItemCount() == 2 && lista.findViewHolderForAdapterPosition(1) != null);

        fila(lista, 1).performClick();
        ImageView foto = enDialogo(R.id.imgInfraccion_VentanaDetalleInfraccion);
        assertTrue(noDisponible(imagen(foto)));
        foto.performClick();
        // When the photo is missing, tapping it starts no activity.
        assertNull(shadowOf(principal).getNextStartedActivity());
        enDialogo(R.id.btnAceptar_VentanaDetlleInfraccion).performClick();
        assertNull(dialogoCon(R.id.btnAceptar_VentanaDetlleInfraccion));
    }

    @Test
    public void unVehiculoSinInfraccionesNoListaNadaYSinServidorSeAvisa() throws Exception {
        RecyclerView lista = elegirVehiculo(1);
        esperar(() -> lista.getAdapter() != null);
        // A vehicle with no infractions still gets an adapter, with zero rows.
        assertEquals(0, lista.getAdapter().getItemCount());

        // the server goes while the vehicles are listed: the infractions request warns and hides the overlay
        vista(R.id.btnSeleccionarVehiculo_Infracciones).performClick();
        View vehiculo = fila(enDialogo(R.id.recyclerViewVehiculos_VentanaVehiculos), 0);
        // The server is stopped after the vehicle rows are listed, so only the infractions request
        // meets the outage.
        servidor.detener();
        vehiculo.performClick();
        esperarAlertaDeConexion();
        // The loading overlay must be closed even though the request failed.
        assertTrue(!dialogoConTexto("Cargando Listado..").isShowing());
        // button1 is the alert's positive button.
        enDialogo(android.R.id.button1).performClick();

        vista(R.id.btnSeleccionarVehiculo_Infracciones).performClick();
        // With the server still down, opening the vehicle selection dialog already warns.
        esperarAlertaDeConexion();
    }
}
