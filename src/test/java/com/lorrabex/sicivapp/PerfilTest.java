/*
 * Drives the profile menu of the running app and checks each screen it opens against the test
 * server. abrirOpcion always goes back to the profile through the bottom menu, taps a menu row and
 * waits for another fragment, so each call starts from the same menu wherever the last one ended.
 * The vehicle test writes through the app's dialogs and reads the server's state back over HTTP.
 * The recharge tests follow payment up to the checkout, which here only shows a toast naming the
 * preference id. The legal-document test installs ShadowPDFView to capture the bytes each screen
 * downloads.
 */
package com.lorrabex.sicivapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.sicivapp.Fragments.Perfil;
import com.lorrabex.sicivapp.Fragments.RecargaTiempo;
import com.lorrabex.sicivapp.Fragments.RegistroVehiculos;
import com.lorrabex.sicivapp.Fragments_AcercaDe.AcercaDe;
import com.lorrabex.sicivapp.Fragments_AcercaDe.AvisoPrivacidad;
import com.lorrabex.sicivapp.Fragments_AcercaDe.TerminosCondiciones;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class PerfilTest extends PruebaApp {

    /**
     * Precondition: the row must open a screen other than Perfil. A header row such as position 0
     * opens nothing, and the wait then fails at its ten-second limit.
     */
    private Fragment abrirOpcion(int posicion) throws Exception {
        navegar(R.id.perfil);
        fila(vista(R.id.recyclerViewMenu_Perfil), posicion).performClick();
        esperar(() -> !(fragmento() instanceof Perfil));
        return fragmento();
    }

    /**
     * Waits until the row's ImageView holds a drawable, so the resource checks below never read an
     * empty icon.
     */
    private ImageView icono(int posicion) throws Exception {
        ImageView icono = fila(vista(R.id.recyclerViewMenu_Perfil), posicion).findViewById(R.id.imgIcono_MenuPerfil);
        esperar(() -> icono.getDrawable() != null);
        return icono;
    }

    @Test
    public void elMenuMuestraEncabezadosEIconosYAbreCadaPantalla() throws Exception {
        navegar(R.id.perfil);
        // Row 0 is a header: it fills the first text view and hides the second. Option rows do the
        // reverse, as the next four checks show.
        View encabezado = fila(vista(R.id.recyclerViewMenu_Perfil), 0);
        assertEquals("Mi Cuenta", texto(encabezado, R.id.txtDescripcion_MenuPerfil));
        assertEquals(View.INVISIBLE, encabezado.findViewById(R.id.txtDescripcion2_MenuPerfil).getVisibility());
        View opcion = fila(vista(R.id.recyclerViewMenu_Perfil), 1);
        assertEquals("Mis Vehículos", texto(opcion, R.id.txtDescripcion2_MenuPerfil));
        assertEquals(View.INVISIBLE, opcion.findViewById(R.id.txtDescripcion_MenuPerfil).getVisibility());
        // getCreatedFromResId gives the drawable resource an image came from. Row 1 must show its
        // own icon, while row 6 shows the nodisponible image.
        assertFalse(shadowOf(icono(1).getDrawable()).getCreatedFromResId() == R.drawable.nodisponible);
        assertEquals(R.drawable.nodisponible, shadowOf(icono(6).getDrawable()).getCreatedFromResId());

        // Position 3 is never opened here. Each call returns to the profile first, so every check
        // starts from the menu.
        assertTrue(abrirOpcion(1) instanceof RegistroVehiculos);
        assertTrue(abrirOpcion(2) instanceof RecargaTiempo);
        assertTrue(abrirOpcion(4) instanceof AcercaDe);
        assertTrue(abrirOpcion(5) instanceof AvisoPrivacidad);
        assertTrue(abrirOpcion(6) instanceof TerminosCondiciones);
    }

    /**
     * Taps a row of the list inside the dialog that is showing, after waiting for that list to
     * load the row.
     */
    private void elegirEn(int dialogo, int posicion) throws Exception {
        fila(enDialogo(dialogo), posicion).performClick();
    }

    @Test
    public void registraConSusCatalogosYEliminaUnVehiculo() throws Exception {
        abrirOpcion(1);
        // The seeded user has two vehicles. A row shows the alias above brand, line, color and
        // plate joined by spaces.
        RecyclerView lista = vista(R.id.recyclerViewVehiculos_RegistroVehiculos);
        assertEquals("Mi Auto", texto(fila(lista, 0), R.id.txtAlias_ListadoVehiculosRegistro));
        assertEquals("Nissan Versa Rojo ABC123", texto(fila(lista, 0), R.id.txtVehiculo_ListadoVehiculosRegistro));

        vista(R.id.fab_VentanaRegistro).performClick();
        ((EditText) enDialogo(R.id.etAlias_VentanaRegistroVehiculos)).setText("Trabajo");
        enDialogo(R.id.etMarca_VentanaRegistroVehiculos).performClick();
        elegirEn(R.id.recyclerViewMarcas_VentanaMarcasVehiculos, 1);
        enDialogo(R.id.etLinea_VentanaRegistroVehiculos).performClick();
        RecyclerView lineas = enDialogo(R.id.recyclerViewLineas_VentanaLineasVehiculos);
        // Waiting for row 0 first ensures the lines have loaded, so the count of 1 tests the brand
        // filter rather than an empty adapter.
        fila(lineas, 0);
        assertEquals(1, lineas.getAdapter().getItemCount());
        elegirEn(R.id.recyclerViewLineas_VentanaLineasVehiculos, 0);
        enDialogo(R.id.etColor_VentanaRegistroVehiculos).performClick();
        elegirEn(R.id.recyclerViewColores_VentanaColoresVehiculos, 2);
        ((EditText) enDialogo(R.id.etPlaca_VentanaRegistroVehiculos)).setText("JKL456");
        enDialogo(R.id.btnGrabarVehiculo_VentanaRegistroVehiculos).performClick();
        // Two rows were there before, so the saved vehicle is third, and its text shows the names
        // chosen in the catalog dialogs.
        View nuevo = fila(lista, 2);
        assertEquals("Trabajo", texto(nuevo, R.id.txtAlias_ListadoVehiculosRegistro));
        assertEquals("Chevrolet Aveo Blanco JKL456", texto(nuevo, R.id.txtVehiculo_ListadoVehiculosRegistro));
        assertNull(dialogoCon(R.id.btnGrabarVehiculo_VentanaRegistroVehiculos));

        // Tapping a listed vehicle reopens the same dialog read-only: the fields are disabled,
        // save is gone and delete is offered.
        fila(lista, 0).performClick();
        EditText color = enDialogo(R.id.etColor_VentanaRegistroVehiculos);
        assertEquals("Rojo", color.getText().toString());
        assertFalse(color.isEnabled());
        assertEquals(View.GONE, enDialogo(R.id.btnGrabarVehiculo_VentanaRegistroVehiculos).getVisibility());
        enDialogo(R.id.btnEliminarVehiculo_VentanaRegistroVehiculos).performClick();
        // The count is 2 and the first alias is empty only once the list has reloaded without
        // ABC123. fila0 falls back to the list itself while position 0 has no holder, so the
        // lambda never dereferences null.
        esperar(() -> lista.getAdapter().getItemCount() == 2
                && texto(fila0(lista), R.id.txtAlias_ListadoVehiculosRegistro).equals(""));
        // The server agrees: the vehicle now listed first has plate XYZ789.
        JSONArray vehiculos = consultar("vehiculos_listado.php?CLAVE=1");
        assertEquals(2, vehiculos.length());
        assertEquals("XYZ789", vehiculos.getJSONObject(0).getString("PLAC_VE"));

        // This vehicle is added outside the app, so it can only appear if pull to refresh reloads
        // the list from the server.
        pedir("usuario_vehiculos_grabar.php", "ALIAS=Moto&CLAV_US=1&MARC_VE=A&LINE_VE=B&COLO_VE=C&PLAC_VE=D1");
        refrescar(vista(R.id.refresh_layoutrecyclerviewVehiculos_RegistroVehiculos));
        esperar(() -> lista.getAdapter().getItemCount() == 3);
        vista(R.id.imAtras_RegistroVehiculos).performClick();
        esperar(() -> fragmento() instanceof Perfil);
    }

    private View fila0(RecyclerView lista) {
        RecyclerView.ViewHolder fila = lista.findViewHolderForAdapterPosition(0);
        return fila == null ? lista : fila.itemView;
    }

    @Test
    public void recargaEligeMontoYElPagoTerminaSinPagar() throws Exception {
        abrirOpcion(2);
        // Paying before choosing an amount only toasts. The toast record is reset so the later
        // waits see only new toasts.
        vista(R.id.btnPagar_RecargaTiempo).performClick();
        assertEquals("Debe Seleccionar un Monto", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        vista(R.id.btnSeleccionarMonto_RecargaTiempo).performClick();
        elegirEn(R.id.recyclerViewMontos_VentanaMontos, 1);
        // Row 1 of the amounts dialog is the 100 recharge, and choosing it closes the dialog.
        assertEquals("$100.00", texto(fragmento().getView(), R.id.txtMontoRecarga_RecargaTiempo));
        assertNull(dialogoCon(R.id.recyclerViewMontos_VentanaMontos));

        // The server's preference id is PREF-, user 1, amount 100 and a counter. The checkout only
        // toasts it, so the balance stays 100.
        vista(R.id.btnPagar_RecargaTiempo).performClick();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Pago no realizado \\(preferencia PREF-1-100-\\d+\\)"));
        assertEquals(100, saldo());

        // leaving while the checkout is asked for: the late reply opens nothing
        ShadowToast.reset();
        vista(R.id.btnPagar_RecargaTiempo).performClick();
        vista(R.id.imAtras_RecargaTiempo).performClick();
        esperar(() -> fragmento() instanceof Perfil);
        // The sleep lets the network thread receive the late reply, and idling the looper once
        // more delivers it. A null toast therefore shows that the closed screen ignored the reply.
        Thread.sleep(300);
        esperar(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinServidorElPagoAvisa() throws Exception {
        abrirOpcion(2);
        vista(R.id.btnSeleccionarMonto_RecargaTiempo).performClick();
        elegirEn(R.id.recyclerViewMontos_VentanaMontos, 0);
        // The server is stopped only after the amounts have loaded, so only the payment request
        // fails, and that failure must raise the connection alert.
        servidor.detener();
        vista(R.id.btnPagar_RecargaTiempo).performClick();
        esperarAlertaDeConexion();
    }

    @Test
    @Config(shadows = ShadowPDFView.class)
    public void cadaDocumentoLegalSeDescargaAlVisor() throws Exception {
        // Each pair holds the profile menu row and the file name served under legal. visores lists
        // each screen's PDF view in the same order.
        String[][] documentos = {{"4", "acercade"}, {"5", "avisoprivacidad"}, {"6", "terminoscondiciones"}};
        int[] visores = {R.id.Pdf_AcercaDe, R.id.Pdf_AvisoPrivacidad, R.id.Pdf_TerminosCondiciones};
        for (int i = 0; i < documentos.length; i++) {
            abrirOpcion(Integer.parseInt(documentos[i][0]));
            ShadowPDFView visor = Shadow.extract(vista(visores[i]));
            // By the time the shadow holds the bytes, the spinner must be hidden, and the bytes
            // must match the served file exactly.
            esperar(() -> visor.documento != null);
            assertEquals(View.GONE, vista(R.id.prCargando).getVisibility());
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/archivos/legal/" + documentos[i][1] + ".pdf")), visor.documento);
        }
    }
}
