/*
 * Lists the infraction records tied to one of the user's vehicles and opens a detail dialog for
 * the record that is tapped. The server address and user id are read from shared preferences. The
 * select button opens a dialog listing the user's vehicles. Tapping a vehicle stores its plate,
 * rebuilds the infractions URL and starts the infractions request. Each AsyncTask only enqueues a
 * Volley request in its background step, so parsing, adapter setup and hiding the shared progress
 * dialog all happen in the Volley listeners. Tapping a record copies its values into fields that
 * the detail dialog reads, so the copy must come before the dialog opens.
 */
package com.lorrabex.sicivapp.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Adapters.Adapter_Infracciones;
import com.lorrabex.sicivapp.Adapters.Adapter_Vehiculos_Lista;
import com.lorrabex.sicivapp.Clases.CustomProgress;
import com.lorrabex.sicivapp.Models.Model_Infracciones;
import com.lorrabex.sicivapp.Models.Model_Vehiculos;
import com.lorrabex.sicivapp.Pantallas.Fotografia;
import com.lorrabex.sicivapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields hold the current vehicle and infraction selection between the list click
 * handlers and the detail dialog; each handler overwrites them on every tap.
 */
public class Infracciones extends Fragment {

    // Configuración
    String     wServidorWeb,
               wIdUsuario;

    // Controles
    private    RecyclerView recyclerViewVehiculos,
                            recyclerViewInfracciones;
    /**
     * btnCancelar is reassigned each time the vehicle dialog opens, so it always belongs to the
     * newest dialog; the vehicle click handler relies on this to close that dialog.
     */
    Button     btnSeleccionarVehiculo,
               btnCancelar;

    /**
     * Shows "marca modelo color" of the chosen vehicle and is left untouched until a vehicle is
     * tapped.
     */
    TextView   txtDescripcionVehiculo;

    // URL'S
    private static final int MY_SOCKET_TIMEOUT_MS = 10000;
    /**
     * Both URLs are rebuilt from fields before each request is queued; the tasks read them when
     * their doInBackground runs, not when the task object is created.
     */
    String    wURL_Vehiculos,
              wURL_InfraccionesPendientes;

    // Adaptadores y Listas
    private Adapter_Vehiculos_Lista adaptadorVehiculos;
    /**
     * A new adapter is made on every successful infractions response and set on the list,
     * replacing the previous one.
     */
    private Adapter_Infracciones adaptadorInfracciones;

    /**
     * Replaced by a new empty list each time the vehicle dialog opens, so vehicles from earlier
     * dialogs never pile up.
     */
    List<Model_Vehiculos> vehiculosListado;
    /**
     * One list instance is kept for the fragment's life; callers clear it before each infractions
     * request because the response only appends to it.
     */
    List<Model_Infracciones> infraccionesListado;

    // Clases
    CustomProgress Procesando = CustomProgress.getInstance();

    /**
     * Set in onCreateView, so no request may be queued before the view has been created.
     */
    RequestQueue requestQueue;

    // Swipe Refresh
    SwipeRefreshLayout swipeRefreshLayoutInfracciones;

    // Datos de la Llamda
    String      wEstadoInfracciones;

    // Datos del Vehículo Seleccionado
    String      wClaveVehiculo,
                wPlacaVehiculo,
                wDescripcionVehiculo;

    // Datos de la Infracción Seleccionada
    String      wFolioInfraccion,
                wFechaInfraccion,
                wMotivoInfraccion,
                wUbicacionInfraccion,
                wUrlInfraccion,
                wCostoInfraccion,
                wDescuetoInfraccion,
                wTotalInfraccion,
                wCiudad,
                wEstadoInfraccion;

    // Pagars
    Fragment Pagar;

    /**
     * Two fixed decimals with thousands grouping; 1234.5 gives "1,234.50" in a locale that groups
     * with commas and uses a point for decimals.
     */
    DecimalFormat FormatoPesos = new DecimalFormat("#,##0.00");

