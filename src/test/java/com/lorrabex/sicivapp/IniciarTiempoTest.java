/*
 * Robolectric tests of starting parking time against the test server that PruebaApp provides. The
 * screen is opened until the user's balance shows 100.00, then a space is scanned through the Scan
 * activity's result or typed into the space dialog. A vehicle and time steps are picked from their
 * lists before applying. The tests check the warning order for missing choices, the balance limit,
 * cancelling, spaces that are unknown or reported faulty, the stored session fields, and the
 * reminder alarm and the notification it posts.
 */
package com.lorrabex.sicivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.lorrabex.sicivapp.Fragments.Inicio;
import com.lorrabex.sicivapp.Pantallas.Principal;
import com.lorrabex.sicivapp.Pantallas.Scan;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IniciarTiempoTest extends PruebaApp {

    /**
     * Waiting for the 100.00 balance means the user's data has loaded before any test acts.
     */
    private void abrir() throws Exception {
        navegar(R.id.iniciarTiempo);
        esperar(() -> texto(fragmento().getView(), R.id.txtSaldoUsuario_InicioTiempo).equals("100.00"));
    }

    /** The scanner opened with the screen: hands it back the code read. */
    private void escanear(String codigo) throws Exception {
        // The screen launches the scanner for a result. The test checks it is Scan and returns the
        // code under zxing's result key, as the real scanner would.
        ShadowActivity.IntentForResult escaner = shadowOf(principal).getNextStartedActivityForResult();
        assertEquals(Scan.class.getName(), escaner.intent.getComponent().getClassName());
        shadowOf(principal).receiveResult(escaner.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, codigo));
        esperar(() -> true);
    }

    /**
     * Clicks a row of the given list by position, whether that list is on the screen or in a
     * dialog.
     */
    private void elegir(int lista, int posicion) throws Exception {
        fila(vista(lista), posicion).performClick();
    }

    /** The notice shown, closed. */
    private String aviso() throws Exception {
        String mensaje = ((TextView) enDialogo(R.id.txtMensaje_VentanaNotificacion)).getText().toString();
        enDialogo(R.id.btnAceptar_VentanaNotificacion).performClick();
        return mensaje;
    }

    private String mostrado(int id) {
        return texto(fragmento().getView(), id);
    }

    @Test
    public void aplicaElTiempoElegidoAlEspacioEscaneado() throws Exception {
        abrir();
        // The scanned code 10010 selects space 1001. It is shown as Sencillo and stored with
        // LADO_ES 0.
        escanear("10010");
        esperar(() -> mostrado(R.id.txtUbicacionEspacio_InicioTiempo).equals("Av. Juárez 100"));
        assertEquals("1001", mostrado(R.id.txtClaveEspacio_InicioTiempo));
        assertEquals("Sencillo", mostrado(R.id.txtLadoEspacio_InicioTiempo));

        elegir(R.id.recyclerViewVehiculos_VentanaVehiculos, 0);
        assertEquals("Nissan Versa Rojo", mostrado(R.id.txtDescripcionVehiculo_InicioTiempo));
        // Time row 1 costs 10 and adds 60, so the balance shown drops from 100.00 to 90.00 before
        // anything is applied.
        elegir(R.id.recyclerViewTiempos_VentanaTiempos, 1);
        assertEquals("90.00", mostrado(R.id.txtSaldoUsuario_InicioTiempo));
        assertEquals("60", mostrado(R.id.txtTiempoSeleccionado_InicioTiempo));

        vista(R.id.btnAplicarTiempo_InicioTiempo).performClick();
        // Applying returns to the home screen and also selects the home item in the bottom
        // navigation.
        esperar(() -> fragmento() instanceof Inicio);
        assertEquals(R.id.inicio, Principal.nvMenu.getSelectedItemId());
        // The server balance ends at 90, charged once for the applied time.
        assertEquals(90, saldo());
        // The new session is the fifth entry of the user's session list.
        JSONObject sesion = consultar("usuario_sesiones.php?TIPO_CO=0&CLAV_US=1").getJSONObject(4);
        assertEquals("1001", sesion.getString("CLAV_ES"));
        assertEquals("0", sesion.getString("LADO_ES"));
        assertEquals("1", sesion.getString("CLAV_VE"));
        assertEquals("10", sesion.getString("MONT_DE"));
        assertEquals("60", sesion.getString("TIEM_DE"));
        assertEquals("0", sesion.getString("ESTA_SE"));
        // the reminder five minutes before the end stays scheduled
        long recordatorio = principal.getSharedPreferences(principal.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getLong("alarmTime", 0);
        assertTrue(alarmas().getScheduledAlarms().stream().anyMatch(alarma -> alarma.triggerAtTime == recordatorio));
    }

    @Test
    public void cadaEleccionQueFaltaTieneSuAvisoYElSaldoLimitaElTiempo() throws Exception {
        // The warnings come in a fixed order: the vehicle first, then the space, then the time.
        abrir();
        View aplicar = vista(R.id.btnAplicarTiempo_InicioTiempo);
        aplicar.performClick();
        assertEquals("Debe Seleccionar un Vehículo", aviso());
        elegir(R.id.recyclerViewVehiculos_VentanaVehiculos, 1);
        aplicar.performClick();
        assertEquals("Debe Seleccionar un Espacio", aviso());
        escanear("10022");
        aplicar.performClick();
        assertEquals("Debe Agregar Tiempo", aviso());

        // Five picks of row 2 take the balance from 100 to 0.00 and the time to 600, so each pick
        // costs 20 and adds 120.
        for (int i = 0; i < 5; i++) elegir(R.id.recyclerViewTiempos_VentanaTiempos, 2);
        assertEquals("0.00", mostrado(R.id.txtSaldoUsuario_InicioTiempo));
        elegir(R.id.recyclerViewTiempos_VentanaTiempos, 0);
        // Any further pick is refused with a warning, and the time shown stays at 600.
        assertEquals("Exede el Saldo Disponible", aviso());
        assertEquals("600", mostrado(R.id.txtTiempoSeleccionado_InicioTiempo));
        // Cancelling resets only the screen to 100.00 and 0. The server balance was never charged,
        // so it stays at 100.
        vista(R.id.btnCancelarTiepo_InicioTiempo).performClick();
        assertEquals("100.00", mostrado(R.id.txtSaldoUsuario_InicioTiempo));
        assertEquals("0", mostrado(R.id.txtTiempoSeleccionado_InicioTiempo));
        assertEquals(100, saldo());
    }

    @Test
    public void unCodigoCortoNoEligeEspacio() throws Exception {
        abrir();
        escanear("123");
        // A code that is too short only shows a toast and leaves the space empty.
        assertEquals("Error de Longitud de Código de Barras", ShadowToast.getTextOfLatestToast());
        assertEquals("", mostrado(R.id.txtClaveEspacio_InicioTiempo));
    }

    private void teclear(String espacio) throws Exception {
        ((TextView) enDialogo(R.id.txtClaveEspacio_VentanaTeclearEspacio)).setText(espacio);
        enDialogo(R.id.btnBuscar_VentanaTeclearEspacio).performClick();
    }

    @Test
    public void elEspacioTecleadoSeVerificaYSeEligeSuLado() throws Exception {
        abrir();
        vista(R.id.btnTeclear_InicioTiempo).performClick();
        teclear("1001");
        RadioButton sencillo = enDialogo(R.id.rdSencillo_VentanaTeclearEspacio);
        RadioButton derecho = enDialogo(R.id.rdDerecho_VentanaTeclearEspacio);
        // Space 1001 has only the single side, so that side is selected and the right side stays
        // disabled.
        esperar(() -> sencillo.isChecked());
        assertFalse(derecho.isEnabled());

        teclear("1002");
        // Space 1002 enables only the right side, and the test picks it before accepting.
        esperar(() -> !sencillo.isEnabled());
        assertTrue(derecho.isEnabled());
        assertEquals("Calle Hidalgo 25", ((TextView) enDialogo(R.id.txtUbicacionEspacio_VentanaTeclearEspacio)).getText().toString());
        derecho.setChecked(true);
        enDialogo(R.id.btnAceptar_VentanaTeclearEspacio).performClick();
        assertNull(dialogoCon(R.id.btnAceptar_VentanaTeclearEspacio));
        // Accepting closes the dialog and copies the key, location and side text to the screen.
        assertEquals("1002", mostrado(R.id.txtClaveEspacio_InicioTiempo));
        assertEquals("Calle Hidalgo 25", mostrado(R.id.txtUbicacionEspacio_InicioTiempo));
        assertEquals("Lado Derecho", mostrado(R.id.txtLadoEspacio_InicioTiempo));
    }

    @Test
    public void unEspacioDesconocidoOFallidoSeAvisa() throws Exception {
        abrir();
        vista(R.id.btnTeclear_InicioTiempo).performClick();
        teclear("9999");
        // An unknown number brings up a notice instead of filling the dialog.
        assertEquals("Número de Espacio No Válido", aviso());
        teclear("1003");
        esperar(() -> "Aparato con Reporte de Falla".equals(alerta()));
        enDialogo(R.id.btnAceptar_VentanaTeclearEspacio).performClick();
        // Accepting a space with a reported fault leaves the dialog open.
        assertTrue(dialogoCon(R.id.btnAceptar_VentanaTeclearEspacio) != null);

        // the faulty space, then cancelled, is no space to start time on
        enDialogo(R.id.btnCancelar_VentanaTeclearEspacio).performClick();
        elegir(R.id.recyclerViewVehiculos_VentanaVehiculos, 0);
        elegir(R.id.recyclerViewTiempos_VentanaTiempos, 0);
        vista(R.id.btnAplicarTiempo_InicioTiempo).performClick();
        // After cancelling the faulty space, applying still asks for a space even with a vehicle
        // and a time chosen.
        assertEquals("Debe Seleccionar un Espacio", aviso());
        // a code scanned after typing fills the screen, not the closed dialog
        escanear("10010");
        // A code scanned after the typed-space dialog was cancelled still fills the screen fields.
        esperar(() -> mostrado(R.id.txtUbicacionEspacio_InicioTiempo).equals("Av. Juárez 100"));
    }

    private ShadowAlarmManager alarmas() {
        // A Robolectric shadow of the alarm service, used to read and fire the scheduled alarms.
        return shadowOf((AlarmManager) principal.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void elRecordatorioElegidoSeProgramaYAvisa() throws Exception {
        abrir();
        vista(R.id.change_notification).performClick();
        TimePickerDialog reloj = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 7:05 in the time picker and confirms it.
        reloj.updateTime(7, 5);
        reloj.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", mostrado(R.id.notifications_time));
        SharedPreferences guardado = principal.getSharedPreferences(principal.getString(R.string.app_name), Context.MODE_PRIVATE);
        // The hour and minute are stored as zero-padded strings.
        assertEquals("07", guardado.getString("hour", ""));
        assertEquals("05", guardado.getString("minute", ""));

        ShadowAlarmManager.ScheduledAlarm alarma = alarmas().peekNextScheduledAlarm();
        // The scheduled alarm's trigger time equals the stored alarmTime.
        assertEquals(guardado.getLong("alarmTime", 0), alarma.triggerAtTime);
        // Firing the alarm delivers its broadcast to AlarmReceiver, which posts the reminder
        // checked below.
        alarmas().fireAlarm(alarma);
        esperar(() -> true);
        NotificationManager notificaciones = (NotificationManager) principal.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification recordatorio = shadowOf(notificaciones).getAllNotifications().get(0);
        assertEquals("Tu tiempo de estacionamiento está por terminar",
                recordatorio.extras.getString(Notification.EXTRA_TEXT));
    }
}
