/*
 * Shows the signed-in user's sessions from the server in a pull-to-refresh RecyclerView and lets
 * the user end a chosen session. The server address and user id come from SharedPreferences and go
 * into a GET URL; the JSON array that comes back becomes Model_Sesiones rows in the shared
 * sesionesListado list. Tapping a row stores that session's id, start and end in fields.
 * TerminarSesion needs a row tapped first: it turns the time left before the session's end into
 * one unit per full 15 minutes, posts that amount, then reloads the list. Both AsyncTasks only
 * enqueue Volley requests, and the real work runs in Volley's listeners.
 */
package com.lorrabex.sicivapp.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Adapters.Adapter_Sesiones;
import com.lorrabex.sicivapp.Clases.CustomProgress;
import com.lorrabex.sicivapp.Models.Model_Sesiones;
import com.lorrabex.sicivapp.Pantallas.Contenedor;
import com.lorrabex.sicivapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sesiones extends Fragment {

    private CountDownTimer countDownTimer;
    private long initialTime;

    /**
     * Initial socket timeout in milliseconds for both Volley requests, used with Volley's default
     * retry count and backoff.
     */
    private final static int MY_SOCKET_TIMEOUT_MS = 10000;
    RequestQueue requestQueue;

    String wServidorWeb, wCiudad, wIdUsuario, wURL_Sesiones;
    String wIdSesion, wFechaInicial, wFechaFinal, wFechaActual, wHoraInicial, wHoraFinal, wHoraActual, wURL_TerminarSesion;
    /**
     * One progress dialog shared by both tasks: shown in each onPreExecute and hidden in every
     * response and error callback.
     */
    CustomProgress Procesando = CustomProgress.getInstance();

    private RecyclerView recyclerViewSesiones;
    private Adapter_Sesiones adaptadorSesiones;
    List<Model_Sesiones> sesionesListado;
    SwipeRefreshLayout swipeRefreshLayoutSesiones;

    Fragment Sesiones_2, RecargaTiempo;

    private TextView countDown;
    private Calendar calendar;
    private Date eventDate, presentDate;
    /**
     * The pattern both formats the current time and parses the rebuilt start and end strings in
     * TerminarSesion, so those strings must match it.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Set in the confirm handler of TerminarSesion; wPesosDevolucion is read later by
     * terminarSesion's getParams, so it must be computed before that task runs.
     */
    int wMinutosHora=0, wTotalMinutosRestante=0, wPesosDevolucion=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sesiones, container, false);
        // Must run before the URL is built below, because the URL is made from wServidorWeb and
        // wIdUsuario.
        CargarConfiguracion();

        //RecyclerView
        recyclerViewSesiones = view.findViewById(R.id.recyclerViewSesion_Sesiones);
        recyclerViewSesiones.setHasFixedSize(true);
        recyclerViewSesiones.setLayoutManager(new LinearLayoutManager(getContext()));
        // The single list the adapters wrap. Loads append to it, so it is cleared before each
        // reload.
        sesionesListado = new ArrayList<>();

        //PullToRefresh
        swipeRefreshLayoutSesiones= view.findViewById(R.id.refresh_layoutrecyclerviewSesiones_Sesiones);
        swipeRefreshLayoutSesiones.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayoutSesiones.setProgressBackgroundColorSchemeResource(R.color.relleno_botones);
        swipeRefreshLayoutSesiones.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared first because onResponse appends rows; without this, a refresh would
                // show every session twice.
                sesionesListado.clear();
                new sesionesListado().execute();
                // This runs right after the request is queued, not after it returns. The new rows
                // arrive later, when onResponse builds a fresh adapter.
                adaptadorSesiones.notifyDataSetChanged();
                swipeRefreshLayoutSesiones.setRefreshing(false);
            }
        });

        // Query string sends TIPO_CO fixed at 0 and the user id from preferences.
        wURL_Sesiones = wServidorWeb + "usuario_sesiones.php" + "?TIPO_CO=" + 0 + "&CLAV_US=" +  wIdUsuario;
        new sesionesListado().execute();

        return view;
    }

    public void CargarConfiguracion() {
        // Reads the "Principal" preferences. Any missing key becomes an empty string, not null.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = sharedPreferences.getString("ServidorWeb", "");
        wCiudad = sharedPreferences.getString("Ciudad", "");
        wIdUsuario = sharedPreferences.getString("IdUsuario", "");
    }

    public void Actualizar() {
        new Contenedor().RestartActivity();
    }

    /**
     * Replaces whatever R.id.container holds with the given fragment, using a fade. Needs the
     * fragment to be attached, since it goes through getActivity().
     */
    private void showSelectedFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * doInBackground only builds and enqueues a GET. Volley then delivers the response to the
     * listeners, which fill the list and set up the adapter; onPostExecute has nothing left to do.
     */
    public class sesionesListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Procesando.showProgress(getContext(), "Cargando Listado0..",true);
        }

        @Override
        protected String doInBackground(String... args) {
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, wURL_Sesiones,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The body must be a JSON array. An object or non-JSON text throws
                                // JSONException and is treated as "no content".
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject sesiones = jsonArray.getJSONObject(i);
                                    // Each element needs all twelve keys. If one is missing,
                                    // getString throws and control jumps to the catch, but rows
                                    // already added in this loop stay in sesionesListado.
                                    sesionesListado.add(new Model_Sesiones(
                                            sesiones.getString("ID_SE"),
                                            sesiones.getString("CLAV_US"),
                                            sesiones.getString("CLAV_VE"),
                                            sesiones.getString("ALIA_VE"),
                                            sesiones.getString("CLAV_ES"),
                                            sesiones.getString("LADO_ES"),
                                            sesiones.getString("UBIC_ES"),
                                            sesiones.getString("HORA_IN"),
                                            sesiones.getString("HORA_FI"),
                                            sesiones.getString("MONT_DE"),
                                            sesiones.getString("TIEM_DE"),
                                            sesiones.getString("ESTA_SE")));
                                }

                                // Each load builds a new adapter over the same list and then
                                // attaches it, so the click listener always reads current data.
                                adaptadorSesiones = new Adapter_Sesiones(sesionesListado, getContext());
                                adaptadorSesiones.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // getChildAdapterPosition maps the tapped row view to its
                                        // list index. The id, start and end are the three values
                                        // TerminarSesion later uses.
                                        wIdSesion = sesionesListado.get(recyclerViewSesiones.getChildAdapterPosition(view)).getIdSesion();
                                        wFechaInicial = sesionesListado.get(recyclerViewSesiones.getChildAdapterPosition(view)).getHoraInicio();
                                        wFechaFinal = sesionesListado.get(recyclerViewSesiones.getChildAdapterPosition(view)).getHoraFinal();
                                    }
                                });
                                recyclerViewSesiones.setAdapter(adaptadorSesiones);
                                Procesando.hideProgress();

                            } catch (JSONException e) {
                                Procesando.hideProgress();
                                // The adapter is built here but not attached, so the refresh
                                // listener's notifyDataSetChanged still has an object to call.
                                adaptadorSesiones = new Adapter_Sesiones(sesionesListado, getContext());
                                SinContenido();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP failure, hides the spinner and shows the
                            // generic connection error dialog.
                            Procesando.hideProgress();
                            adaptadorSesiones = new Adapter_Sesiones(sesionesListado, getContext());
                            AlertaError();
                        }
                    });

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The queue comes from Utils, and the request is only enqueued here, so this method
            // returns at once.
            RequestQueue requestQueue = Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    /**
     * Returns fechaFinal minus fechaInicial as "HH:MM:SS", with whole days folded into the hours.
     * For example, 93,784,000 ms is 1 day, 2 h, 3 min, 4 s and gives "26:03:04". If the end comes
     * first, each part is negative; -90 s gives "00:-1:-30".
     */
    public String getDiferencia(Date fechaInicial, Date fechaFinal) {
        long diferencia = fechaFinal.getTime() - fechaInicial.getTime();
        Log.i("MainActivity", "fechaInicial : " + fechaInicial);
        Log.i("MainActivity", "fechaFinal : " + fechaFinal);

        long segsMilli = 1000;
        long minsMilli = segsMilli * 60;
        long horasMilli = minsMilli * 60;
        long diasMilli = horasMilli * 24;

        long wDias = diferencia / diasMilli;
        diferencia = diferencia % diasMilli;

        long wHoras = diferencia / horasMilli;
        diferencia = diferencia % horasMilli;

        long wMinutos = diferencia / minsMilli;
        diferencia = diferencia % minsMilli;

        long wSegundos = diferencia / segsMilli;
        // Days are multiplied back into hours, so the hours field can be longer than two digits.
        String wTiempoRestante = String.format("%02d:%02d:%02d",wDias * 24 + wHoras,wMinutos,wSegundos);

        return wTiempoRestante;
    }

    public void TerminarSesion() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("");
        alertDialog.setMessage("Confirma de Desea terminar la Sesi\u00f3n ?");
        alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Rebuilds the server's HORA_IN by fixed character positions. The text needs at
                // least 19 characters, with digits at 0-3, 5-6, 8-9, 11-12, 14-15 and 17-18; the
                // separators between them can be anything.
                wHoraInicial = wFechaInicial.substring(0, 4) + "/" + wFechaInicial.substring(5, 7) + "/" + wFechaInicial.substring(8, 10) + " " + wFechaInicial.substring(11, 13) + ":" + wFechaInicial.substring(14, 16) + ":" + wFechaInicial.substring(17, 19);
                wHoraFinal = wFechaFinal.substring(0, 4) + "/" + wFechaFinal.substring(5, 7) + "/" + wFechaFinal.substring(8, 10) + " " + wFechaFinal.substring(11, 13) + ":" + wFechaFinal.substring(14, 16) + ":" + wFechaFinal.substring(17, 19);
                // SimpleDateFormat.format accepts a Number and reads it as epoch milliseconds. The
                // reassembly on the next line gives back the same string.
                wFechaActual = simpleDateFormat.format(System.currentTimeMillis());
                wHoraActual = wFechaActual.substring(0, 4) + "/" + wFechaActual.substring(5, 7) + "/" + wFechaActual.substring(8, 10) + " " + wFechaActual.substring(11, 13) + ":" + wFechaActual.substring(14, 16) + ":" + wFechaActual.substring(17, 19);

                Date horaInicioDate = null, horaFinalDate = null, horaActualDate=null;
                String wRestante = "";
                try {
                    horaInicioDate = simpleDateFormat.parse(wHoraInicial);
                    horaFinalDate = simpleDateFormat.parse(wHoraFinal);
                    horaActualDate = simpleDateFormat.parse(wHoraActual);
                    // Time left is measured from now to the session's stored end, not from its
                    // start.
                    wRestante = getDiferencia(horaActualDate, horaFinalDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), ""+e, Toast.LENGTH_SHORT).show();
                }

                // Takes the first two characters as hours and characters 3-4 as minutes; seconds
                // are dropped. For example, "01:47:30" gives 1 hour and 47 minutes.
                int wHorasRestantes = Integer.parseInt(wRestante.substring(0,2));
                int wMinutosRestantes = Integer.parseInt(wRestante.substring(3,5));

                // If hours are zero or negative, they add no minutes.
                if (wHorasRestantes > 0) {
                    wMinutosHora = wHorasRestantes * 60;
                } else {
                    wMinutosHora = 0;
                }
                wTotalMinutosRestante = wMinutosHora + wMinutosRestantes;
                // Integer division counts only full 15-minute blocks. In the example above, 60 +
                // 47 = 107 minutes, and 107 / 15 = 7.
                wPesosDevolucion = wTotalMinutosRestante / 15;

                // The session id goes in the query string and is also sent as the ID form
                // parameter.
                wURL_TerminarSesion = wServidorWeb + "usuario_actualizar_sesion.php"+ "?ID=" +  wIdSesion;
                new terminarSesion().execute();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Sends a POST that closes the session with the computed amount. On success it clears the list
     * and starts a new sesionesListado load; on failure it shows the Volley error in a toast.
     */
    public class terminarSesion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Procesando.showProgress(getContext(), "Generando Cita...",true);
        }

        @Override
        protected String doInBackground(String... args) {
            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, wURL_TerminarSesion,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Procesando.hideProgress();
                            // Cleared before the reload because the GET handler appends to
                            // whatever the list already holds.
                            sesionesListado.clear();
                            Toast.makeText(getContext(), "Correcto", Toast.LENGTH_SHORT).show();
                            new sesionesListado().execute();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Procesando.hideProgress();
                            Toast.makeText(getContext(), ""+error, Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                //Pass Your Parameters here
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> parametros = new HashMap<>();
                    parametros.put("ID", wIdSesion);
                    parametros.put("CLAV_US", wIdUsuario);
                    parametros.put("MONT_RE", String.valueOf(wPesosDevolucion));
                    return parametros;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    /**
     * Called when the list request fails at the network or HTTP level. Its only button just closes
     * the dialog.
     */
    public void AlertaError() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("");
        alertDialog.setMessage("Ocurrio un error al conectar con el servidor, por lo que tu solicitud no puede ser procesada.\n\nLamentamos los inconvenientes.");
        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Called when the list response can't be parsed into sessions, including a body that isn't a
     * JSON array.
     */
    public void SinContenido() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("");
        alertDialog.setMessage("No existe informaci\u00f3n para mostrar.");
        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

}