    /**
     * Builds the view, loads preferences, wires the refresh and select listeners, and sets the
     * initial status filter and URL; no request is sent until the user acts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infracciones, container, false);

        // Must run before any URL is built, since every URL starts with wServidorWeb.
        CargarConfiguracion();

        requestQueue = Utils.getRequestQueue(getContext());

        btnSeleccionarVehiculo = view.findViewById(R.id.btnSeleccionarVehiculo_Infracciones);
        txtDescripcionVehiculo = view.findViewById(R.id.txtDescripcionVehiculo_Infracciones);

        vehiculosListado = new ArrayList<>();

        recyclerViewInfracciones = view.findViewById(R.id.recyclerViewInfracciones_Infracciones);
        recyclerViewInfracciones.setHasFixedSize(true);
        recyclerViewInfracciones.setLayoutManager(new LinearLayoutManager(getContext()));

        infraccionesListado = new ArrayList<>();

        DividerItemDecoration linea = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerViewInfracciones.addItemDecoration(linea);

        swipeRefreshLayoutInfracciones = view.findViewById(R.id.refresh_layoutrecyclerviewInfracciones_Infracciones);
        swipeRefreshLayoutInfracciones.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayoutInfracciones.setProgressBackgroundColorSchemeResource(R.color.relleno_botones);
        // A pull-to-refresh re-runs the infractions request with the last built URL, so it reloads
        // the records of the vehicle picked most recently.
        swipeRefreshLayoutInfracciones.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first and notifying the old adapter empties the visible list at once;
                // the response later attaches a fresh adapter.
                infraccionesListado.clear();
                new infraccionesPendientes().execute();
                if (adaptadorInfracciones != null) {
                    adaptadorInfracciones.notifyDataSetChanged();
                }
                // The swipe spinner is stopped right away because the task shows the Procesando
                // dialog while loading.
                swipeRefreshLayoutInfracciones.setRefreshing(false);
            }
        });

        wEstadoInfracciones = "0"; //Filtrar Infracciones Pendientes

        btnSeleccionarVehiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SeleccionarVehiculo();
            }
        });

        // Built before any vehicle is picked, while wPlacaVehiculo is still unset; the vehicle
        // click handler rebuilds it with the chosen plate.
        wURL_InfraccionesPendientes = wServidorWeb + "usuario_infracciones.php?ESTA_IN=" + wEstadoInfracciones + "&IDEN_VE=" + wPlacaVehiculo;

        return view;
    }

    /**
     * Reads both values from the "Principal" preferences file; a missing key yields an empty
     * string, so URLs then start at the bare script name.
     */
    public void CargarConfiguracion() {
        SharedPreferences prefs = getActivity().getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = prefs.getString("ServidorWeb", "");
        wIdUsuario = prefs.getString("IdUsuario", "");
    }

    /**
     * Swaps the whole content of R.id.container for the given fragment with a fade; commit() is
     * scheduled, so the swap happens after this method returns.
     */
    private void showSelectedFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * Opens the vehicle picker dialog and starts loading its list. The dialog can be closed by its
     * cancel button, by tapping a vehicle (which presses cancel through code) or by tapping
     * outside, since it is cancelable.
     */
    private void SeleccionarVehiculo() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View textEntryView = factory.inflate(R.layout.ventana_vehiculos, null);

        builder.setView(textEntryView);

        // Kept in a field because the vehicle click handler maps the tapped row to a list index
        // through this RecyclerView.
        recyclerViewVehiculos = textEntryView.findViewById(R.id.recyclerViewVehiculos_VentanaVehiculos);
        recyclerViewVehiculos.setHasFixedSize(true);
        recyclerViewVehiculos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration linea = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerViewVehiculos.addItemDecoration(linea);

        vehiculosListado = new ArrayList<>();

        builder.setCancelable(true);

        final AlertDialog alert = builder.create();

        alert.show();
        // The background is made transparent after show() because getWindow() is only backed by a
        // decor view once the dialog is showing; the layout's own shape then shows through.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaVehiculos);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        // The user id from preferences selects which vehicles the server returns.
        wURL_Vehiculos = wServidorWeb + "vehiculos_listado.php?CLAVE=" + wIdUsuario;

