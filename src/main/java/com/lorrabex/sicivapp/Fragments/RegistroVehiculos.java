/*
 * Shows the signed-in user's vehicles from a web server and lets the user add a vehicle through a
 * form dialog, or delete one chosen from the list. onCreateView loads the server address and user
 * id from shared preferences and then starts the vehicle listing. Tapping a row opens the form
 * dialog in delete mode and the floating button opens it in add mode; the form's brand, line and
 * color fields open picker dialogs filled from more server listings. Each network call is a Volley
 * request queued from an AsyncTask, and its callbacks fill shared list fields, store picked values
 * in the w-prefixed fields, or reload the listing after a save or delete. The line picker's URL
 * uses the brand key that the brand picker stored, so a brand should be picked first.
 */
package com.lorrabex.sicivapp.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Adapters.Adapter_Colores;
import com.lorrabex.sicivapp.Adapters.Adapter_Lineas;
import com.lorrabex.sicivapp.Adapters.Adapter_Marcas;
import com.lorrabex.sicivapp.Adapters.Adapter_VehiculosRegistro;
import com.lorrabex.sicivapp.Clases.CustomProgress;
import com.lorrabex.sicivapp.Models.Model_Colores;
import com.lorrabex.sicivapp.Models.Model_Lineas;
import com.lorrabex.sicivapp.Models.Model_Marcas;
import com.lorrabex.sicivapp.Models.Model_Vehiculos;
import com.lorrabex.sicivapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in fields rather than passed between methods. Dialogs, Volley callbacks and POST
 * bodies all read the same w-prefixed strings, so a request sends whatever those fields hold when
 * Volley builds its body.
 */
public class RegistroVehiculos extends Fragment {

    /**
     * Progress indicator that each listing task shows before queuing its request and hides in both
     * the response and the error callback.
     */
    CustomProgress Procesando = CustomProgress.getInstance();

    /**
     * Initial socket timeout in milliseconds (10000 ms = 10 s). Every request here passes it to
     * DefaultRetryPolicy together with Volley's default retry count and backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 10000 ;

    RequestQueue requestQueue;

    /**
     * Holds the profile fragment that the back arrow swaps in; each tap creates a new instance.
     */
    Fragment Perfil;

    /**
     * The vehicle list belongs to the fragment layout. The other three belong to picker dialogs
     * and are reassigned each time a picker opens, so row clicks resolve positions against the
     * picker opened most recently.
     */
    private RecyclerView recyclerViewVehiculos;
    private RecyclerView recyclerViewMarcas;
    private RecyclerView recyclerViewLineas;
    private RecyclerView recyclerViewColores;
    private Adapter_VehiculosRegistro adaptadorVehiculos;
    private Adapter_Marcas adaptadorMarcas;
    private Adapter_Lineas adaptadorLineas;
    private Adapter_Colores adaptadorColores;
    /**
     * Backing lists for the adapters. Each picker replaces its list with a new empty one when it
     * opens. The vehicle list is created once and cleared before every reload, because the listing
     * callback only appends.
     */
    List<Model_Vehiculos> vehiculosListado;
    List<Model_Marcas> marcasListado;
    List<Model_Lineas> lineasListado;
    List<Model_Colores> coloresListado;

    /**
     * Fields of the registration form, bound again on every VentanaRegistro call. The picker
     * callbacks write their choices into these.
     */
    EditText etAlias;
    EditText etMarca;
    EditText etLinea;
    EditText etColor;
    EditText etPlaca;

    SwipeRefreshLayout swipeRefreshLayoutVehiculos;
    FloatingActionButton fab_Registro;
    ImageView btAtras;

    /**
     * btnCancelar is bound again by whichever picker opened last, and clicking it dismisses that
     * picker. btCancelar dismisses the form dialog and is also clicked from code after a save or
     * delete succeeds.
     */
    Button btnAceptar;
    Button btnCancelar;
    Button btGrabar;
    Button btEliminar;
    Button btCancelar;

    /**
     * Form mode. "Modificar" opens the form read-only with only delete shown; any other value
     * opens it editable with only save shown. Both callers set this before calling
     * VentanaRegistro, whose equals call would throw on null.
     */
    String wViene;

    /**
     * User id read from preferences. It is appended to the vehicle listing URL and sent as CLAV_US
     * in the save and delete POSTs.
     */
    String wIdUsuario;

