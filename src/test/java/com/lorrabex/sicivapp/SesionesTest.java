/*
 * Exercises the sessions list against the test server, reading each session back over HTTP to see
 * what the app sent. The seeded user has four listed sessions and a balance of 100, and abrir
 * waits for the fourth row before returning. sesion and campo query the server afresh on every
 * call, so they can serve as esperar conditions while the app's requests are still in flight.
 */
package com.lorrabex.sicivapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;

import parquimetro.ServidorPrueba;

public class SesionesTest extends PruebaApp {

    private RecyclerView abrir() throws Exception {
        navegar(R.id.sesiones);
        RecyclerView lista = vista(R.id.recyclerViewSesion_Sesiones);
        fila(lista, 3);
        return lista;
    }

    /** The session as the server lists it, or null once it is ended or acknowledged. */
    private JSONObject sesion(String id) {
        // Checked exceptions become an AssertionError so this method fits inside the
        // BooleanSupplier lambdas that esperar takes.
        try {
            JSONArray sesiones = consultar("usuario_sesiones.php?TIPO_CO=0&CLAV_US=1");
            for (int i = 0; i < sesiones.length(); i++) {
                if (sesiones.getJSONObject(i).getString("ID_SE").equals(id)) return sesiones.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String campo(String id, String nombre) {
        // Throws a NullPointerException once the session is no longer listed, so only call it for
        // sessions still open.
        return sesion(id).optString(nombre);
    }

    @Test
    public void listaLasSesionesYTerminarUnaDevuelveSusMinutosRestantes() throws Exception {
        RecyclerView lista = abrir();
        View primera = fila(lista, 0);
        assertEquals("Mi Auto", texto(primera, R.id.txtAlias_ListadoSesiones));
        assertEquals("1001", texto(primera, R.id.txtClaveEspacio_ListadoSesiones));
        assertEquals("Sencillo", texto(primera, R.id.txtLadoEspacio_ListadoSesiones));
        assertEquals("Av. Juárez 100", texto(primera, R.id.txtUbicacionEspacio_ListadoSesiones));
        // Characters 11 to 15 of the server's yyyy-MM-dd HH:mm:ss end time are the HH:mm the row
        // shows.
        assertEquals(sesion("1").getString("HORA_FI").substring(11, 16), texto(primera, R.id.txtHoraFinal_ListadoSesiones));
        // The pattern accepts 1 hour 20 to 29 minutes left, which allows slack for however long
        // the test has been running.
        assertTrue(texto(primera, R.id.txtTiempoRestante_ListadoSesiones).matches("01:2\\d:\\d\\d"));
        assertEquals("No Especificado", texto(fila(lista, 1), R.id.txtAlias_ListadoSesiones));
        assertEquals("Izquierdo", texto(fila(lista, 1), R.id.txtLadoEspacio_ListadoSesiones));
        assertEquals(View.VISIBLE, fila(lista, 2).findViewById(R.id.txtVehiculoInfraccionado_ListadoSesiones).getVisibility());
        // the running session whose time has passed is marked expired
        esperar(() -> campo("4", "ESTA_SE").equals("1"));

        // 87 or 88 whole minutes left: 5 pesos back
        fila(lista, 0).findViewById(R.id.btnTerminar_ListadoSesiones).performClick();
        assertEquals("Confirma de Desea terminar la Sesión ?", alerta());
        // button1 is the alert's positive button.
        enDialogo(android.R.id.button1).performClick();
        esperar(() -> sesion("1") == null);
        // 100 plus the 5 returned is 105, and the list drops to three rows.
        assertEquals(105, saldo());
        assertEquals(3, lista.getAdapter().getItemCount());

        // the rows moved up: when session 2 runs out, it is session 2 that is marked expired
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(41));
        esperar(() -> campo("2", "ESTA_SE").equals("1"));
        // The pause lets any stray request reach the server before checking that session 3 still
        // has state 4.
        Thread.sleep(300);
        assertEquals("4", campo("3", "ESTA_SE"));
    }

    @Test
    public void agregarTiempoExtiendeLaSesionDentroDelSaldo() throws Exception {
        // Takes 90 off the balance of 100, leaving 10 for the purchases below.
        pedir("usuario_actualizar_saldo.php", "CLAV_US=1&MONT_DE=90");
        RecyclerView lista = abrir();
        String fin = sesion("2").getString("HORA_FI");
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        fila(lista, 1).findViewById(R.id.btnAgregar_ListadoSesiones).performClick();
        // Row 0 of the times dialog is the 30-minute option, which costs 5: MONT_DE goes from 10
        // to 15 and the balance from 10 to 5.
        fila(enDialogo(R.id.recyclerViewTiempos_VentanaTiempos), 0).performClick();
        esperar(() -> !fin.equals(campo("2", "HORA_FI")));
        // The expected end is the old end plus 30 × 60000 ms, formatted as the server stores it so
        // the strings compare exactly.
        assertEquals(formato.format(formato.parse(fin).getTime() + 30 * 60000), campo("2", "HORA_FI"));
        assertEquals("15", sesion("2").getString("MONT_DE"));
        assertEquals(5, saldo());

        // a second purchase sends just its own 30 minutes, and the balance left is what is checked
        fila(lista, 1).findViewById(R.id.btnAgregar_ListadoSesiones).performClick();
        fila(enDialogo(R.id.recyclerViewTiempos_VentanaTiempos), 0).performClick();
        // After the second purchase, MONT_DE is 20, TIEM_DE is 120 and the balance is 0.
        esperar(() -> campo("2", "MONT_DE").equals("20"));
        assertEquals("120", campo("2", "TIEM_DE"));
        fila(lista, 1).findViewById(R.id.btnAgregar_ListadoSesiones).performClick();
        fila(enDialogo(R.id.recyclerViewTiempos_VentanaTiempos), 0).performClick();
        // The toast is read without waiting because, with a balance of 0, the app refuses at once.
        // The idle that follows confirms that nothing changed on the server.
        assertEquals("Excede el Saldo Disponible", ShadowToast.getTextOfLatestToast());
        esperar(() -> true);
        assertEquals(0, saldo());
        assertEquals("20", sesion("2").getString("MONT_DE"));
    }

    @Test
    public void laInfraccionSeAceptaYRefrescarRecargaLaLista() throws Exception {
        RecyclerView lista = abrir();
        View infraccionada = fila(lista, 2);
        assertEquals(View.VISIBLE, infraccionada.findViewById(R.id.btnAceptar_ListadoSesiones).getVisibility());
        infraccionada.findViewById(R.id.btnAceptar_ListadoSesiones).performClick();
        // Accepting the infraction takes session 3 off the server's list.
        esperar(() -> sesion("3") == null);

        int hilos = Thread.activeCount();
        refrescar(vista(R.id.refresh_layoutrecyclerviewSesiones_Sesiones));
        esperar(() -> lista.getAdapter().getItemCount() == 3);
        // With session 3 gone, the former fourth row, alias Mi Auto, moves up to third.
        assertEquals("Mi Auto", texto(fila(lista, 2), R.id.txtAlias_ListadoSesiones));
        // reloading starts no request threads of its own
        refrescar(vista(R.id.refresh_layoutrecyclerviewSesiones_Sesiones));
        esperar(() -> lista.getAdapter().getItemCount() == 3);
        // Two refreshes must together add fewer than four threads.
        assertTrue(Thread.activeCount() < hilos + 4);
    }

    @Test
    public void sinServidorAvisaYRefrescarCargaLaListaDespues() throws Exception {
        int puerto = servidor.puerto();
        servidor.detener();
        navegar(R.id.sesiones);
        esperarAlertaDeConexion();

        // The new server takes the old port because the app keeps the address it stored at
        // start-up. Replacing the field also makes the After method stop this server.
        servidor = new ServidorPrueba(Paths.get("stubs/datos.tsv"), Paths.get("stubs/archivos"), puerto);
        refrescar(vista(R.id.refresh_layoutrecyclerviewSesiones_Sesiones));
        fila(vista(R.id.recyclerViewSesion_Sesiones), 3);
    }
}
