/*
 * Lets the user pick a recharge amount from a list served by the web server and then starts a
 * MercadoPago payment for it. When the view is created, the server base URL and user id are read
 * from shared preferences. The select button opens a dialog whose list is filled by a Volley GET,
 * and tapping a row stores its key, description and amount in fields. The pay button needs an
 * amount chosen first: a second GET sends user id and amount, and the returned pk and id go to the
 * checkout builder. Both requests are queued from AsyncTask classes that share one progress
 * indicator and one generic error dialog.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Adapters.Adapter_Montos;
import com.lorrabex.sicivapp.Clases.CustomProgress;
import com.lorrabex.sicivapp.Models.Model_Montos;
import com.lorrabex.sicivapp.R;
import com.mercadopago.android.px.core.MercadoPagoCheckout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecargaTiempo extends Fragment {

    /**
     * Holds the fragment shown when the back image is tapped; a new instance is assigned on each
     * tap.
     */
    Fragment Perfil;
    /**
     * Replaced by an empty list each time the dialog opens, then filled by the list request; row
     * taps index into it by adapter position, so its order must match the adapter's.
     */
    List<Model_Montos> montosListado;
    /**
     * The two URL fields are built just before their request is queued and are read inside the
     * task; wServidorWeb and wIdUsuario come from CargarConfiguracion.
     */
    String wURL_CargarMontos, wMontoPago, wServidorWeb, wIdUsuario;
    /**
     * wMontoMonto stays null until a row is tapped, which is what the pay button checks.
     */
    String wClaveMonto, wDescripcionMonto, wMontoMonto;
    private Adapter_Montos adaptadorMontos;
    private RecyclerView recyclerViewMontos;
    TextView txtMontoRecarga;
    /**
     * A single indicator from getInstance, shown in each task's onPreExecute and hidden on every
     * success, error and parse-failure path.
     */
    CustomProgress Procesando = CustomProgress.getInstance();
    Button btnSeleccionarMonto, btnCancelar, btnPagar;

    /**
     * wPk and wId are filled from the payment response and read by AbrirMercadoPago, so they are
     * only meaningful after that response succeeds.
     */
    String wPk,wId,wURL_ObetenerId;

    /**
     * Passed to startPayment so the checkout's result can be told apart from other results.
     */
    private static final int REQUEST_CODE = 993;

    ImageView btAtras;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recarga_tiempo, container, false);
        // Must run before any click can happen, because both request URLs are built from the
        // server and user values it loads.
        CargarConfiguracion();
        txtMontoRecarga = view.findViewById(R.id.txtMontoRecarga_RecargaTiempo);
        btnSeleccionarMonto = view.findViewById(R.id.btnSeleccionarMonto_RecargaTiempo);
        btnPagar = view.findViewById(R.id.btnPagar_RecargaTiempo);
        btAtras = view.findViewById(R.id.imAtras_RecargaTiempo);

        btAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replacing the container discards this fragment, so its chosen amount is not kept
                // when returning.
                Perfil = new Perfil();
                showSelectedFragment(Perfil);
            }
        });

        btnSeleccionarMonto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VentanaMontos();
            }
        });

        btnPagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkout is asked for the user and the amount chosen in the dialog.
                if (wMontoMonto == null) {
                    Toast.makeText(getContext(), "Debe Seleccionar un Monto", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: with server prefix S, user 7 and amount 50 this gives S +
                // "pagos/process.php?IDUSUARIO=7&MONTO=50"; the values are concatenated as stored,
                // without URL encoding.
                wURL_ObetenerId = wServidorWeb + "pagos/process.php?IDUSUARIO=" + wIdUsuario + "&MONTO=" + wMontoMonto;

                // The task only queues the request; the checkout is opened later from the response
                // listener.
                new obtenerId().execute();
            }
        });
        return view;
    }

    /**
     * Swaps whatever sits in R.id.container for the given fragment with a fade; no back-stack
     * entry is added.
     */
    private void showSelectedFragment(Fragment fragment){
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    /**
     * Shows the dialog first and only then requests the list, so the dialog appears empty until
     * the response arrives and the adapter is attached.
     */
    private void VentanaMontos() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View textEntryView = LayoutInflater.from(getContext()).inflate(R.layout.ventana_montos_recarga, null);
        builder.setView(textEntryView);

        recyclerViewMontos = textEntryView.findViewById(R.id.recyclerViewMontos_VentanaMontos);
        recyclerViewMontos.setHasFixedSize(true);
        recyclerViewMontos.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        DividerItemDecoration linea = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerViewMontos.addItemDecoration(linea);
        // A fresh list on each opening keeps repeated openings from accumulating duplicate rows.
        montosListado = new ArrayList<>();

        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        alert.show();
        // Making the window background transparent leaves only the inflated layout visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Kept in a field so the row-tap handler can close the dialog by triggering this button's
        // listener.
        btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaMontos);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        wURL_CargarMontos = wServidorWeb + "montos_recargas_listado.php";
        // Here montosListado names the inner AsyncTask class. The field of the
        // same name is the list it fills.
        new montosListado().execute();
    }

    public void AbrirMercadoPago(){
        // Relies on wPk and wId set by the obtenerId response; it is called only from that success
        // path.
        new MercadoPagoCheckout.Builder(wPk, wId)
                .build()
                .startPayment(getContext(), REQUEST_CODE);
    }

    /**
     * Requests the payment identifiers; doInBackground only builds and queues the Volley request,
     * whose listeners run on the main thread, so onPostExecute has nothing to do.
     */
    class obtenerId extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Procesando.showProgress(getContext(), "Espere un Momento...", true);
        }

        protected String doInBackground(String... args) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_ObetenerId,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The user may have left this screen while the request was pending.
                            if (!isAdded()) {
                                Procesando.hideProgress();
                                return;
                            }
                            try {
                                JSONObject respuesta = new JSONObject(response);
                                // getString throws JSONException when "pk" or "id" is missing,
                                // which sends the flow to the catch and the error dialog.
                                wPk = respuesta.getString("pk");
                                wId = respuesta.getString("id");
                                Log.e("MP", wPk);
                                Log.e("MP", wId);

                                // The progress is hidden before the checkout starts so it does not
                                // stay over the payment screen.
                                Procesando.hideProgress();
                                AbrirMercadoPago();
                            } catch (JSONException e) {
                                Procesando.hideProgress();
                                e.printStackTrace();
                                AlertaError();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Procesando.hideProgress();
                    // Unlike the success listener, this hides the progress before the isAdded
                    // check, so it is hidden either way.
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), "" + error, Toast.LENGTH_SHORT).show();
                    AlertaError();
                }
            });
            // Each attempt waits up to MY_SOCKET_TIMEOUT_MS, with Volley's default retry count and
            // backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;
        }

        protected void onPostExecute(String file_url) {
        }

    }

    /*********************************************
     Listado de Montos Para Recargar
     *********************************************/
    class montosListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Procesando.showProgress(getContext(), "Cargando Listado...", true);
        }

        /**
         * Same pattern as obtenerId: only queues the GET, and the listener fills the list and
         * attaches the adapter.
         */
        protected String doInBackground(String... args) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_CargarMontos,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray ja = new JSONArray(response);
                                JSONObject jo = null;

                                // Each element must be an object with CLAV_MO, DESC_MO and
                                // MONT_MO; a missing key aborts the loop into the catch, although
                                // entries added before it stay in the list. An empty array yields
                                // an adapter with no rows.
                                for (int i = 0; i < ja.length(); i++) {
                                    jo = ja.getJSONObject(i);

                                    montosListado.add(new Model_Montos(jo.getString("CLAV_MO"), jo.getString("DESC_MO"),
                                            jo.getString("MONT_MO")));
                                }
                                adaptadorMontos = new Adapter_Montos(montosListado, getContext());
                                adaptadorMontos.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The tapped row view's adapter position indexes the list;
                                        // the same position is looked up for each of the three
                                        // values.
                                        wClaveMonto =
                                                montosListado.get(recyclerViewMontos.getChildAdapterPosition(view)).getClaveMonto();
                                        wDescripcionMonto =
                                                montosListado.get(recyclerViewMontos.getChildAdapterPosition(view)).getDescripcionMonto();
                                        wMontoMonto =
                                                montosListado.get(recyclerViewMontos.getChildAdapterPosition(view)).getMontoMonto();

                                        txtMontoRecarga.setText(wDescripcionMonto);
                                        // Closes the dialog through the cancel button's listener
                                        // instead of holding a reference to the dialog here.
                                        btnCancelar.callOnClick();
                                    }
                                });

                                // Attaching the adapter here, inside the listener, is what makes
                                // the rows appear in the already-open dialog.
                                recyclerViewMontos.setAdapter(adaptadorMontos);

                                Procesando.hideProgress();
                            } catch (JSONException e) {
                                Procesando.hideProgress();
                                // On malformed JSON this adapter is never attached, so the list
                                // stays empty and the user is told.
                                adaptadorMontos = new Adapter_Montos(montosListado, getContext());
                                e.printStackTrace();
                                AlertaError();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the progress is hidden and the user is told.
                    Procesando.hideProgress();
                    AlertaError();
                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Utils.getRequestQueue(getContext());
            requestQueue.add(stringRequest);
            return null;
        }

        protected void onPostExecute(String file_url) {
        }

    }
    /**
     * Shared by both requests: 10000 ms, that is 10 seconds per attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 10000;

    /********************************************************************************************
     Mensaje De Alerta Generico
     ********************************************************************************************/
    public void AlertaError(){
        // The same message is shown for network errors and malformed responses alike, so the user
        // cannot tell them apart.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        // Setting Dialog Title
        alertDialog.setTitle("");

        // Setting Dialog Message
        alertDialog.setMessage("Ocurrio un error al conectar con el servidor, por lo que tu solicitud no puede ser procesada.\n\n" +
                "Lamentamos los inconvenientes.");

        // On pressing the Aceptar button the dialog just closes
        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            // Left empty because an AlertDialog button dismisses the dialog on its own.
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /********************************************************************************************
     Obtener Configuracion Guardada
     ********************************************************************************************/
    public void CargarConfiguracion(){
        // Reads the same "Principal" preferences file that GuardarConfiguracion writes to.
        SharedPreferences prefs = getActivity().getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = prefs.getString("ServidorWeb", "");
        wIdUsuario = prefs.getString("IdUsuario", "");
    }

    /********************************************************************************************
     Guardar Configuracion
     ********************************************************************************************/
    public void GuardarConfiguracion(){
        SharedPreferences prefs = getActivity().getSharedPreferences("Principal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the chosen amount under "MontoPago"; commit writes synchronously, before the
        // method returns.
        editor.putString("MontoPago", wMontoMonto);
        editor.commit();
    }
}