    /**
     * Server base address from preferences. Each endpoint URL is this string joined directly to a
     * script name, with no separator added.
     */
    String wServidorWeb;
    String wURL_Vehiculos;
    String wURL_GrabarVehiculo;
    String wURL_EliminarVehiculo;


    String wURL_CargarMarcas;
    String wURL_CargarLineas;
    String wURL_CargarColores;

    /**
     * Values of the vehicle on screen. A row tap sets them from the tapped vehicle; GrabarVehiculo
     * then overwrites them from the form fields just before the save POST reads them.
     */
    String wClaveVehiculo;
    String wAlias;
    String wMarca;
    String wLinea;
    String wColor;
    String wPlaca;

    /**
     * Picker selections. The keys are stored, but the save POST sends the field texts, that is,
     * the descriptions. Only wClaveMarca is read again, to filter the line listing.
     */
    String wClaveMarca;
    String wDescripcionMarca;

    String wClaveLinea;
    String wDescripcionLinea;

    String wClaveColor;
    String wDescripcionColor;


    /**
     * Builds the vehicle list screen. CargarConfiguracion must run first, because the listing URL
     * built below uses the server address and user id that it loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_registro_vehiculos, container, false);
        CargarConfiguracion();
        recyclerViewVehiculos = view.findViewById(R.id.recyclerViewVehiculos_RegistroVehiculos);
        recyclerViewVehiculos.setHasFixedSize(true);
        recyclerViewVehiculos.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        swipeRefreshLayoutVehiculos = view.findViewById(R.id.refresh_layoutrecyclerviewVehiculos_RegistroVehiculos);
        swipeRefreshLayoutVehiculos.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayoutVehiculos.setProgressBackgroundColorSchemeResource(R.color.relleno_botones);
        swipeRefreshLayoutVehiculos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first stops the reload from adding a second copy of every row, since
                // the listing callback appends to this same list.
                vehiculosListado.clear();
                new vehiculosListado().execute();
                // The adapter only exists once a listing has loaded successfully
                if (adaptadorVehiculos != null) {
                    // This runs before the response arrives, so it redraws the emptied list. The
                    // response later attaches a new adapter that holds the reloaded rows.
                    adaptadorVehiculos.notifyDataSetChanged();
                }
                // The spinner stops right away instead of in the callback; the listing task shows
                // its own progress indicator while the request runs.
                swipeRefreshLayoutVehiculos.setRefreshing(false);
            }
        });

        btAtras = view.findViewById(R.id.imAtras_RegistroVehiculos);
        btAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showSelectedFragment replaces this fragment in the activity container, and the
                // transaction is not added to the back stack.
                Perfil = new Perfil();
                showSelectedFragment(Perfil);
            }
        });

        // Must exist before the first listing task runs, since its callback adds rows into this
        // list.
        vehiculosListado = new ArrayList<>();
        // Built once and reused by refresh, save and delete. For example, base address B and user
        // id 7 give B followed by vehiculos_listado.php?CLAVE=7.
        wURL_Vehiculos=wServidorWeb+"vehiculos_listado.php?CLAVE="+wIdUsuario;
        new vehiculosListado().execute();

        fab_Registro = view.findViewById(R.id.fab_VentanaRegistro);
        fab_Registro.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // An empty mode string means a new vehicle: editable fields and the save button.
                wViene="";
                VentanaRegistro();
            }
        });

        return view;
    }

    /**
     * Reads the server address and user id from the private preferences file "Principal". A
     * missing key yields an empty string.
     */
    public void CargarConfiguracion(){

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb =sharedPreferences.getString("ServidorWeb","");
        wIdUsuario=sharedPreferences.getString("IdUsuario", "");

    }

