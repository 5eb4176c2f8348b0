package com.lorrabex.sicivapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrabex.sicivapp.Pantallas.Principal;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import parquimetro.ServidorPrueba;

/**
 * Each test runs the app from Principal against a fresh stub server on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    protected ServidorPrueba servidor;
    protected Principal principal;

    @Before
    public void iniciar() throws Exception {
        servidor = new ServidorPrueba(Paths.get("stubs/datos.tsv"), Paths.get("stubs/archivos"), 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("Principal", Context.MODE_PRIVATE).edit()
                .putString("ServidorWeb", url()).commit();
        principal = Robolectric.buildActivity(Principal.class).setup().get();
    }

    @After
    public void detener() {
        servidor.detener();
    }

    protected String url() {
        return "http://127.0.0.1:" + servidor.puerto() + "/";
    }

    /** Runs the main looper (Volley delivers there) until the condition holds. */
    protected void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.getAsBoolean()) return;
            assertTrue("the condition never held", System.currentTimeMillis() < limite);
            Thread.sleep(10);
        }
    }

    protected Fragment navegar(int item) throws InterruptedException {
        Principal.nvMenu.setSelectedItemId(item);
        esperar(() -> true);
        return fragmento();
    }

    protected Fragment fragmento() {
        return principal.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends View> T vista(int id) {
        return fragmento().getView().findViewById(id);
    }

    protected String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The row at position, scrolled into view, once the list has loaded that many. */
    protected View fila(RecyclerView lista, int posicion) throws InterruptedException {
        esperar(() -> {
            if (lista.getAdapter() == null || lista.getAdapter().getItemCount() <= posicion) return false;
            lista.scrollToPosition(posicion);
            return lista.findViewHolderForAdapterPosition(posicion) != null;
        });
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** The view of that id in the newest dialog still shown that holds one. */
    protected <T extends View> T enDialogo(int id) throws InterruptedException {
        esperar(() -> dialogoCon(id) != null);
        return dialogoCon(id).findViewById(id);
    }

    protected Dialog dialogoCon(int id) {
        return ultimoDialogo(dialogo -> dialogo.isShowing() && dialogo.findViewById(id) != null);
    }

    /** The newest dialog ever shown that holds that text, as the progress overlay holds its message, or null. */
    protected Dialog dialogoConTexto(String texto) {
        return ultimoDialogo(dialogo -> {
            ArrayList<View> vistas = new ArrayList<>();
            dialogo.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
            return !vistas.isEmpty();
        });
    }

    /** The message of the newest alert still shown, or null. */
    protected String alerta() {
        Dialog dialogo = ultimoDialogo(d -> d.isShowing() && d.findViewById(android.R.id.message) != null);
        return dialogo == null ? null : ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

    private Dialog ultimoDialogo(Predicate<Dialog> condicion) {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (condicion.test(dialogos.get(i))) return dialogos.get(i);
        }
        return null;
    }

    /** Waits for the alert every screen shows when the server can't be reached. */
    protected void esperarAlertaDeConexion() throws InterruptedException {
        esperar(() -> alerta() != null && alerta().startsWith("Ocurrio un error al conectar con el servidor"));
    }

    /** Pull to refresh, as the swipe gesture calls it. */
    protected void refrescar(SwipeRefreshLayout refresh) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** A GET (or a POST with form fields) to the stub server, from outside the app. */
    protected JSONArray consultar(String ruta) throws Exception {
        return new JSONArray(pedir(ruta, null));
    }

    protected String pedir(String ruta, String formulario) throws Exception {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url() + ruta).openConnection();
        if (formulario != null) {
            conexion.setDoOutput(true);
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(formulario.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(conexion.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected int saldo() throws Exception {
        return consultar("usuario_saldo.php?CLAV_US=1").getJSONObject(0).getInt("MONT_SA");
    }
}