        // Started after the dialog is shown so the response fills a RecyclerView that is already
        // on screen.
        new vehiculosListado().execute();
    }

    /**
     * Loads the user's vehicles into the picker dialog; doInBackground only queues a Volley GET,
     * and the listeners run later on the main thread.
     */
    class vehiculosListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden in each listener path (success, JSON failure, network error),
            // so every outcome closes it.
            Procesando.showProgress(getContext(), "Cargando Listado..", true);
        }

        @Override
        protected String doInBackground(String... urls) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_Vehiculos,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {

                        try {
                            // The body must be a JSON array of vehicle objects; any other shape
                            // throws and goes to the catch below.
                            JSONArray jsonArray = new JSONArray(ServerResponse);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject vehiculos = jsonArray.getJSONObject(i);

                                Model_Vehiculos Lista_vehiculos = new Model_Vehiculos(
                                        vehiculos.getString("CLAV_US"),
                                        vehiculos.getString("CLAV_VE"),
                                        vehiculos.getString("ALIA_VE"),
                                        vehiculos.getString("PLAC_VE"),
                                        vehiculos.getString("MARC_VE"),
                                        vehiculos.getString("LINE_VE"),
                                        vehiculos.getString("COLO_VE"),
                                        vehiculos.getString("MODE_VE"),
                                        vehiculos.getString("URL_VE")
                                );
                                // Each object needs all nine keys; getString throws on a missing
                                // one, and vehicles parsed before the failing one stay in the
                                // list.
                                vehiculosListado.add(Lista_vehiculos);
                            }

                            adaptadorVehiculos = new Adapter_Vehiculos_Lista(vehiculosListado, getContext());
                            adaptadorVehiculos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // getChildAdapterPosition turns the tapped row view into its
                                    // index in vehiculosListado, which is the list the adapter was
                                    // built from.
                                    wClaveVehiculo = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getClaveVehiculo();
                                    wPlacaVehiculo = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getPlacaVehiculo();
                                    // Description is brand, model and colour joined by single
                                    // spaces, for example "Marca Modelo Color".
                                    wDescripcionVehiculo = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getMarcaVehiculo() + " " +
                                            vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getModeloVehiculo() + " " +
                                            vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getColorVehiculo();

                                    txtDescripcionVehiculo.setText(wDescripcionVehiculo);

                                    // Emptied before the new request because the infractions
                                    // listener only appends.
                                    infraccionesListado.clear();

                                    // The plate, not the vehicle key, goes into IDEN_VE, together
                                    // with the status filter set in onCreateView.
                                    wURL_InfraccionesPendientes = wServidorWeb + "usuario_infracciones.php?ESTA_IN=" + wEstadoInfracciones + "&IDEN_VE=" + wPlacaVehiculo;

                                    new infraccionesPendientes().execute();

                                    // Closes the picker by running the cancel button's listener,
                                    // which dismisses the dialog of this opening.
                                    btnCancelar.callOnClick();
                                }
                            });

                            // The adapter is attached only after the whole array is parsed, so a
                            // JSON failure leaves the dialog's list empty.
                            recyclerViewVehiculos.setAdapter(adaptadorVehiculos);

                            Procesando.hideProgress();

                        } catch (JSONException e) {
                            Procesando.hideProgress();

                            adaptadorVehiculos = new Adapter_Vehiculos_Lista(vehiculosListado, getContext());
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error or timeout hides the progress dialog and shows the
                        // generic error dialog; nothing else changes.
                        Procesando.hideProgress();
                        AlertaError();
                    }
                });

                // The vehicle request gets a 10-second initial timeout with Volley's default retry
                // count and backoff; the infractions request keeps Volley's default policy.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Every request goes to the field queue from onCreateView, the app's one queue.
                requestQueue.add(stringRequest);

            // The return value is unused; the result arrives through the Volley listener, not
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) { }
    }

    /**
     * Loads the infraction records for the plate in wURL_InfraccionesPendientes into the main
     * list; it is started by the vehicle tap and by pull-to-refresh.
     */
    class infraccionesPendientes extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Procesando.showProgress(getContext(), "Cargando Listado..", true);
        }

        @Override
        protected String doInBackground(String... urls) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_InfraccionesPendientes,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String ServerResponse) {

                            try {
                                // Expects a JSON array; each object must carry all twelve keys
                                // read below, or getString throws and the catch leaves only the
                                // records parsed so far.
                                JSONArray jsonArray = new JSONArray(ServerResponse);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject infracciones = jsonArray.getJSONObject(i);

                                    Double wAPagar = Double.valueOf(infracciones.getString("COST_IN")) - Double.valueOf(infracciones.getString("DESC_IN"));

                                    Model_Infracciones Lista_Infracciones = new Model_Infracciones(
                                            infracciones.getString("FOLI_IN"),
                                            infracciones.getString("FEHO_IN"),
                                            infracciones.getString("DEMO_IN"),
                                            infracciones.getString("UBIC_IN"),
                                            infracciones.getString("COST_IN"),
                                            infracciones.getString("DESC_IN"),
                                            infracciones.getString("TOTA_IN"),
                                            infracciones.getString("CLAV_VE"),
                                            infracciones.getString("PLAC_VE"),
                                            infracciones.getString("DESC_VE"),
                                            infracciones.getString("ESTA_IN"),
                                            infracciones.getString("URL_IN")

                                    );
                                    // Appends to the shared list, so a caller that skips clearing
                                    // it would show the old records again.
                                    infraccionesListado.add(Lista_Infracciones);
                                }

                                // A new adapter over the same list is attached on each response,
                                // so the display reflects everything parsed in this pass.
                                adaptadorInfracciones = new Adapter_Infracciones(infraccionesListado, getContext());
                                adaptadorInfracciones.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Each value is read from the record at the tapped row's
                                        // adapter position; they must all be set before
                                        // VentanaDetalleInfraccion reads them.
                                        wFolioInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getFolioInfraccion();
                                        wFechaInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getFechaInfraccion();
                                        wMotivoInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getMotivoInfraccion();
                                        wUbicacionInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getUbicacionInfraccion();
                                        wCostoInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getCostoInfraccion();
                                        wDescuetoInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getDescuentoInfraccion();
                                        wTotalInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getTotalInfraccion();
                                        wUrlInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getUrlInfraccion();
                                        wEstadoInfraccion = infraccionesListado.get(recyclerViewInfracciones.getChildAdapterPosition(view)).getEstadoInfraccion();

                                        // The dialog reads only the fields set just above, not the
                                        // list, so it shows exactly the tapped record.
                                        VentanaDetalleInfraccion();

                                    }
                                });

                                recyclerViewInfracciones.setAdapter(adaptadorInfracciones);

                                Procesando.hideProgress();

                            } catch (JSONException e) {
                                // On a parse failure the progress dialog is hidden, but no adapter
                                // is attached, so the list keeps whatever adapter it had.
                                Procesando.hideProgress();
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Same error handling as the vehicle request: hide the progress and
                            // show the generic error dialog.
                            Procesando.hideProgress();
                            AlertaError();
                        }
                    });

            requestQueue.add(stringRequest);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) { }
    }

    /**
     * Shows the stored infraction's details, loads its photo from the server and offers accept
     * (close) and pay (switch to the payment screen). Requires the selection fields to be set, and
     * wFechaInfraccion to be at least 16 characters long.
     */
    public void VentanaDetalleInfraccion() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View textEntryView = factory.inflate(R.layout.ventana_detalle_infraccion, null);

        builder.setView(textEntryView);

        AlertDialog alert = builder.create();

        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView    txtFolioInfraccion = textEntryView.findViewById(R.id.txtFolioInfraccion_VentanaDetalleInfraccion),
                        txtFechaInfraccion = textEntryView.findViewById(R.id.txtFechaInfraccion_VentanaDetalleInfraccion),
                        txtHoraInfraccion = textEntryView.findViewById(R.id.txtHoraInfraccion_VentanaDetalleInfraccion),
                        txtMotivoInfraccion = textEntryView.findViewById(R.id.txtMotivoInfraccion_VentanaDetalleInfraccion),
                        txtUbicacionInfraccion = textEntryView.findViewById(R.id.txtUbicacionInfraccion_VentanaDetalleInfraccion),
                        txtCostoInfraccion = textEntryView.findViewById(R.id.txtCostoInfraccion_VentanaDetalleInfraccion),
                        txtDescuentoInfraccion = textEntryView.findViewById(R.id.txtDescuentoInfraccion_VentanaDetalleInfraccion),
                        txtTotalInfraccion = textEntryView.findViewById(R.id.txtTotalInfraccion_VentanaDetalleInfraccion),
                        txtEstadoInfraccion = textEntryView.findViewById(R.id.txtEstadoInfraccion_VentanaDetalleInfraccion);

        FrameLayout frCostoInfraccion =  textEntryView.findViewById(R.id.frCostoInfraccion_VentanaDetalleInfraccion);

        ImageView       ImgInfraccion = textEntryView.findViewById(R.id.imgInfraccion_VentanaDetalleInfraccion);

        Button  btnAceptar = textEntryView.findViewById(R.id.btnAceptar_VentanaDetlleInfraccion),
                btnPagar = textEntryView.findViewById(R.id.btnPagar_VentanaDetlleInfraccion);

        // The status label is shown only when the record's status string is exactly "3"; any other
        // value hides it.
        if (wEstadoInfraccion.equals("3")) {
            txtEstadoInfraccion.setVisibility(View.VISIBLE);
        } else {
            txtEstadoInfraccion.setVisibility(View.GONE);
        }

        txtFolioInfraccion.setText(wFolioInfraccion);
        // For a value shaped like "YYYY-MM-DD HH:MM:SS", characters 0–10 are the date plus the
        // trailing space and 11–15 are HH:MM.
        txtFechaInfraccion.setText(wFechaInfraccion.substring(0, 11));
        txtHoraInfraccion.setText(wFechaInfraccion.substring(11, 16));
        txtMotivoInfraccion.setText(wMotivoInfraccion);
        txtUbicacionInfraccion.setText(wUbicacionInfraccion);
        // Cost, discount and total are parsed from the stored strings and formatted with
        // FormatoPesos, so 350 becomes "350.00"; a non-numeric string throws NumberFormatException
        // here.
        txtCostoInfraccion.setText(FormatoPesos.format(Double.parseDouble(wCostoInfraccion)));
        txtDescuentoInfraccion.setText(FormatoPesos.format(Double.parseDouble(wDescuetoInfraccion)));
        txtTotalInfraccion.setText(FormatoPesos.format(Double.parseDouble(wTotalInfraccion)));

        // Leer la URL y cargar la imagen
        String image_url = wServidorWeb + wUrlInfraccion;

        // A max width and height of 0 tell Volley not to scale the decoded bitmap down; a null
        // decode config uses its default.
        ImageRequest imageRequest = new ImageRequest(image_url,
                new Response.Listener<Bitmap>() {

                    @Override
                    public void onResponse(Bitmap response) {
                        ImgInfraccion.setImageBitmap(response);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER, null,
                new Response.ErrorListener() {

                    // A failed download shows the bundled "not available" image instead of leaving
                    // the view blank.
                    public void onErrorResponse(VolleyError error) {
                        ImgInfraccion.setImageResource(R.drawable.nodisponible);
                    }
                });

        // Añadir petición a la cola
        requestQueue.add(imageRequest);

        // Tapping the photo opens the full-screen photo activity with the relative path from the
        // record, not the joined server URL.
        ImgInfraccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty path means the record has no photo, so the tap does nothing.
                if (!wUrlInfraccion.equals("")) {
                    Intent Fotografia = new Intent().setClass(getContext(), Fotografia.class);
                    Fotografia.putExtra("wRutaFotografia", wUrlInfraccion);
                    startActivity(Fotografia);
                }
            }
        });

        // Accept only closes the dialog; the selection fields keep their values until the next tap
        // on a record.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        // Pay replaces this fragment in the container and then closes the dialog.
        btnPagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new payment screen (RecargaTiempo) is created on every tap and is given no arguments.
                Pagar = new RecargaTiempo();
                showSelectedFragment(Pagar);

                alert.dismiss();
            }
        });

    }

    /**
     * Generic connection-error dialog shared by both list requests; the empty listener still lets
     * the positive button close the dialog, since AlertDialog buttons dismiss it by default.
     */
    public void AlertaError(){
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        alertDialog.setTitle("");
        alertDialog.setMessage("Ocurrio un error al conectar con el servidor, por lo que tu solicitud no puede ser procesada.\n\nLamentamos los inconvenientes.");
        alertDialog.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Built with getContext(), so it assumes the fragment is still attached when the error
        // arrives.
        alertDialog.show();
    }

}