    /**
     * Swaps the given fragment into the activity's R.id.container with a fade transition.
     */
    private void showSelectedFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * Builds and shows the vehicle form from a newly inflated layout on each call, so only what
     * modify mode copies in carries over from before. Tapping a field opens its picker, save and
     * delete start their POSTs, and cancel dismisses the dialog. The save and delete success
     * callbacks reuse that cancel button to close this dialog.
     */
    public void VentanaRegistro(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        final View textEntryView = LayoutInflater.from(getContext()).inflate(R.layout.ventana_registro_vehiculo, null);
        alertDialog.setView(textEntryView);

        etAlias = textEntryView.findViewById(R.id.etAlias_VentanaRegistroVehiculos);
        etMarca = textEntryView.findViewById(R.id.etMarca_VentanaRegistroVehiculos);
        etLinea = textEntryView.findViewById(R.id.etLinea_VentanaRegistroVehiculos);
        etColor = textEntryView.findViewById(R.id.etColor_VentanaRegistroVehiculos);
        etPlaca = textEntryView.findViewById(R.id.etPlaca_VentanaRegistroVehiculos);
        btGrabar = textEntryView.findViewById(R.id.btnGrabarVehiculo_VentanaRegistroVehiculos);
        btEliminar = textEntryView.findViewById(R.id.btnEliminarVehiculo_VentanaRegistroVehiculos);
        btCancelar = textEntryView.findViewById(R.id.btnCancelarVehiculo_VentanaRegistroVehiculos);

        // Modify mode allows deletion only. The fields show the tapped vehicle and are disabled,
        // which also stops their picker click listeners from firing, and the save button is
        // hidden.
        if (wViene.equals("Modificar")){
            etAlias.setText(wAlias);
            etAlias.setEnabled(false);
            etMarca.setText(wMarca);
            etMarca.setEnabled(false);
            etLinea.setText(wLinea);
            etLinea.setEnabled(false);
            etColor.setText(wColor);
            etColor.setEnabled(false);
            etPlaca.setText(wPlaca);
            etPlaca.setEnabled(false);
            btEliminar.setVisibility(View.VISIBLE);
            btGrabar.setVisibility(View.GONE);
        }else {
            etAlias.setEnabled(true);
            etMarca.setEnabled(true);
            etLinea.setEnabled(true);
            etColor.setEnabled(true);
            etPlaca.setEnabled(true);
            btEliminar.setVisibility(View.GONE);
            btGrabar.setVisibility(View.VISIBLE);
        }

        // Cancelable, so Back also closes the form without saving.
        alertDialog.setCancelable(true);
        final AlertDialog alert = alertDialog.create();
        alert.show();
        // Clears the default dialog window background, so only the inflated layout draws the
        // dialog's look.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each picker writes its choice back into this dialog through the shared etMarca, etLinea
        // and etColor references.
        etMarca.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                VentanaMarcas();
            }
        });

        etLinea.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                VentanaLineas();
            }
        });

        etColor.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                VentanaColores();
            }
        });

        btGrabar.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                GrabarVehiculo();
            }
        });

        btEliminar.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                EliminarVehiculo();
            }
        });

        // The save and delete success callbacks also trigger this from code to close the form.
        btCancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                alert.dismiss();
            }
        });

    }

    /**
     * Opens the brand picker: a dialog with an empty list that the brand listing fills when its
     * response arrives. The new list and the newly bound btnCancelar are set before the task
     * starts, because the listing callback and its row clicks use them.
     */
    private void VentanaMarcas(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        final View textEntryView = LayoutInflater.from(getContext()).inflate(R.layout.ventana_marcas_vehiculos, null);
        alertDialog.setView(textEntryView);

        recyclerViewMarcas = textEntryView.findViewById(R.id.recyclerViewMarcas_VentanaMarcasVehiculos);
        recyclerViewMarcas.setHasFixedSize(true);
        recyclerViewMarcas.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerViewMarcas.addItemDecoration(divider);

        // A new list for each opening, so brands loaded by an earlier opening are not shown twice.
        marcasListado = new ArrayList<>();

        alertDialog.setCancelable(true);
        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Binding the shared field here lets the row-click handler close this picker with
        // btnCancelar.callOnClick().
        btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaMarcasVehiculos);
        btnCancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                alert.dismiss();
            }
        });

        wURL_CargarMarcas=wServidorWeb+"vehiculos_marcas.php";
        new marcasListado().execute();

    }

    /**
     * Loads brands. doInBackground only queues the Volley request and returns null. Parsing and
     * all UI updates happen in the response callbacks when Volley delivers the result, so
     * onPostExecute has nothing to do.
     */
    class marcasListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown before the request is queued; every callback path below hides it.
            Procesando.showProgress(getContext(),"Cargando Listado..", true);

        }

        @Override
        protected String doInBackground(String... args) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_CargarMarcas,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // The body must be a JSON array of objects holding CLAV_MA and
                                // DESC_MA. A body that is not an array, or an entry missing either
                                // key, throws JSONException and goes to the catch block.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    marcasListado.add(new Model_Marcas(jsonObject.getString("CLAV_MA"), jsonObject.getString("DESC_MA")));

                                }

                                // The adapter is built only after the whole array has been parsed.
                                // Its click listener maps a tapped row view back to its list entry
                                // by adapter position.
                                adaptadorMarcas = new Adapter_Marcas(marcasListado, getContext());
                                adaptadorMarcas.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The adapter position indexes marcasListado directly
                                        // because the adapter wraps this same list. The key is
                                        // kept for the line listing URL.
                                        wClaveMarca = marcasListado.get(recyclerViewMarcas.getChildAdapterPosition(v)).getClaveMarca();
                                        wDescripcionMarca = marcasListado.get(recyclerViewMarcas.getChildAdapterPosition(v)).getDescripcionMarca();
                                        etMarca.setText(wDescripcionMarca);
                                        // A new brand clears the line, since lines are listed per
                                        // brand key.
                                        etLinea.setText("");

                                        // Closes this picker through the cancel button bound when
                                        // it opened.
                                        btnCancelar.callOnClick();

                                    }
                                });

                                recyclerViewMarcas.setAdapter(adaptadorMarcas);

                                Procesando.hideProgress();
                            } catch (JSONException e) {

                                // On a parse failure, rows parsed before the failing entry stay in
                                // the list, and the adapter created here is not set on the
                                // RecyclerView.
                                Procesando.hideProgress();

                                adaptadorMarcas = new Adapter_Marcas(marcasListado, getContext());

                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network or HTTP error: hide the progress indicator and show the
                            // generic error dialog. The picker stays open with an empty list.
                            Procesando.hideProgress();

                            AlertaError();
                        }
                    }
            );

            // Same retry policy as every request here: initial timeout MY_SOCKET_TIMEOUT_MS with
            // Volley's default retries and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The queue comes from Utils using the fragment's context. The task returns null at
            // once, and the result arrives through the callbacks above.
            RequestQueue requestQueue= Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {

        }
    }

    /**
     * Line picker, built like the brand picker. Its URL passes wClaveMarca as CLAV_MA, so the
     * lines shown depend on the brand picked last. If no brand has been picked in this fragment,
     * the field is null and string concatenation writes the text "null".
     */
    private void VentanaLineas(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        final View textEntryView = LayoutInflater.from(getContext()).inflate(R.layout.ventana_lineas_vehiculos, null);
        alertDialog.setView(textEntryView);

        recyclerViewLineas = textEntryView.findViewById(R.id.recyclerViewLineas_VentanaLineasVehiculos);
        recyclerViewLineas.setHasFixedSize(true);
        recyclerViewLineas.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerViewLineas.addItemDecoration(divider);

        lineasListado = new ArrayList<>();

        alertDialog.setCancelable(true);
        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaLineasVehiculos);
        btnCancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                alert.dismiss();
            }
        });

        // For example, brand key 12 gives the base address followed by
        // vehiculos_lineas.php?CLAV_MA=12.
        wURL_CargarLineas=wServidorWeb+"vehiculos_lineas.php?CLAV_MA="+wClaveMarca;
        new lineasListado().execute();

    }

    class lineasListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Procesando.showProgress(getContext(),"Cargando Listado..", true);

        }

        @Override
        protected String doInBackground(String... args) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_CargarLineas,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Each line entry carries its brand key as well as its own key
                                    // and description.
                                    lineasListado.add(new Model_Lineas(jsonObject.getString("CLAV_MA"), jsonObject.getString("CLAV_LI"),  jsonObject.getString("DESC_LI")));

                                }

                                adaptadorLineas = new Adapter_Lineas(lineasListado, getContext());
                                adaptadorLineas.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Picking a line also sets wClaveMarca to that line's
                                        // brand key, so the next line listing uses the same brand.
                                        wClaveMarca = lineasListado.get(recyclerViewLineas.getChildAdapterPosition(v)).getClaveMarca();
                                        wClaveLinea = lineasListado.get(recyclerViewLineas.getChildAdapterPosition(v)).getClaveLinea();
                                        wDescripcionLinea = lineasListado.get(recyclerViewLineas.getChildAdapterPosition(v)).getDescripcionLinea();
                                        etLinea.setText(wDescripcionLinea);

                                        // Dismisses the line picker through the cancel button
                                        // bound when it opened.
                                        btnCancelar.callOnClick();

                                    }
                                });

                                recyclerViewLineas.setAdapter(adaptadorLineas);

                                Procesando.hideProgress();
                            } catch (JSONException e) {

                                Procesando.hideProgress();

                                // As in the brand picker, this adapter is not attached, and rows
                                // parsed before the failure remain in lineasListado.
                                adaptadorLineas = new Adapter_Lineas(lineasListado, getContext());

                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Procesando.hideProgress();

                            AlertaError();
                        }
                    }
            );

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue= Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {

        }
    }

    /**
     * Color picker. Like the brand picker, its listing takes no parameters, and picking a color
     * changes no other field.
     */
    private void VentanaColores(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        final View textEntryView = LayoutInflater.from(getContext()).inflate(R.layout.ventana_colores_vehiculos, null);
        alertDialog.setView(textEntryView);

        recyclerViewColores = textEntryView.findViewById(R.id.recyclerViewColores_VentanaColoresVehiculos);
        recyclerViewColores.setHasFixedSize(true);
        recyclerViewColores.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerViewColores.addItemDecoration(divider);

        coloresListado = new ArrayList<>();

        alertDialog.setCancelable(true);
        final AlertDialog alert = alertDialog.create();
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaColoresVehiculos);
        btnCancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                alert.dismiss();
            }
        });

        wURL_CargarColores=wServidorWeb+"vehiculos_colores.php";
        new coloresListado().execute();

    }

    class coloresListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Procesando.showProgress(getContext(),"Cargando Listado..", true);

        }

        @Override
        protected String doInBackground(String... args) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_CargarColores,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Color entries need CLAV_CO and DESC_CO; a missing key ends
                                    // parsing at that entry.
                                    coloresListado.add(new Model_Colores(jsonObject.getString("CLAV_CO"), jsonObject.getString("DESC_CO")));

                                }

                                adaptadorColores = new Adapter_Colores(coloresListado, getContext());
                                adaptadorColores.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Only the description reaches the form; the key stays in
                                        // wClaveColor.
                                        wClaveColor = coloresListado.get(recyclerViewColores.getChildAdapterPosition(v)).getClaveColor();
                                        wDescripcionColor = coloresListado.get(recyclerViewColores.getChildAdapterPosition(v)).getDescripcionColor();
                                        etColor.setText(wDescripcionColor);

                                        // Dismisses the color picker through its cancel button.
                                        btnCancelar.callOnClick();

                                    }
                                });

                                recyclerViewColores.setAdapter(adaptadorColores);

                                Procesando.hideProgress();
                            } catch (JSONException e) {

                                Procesando.hideProgress();

                                adaptadorColores = new Adapter_Colores(coloresListado, getContext());

                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Procesando.hideProgress();

                            AlertaError();
                        }
                    }
            );

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue= Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {

        }
    }

    /**
     * Loads the user's vehicles from wURL_Vehiculos into vehiculosListado. It appends to whatever
     * the list already holds, which is why every caller starts with a new or cleared list.
     */
    class vehiculosListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Procesando.showProgress(getContext(),"Cargando Listado..", true);

        }

        @Override
        protected String doInBackground(String... args) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_Vehiculos,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Nine string fields are read for each vehicle. If any is
                                    // missing, parsing stops at that entry and the earlier entries
                                    // stay in the list.
                                    vehiculosListado.add(new Model_Vehiculos(jsonObject.getString("CLAV_US"), jsonObject.getString("CLAV_VE"), jsonObject.getString("ALIA_VE"), jsonObject.getString("PLAC_VE"), jsonObject.getString("MARC_VE"), jsonObject.getString("LINE_VE"), jsonObject.getString("COLO_VE"), jsonObject.getString("MODE_VE"), jsonObject.getString("URL_VE")));

                                }

                                // Each load creates a new adapter; setting it below replaces the
                                // previous one, and this is how reloaded rows reach the screen.
                                adaptadorVehiculos = new Adapter_VehiculosRegistro(vehiculosListado, getContext());
                                adaptadorVehiculos.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Copies the tapped vehicle into the shared fields that
                                        // modify mode displays. The delete POST sends
                                        // wClaveVehiculo as CLAV_VE.
                                        wClaveVehiculo = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(v)).getClaveVehiculo();
                                        wAlias = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(v)).getAliasVehiculo();
                                        wMarca = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(v)).getMarcaVehiculo();
                                        wLinea = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(v)).getLineaVehiculo();
                                        wColor = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(v)).getColorVehiculo();
                                        wPlaca = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(v)).getPlacaVehiculo();

                                        // Opens the form in read-only mode, offering delete only.
                                        wViene = "Modificar";
                                        VentanaRegistro();
                                    }
                                });

                                recyclerViewVehiculos.setAdapter(adaptadorVehiculos);

                                Procesando.hideProgress();
                            } catch (JSONException e) {

                                Procesando.hideProgress();

                                // This adapter is not attached, but it makes adaptadorVehiculos
                                // non-null, so a later refresh can call notifyDataSetChanged on
                                // it.
                                adaptadorVehiculos = new Adapter_VehiculosRegistro(vehiculosListado, getContext());

                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Procesando.hideProgress();
                            // The list keeps whatever it held, which after a clear is nothing.
                            AlertaError();
                        }
                    }
            );

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue= Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {


        }
    }

    /**
     * Copies the form fields into the shared w-fields and then starts the save POST, whose
     * getParams reads those fields.
     */
    private void GrabarVehiculo(){

        wAlias=etAlias.getText().toString();
        wMarca=etMarca.getText().toString();
        wLinea=etLinea.getText().toString();
        wColor=etColor.getText().toString();
        wPlaca=etPlaca.getText().toString();

        // The body is sent as form parameters from getParams, not as JSON.
        wURL_GrabarVehiculo=wServidorWeb+"usuario_vehiculos_grabar.php";
        new grabarVehiculo().execute();
    }

    /**
     * Saves a new vehicle. It shows no progress indicator of its own and does not read the
     * server's reply text. On any successful response it clears the list, closes the form and
     * reloads the listing.
     */
    class grabarVehiculo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, wURL_GrabarVehiculo,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Procesando.hideProgress();

                            // Cleared before the reload so the new listing is not appended to the
                            // old rows.
                            vehiculosListado.clear();

                            // Closes the form dialog through its cancel button.
                            btCancelar.callOnClick();

                            // The reload reuses the wURL_Vehiculos built in onCreateView.
                            new vehiculosListado().execute();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Procesando.hideProgress();

                            AlertaError();
                        }
                    }
            )


            {
                // Volley calls this when it builds the request body, so the values come from the
                // shared fields at send time.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> parametros = new HashMap<>();

                    // Brand, line and color are sent as the descriptions shown in the form. For
                    // example, picking brand key 3 with description X sends MARC_VE=X.
                    parametros.put("ALIAS", wAlias);
                    parametros.put("CLAV_US", wIdUsuario);
                    parametros.put("MARC_VE", wMarca);
                    parametros.put("LINE_VE", wLinea);
                    parametros.put("COLO_VE", wColor);
                    parametros.put("PLAC_VE", wPlaca);

                    return parametros;

                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue= Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {


        }
    }

    /**
     * Deletes the vehicle tapped last in the list, identified by the wClaveVehiculo that tap
     * stored.
     */
    private void EliminarVehiculo(){
        wURL_EliminarVehiculo=wServidorWeb+"usuario_vehiculos_eliminar.php";
        new eliminarVehiculo().execute();
    }

    /**
     * Same success path as the save task: clear the list, close the form, reload the listing.
     */
    class eliminarVehiculo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, wURL_EliminarVehiculo,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Procesando.hideProgress();

                            vehiculosListado.clear();

                            btCancelar.callOnClick();

                            new vehiculosListado().execute();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Procesando.hideProgress();

                            AlertaError();
                        }
                    }
            )


            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> parametros = new HashMap<>();

                    // The body holds only the user id and the tapped vehicle's key.
                    parametros.put("CLAV_US", wIdUsuario);
                    parametros.put("CLAV_VE", wClaveVehiculo);

                    return parametros;

                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue= Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {


        }
    }

    /**
     * Shows the generic connection-error dialog that every error callback here uses. Aceptar only
     * closes it: its listener is empty, and dialog buttons dismiss the dialog by default. This
     * dialog uses the appcompat AlertDialog, while the others use android.app.AlertDialog.
     */
    public void AlertaError(){
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        // Setting Dialog Title
        alertDialog.setTitle("");
        // Setting Dialog Message
        alertDialog.setMessage("Ocurrio un error al conectar con el servidor, por lo que tu solicitud no puede ser procesada.\n\nLamentamos los inconvenientes.");
        // Setting Positive Button
        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

}
