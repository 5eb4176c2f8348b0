/*
 * Lets a user start a paid parking period. The user picks a space by scanning a code or typing its
 * key, picks one of their vehicles, adds time packages paid from their balance, and the session is
 * sent to a PHP web service. Creating the view opens the scanner and starts a chain of requests:
 * the balance query loads the vehicles, the vehicles load the time packages, and the last step
 * hides the shared progress dialog. Each AsyncTask only builds and enqueues a Volley request; its
 * listeners store results in fields that later clicks read, such as wClaveEspacio, wClaveVehiculo,
 * wSaldoDepositado and wTotalTiempo. Applying posts the session, then posts the deposited amount,
 * then returns to the Inicio fragment, while reminder times are saved in SharedPreferences and
 * passed to Utils.setAlarm.
 */
package com.lorrabex.sicivapp.Fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lorrabex.sicivapp.Adapters.Adapter_Tiempos;
import com.lorrabex.sicivapp.Adapters.Adapter_Vehiculos;
import com.lorrabex.sicivapp.Clases.CustomProgress;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Models.Model_Tiempos;
import com.lorrabex.sicivapp.Models.Model_Vehiculos;
import com.lorrabex.sicivapp.Pantallas.Principal;
import com.lorrabex.sicivapp.Pantallas.Scan;
import com.lorrabex.sicivapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields shared by click listeners, dialogs and Volley
 * callbacks, which Volley delivers on the main thread. What the Aplicar button sends therefore
 * depends on which earlier callbacks and clicks have already written those fields.
 */
public class IniciarTiempo extends Fragment {

    //*********************** Controles ***************************************
    TextView txtClaveEspacio,txtLadoEspacio,txtUbicacionEspacio,txtHora,
            txtDescripcionVehiculo,txtSaldoUsuario,txtTiempoSeleccionado,
            txtHoraFinal;
    Button btnCancelarTiempo,btnEscanear,btnTeclear,btnAplicar;
    /**
     * Bound again each time TeclearEspacio builds its dialog. verificarAparato writes into these
     * instead of the main-screen views when wViene is "Teclear".
     */
    TextView txtClaveEspacio_VentanaTeclearEspacio,txtUbicacionEspacio_VentanaTeclearEspacio; //Ventana Teclear Espacio
    Button btnCancelar;
    /**
     * Also bound again on each TeclearEspacio call, so they point at the controls of the dialog
     * opened most recently.
     */
    RadioGroup rgLadoInfraccion; //Ventana Teclear Espacio
    RadioButton rdSencillo,rdIzquierdo,rdDerecho;  //Ventana Teclear Espacio
    /**
     * Made visible only after the vehicle list parses; hidden when the vehicle response is not a
     * valid JSON array.
     */
    FrameLayout frVehiculos;

    //*********************** Notifications & Alarm Manager *******************
    Button bt;
    /**
     * Shows the saved reminder time as HH:mm, read from the "hour" and "minute" preference keys.
     */
    private TextView notificationsTime;
    /**
     * Private preferences file named after the app_name string, kept apart from the "Principal"
     * file. It is assigned in onCreateView after the Aplicar listener is registered, but before
     * any click can run.
     */
    private SharedPreferences settings;

    //*********************** Utilerias ***************************************
    CustomProgress Procesando = CustomProgress.getInstance();
    /**
     * Produces the HORA_IN and HORA_FI values sent to the server. In its output the hour is always
     * at characters 11-13 and the minute at 14-16, which the alarm code cuts out: in yyyy-MM-dd
     * 14:35:42 those give "14" and "35".
     */
    SimpleDateFormat FormatoConsulta = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat FormatoHora = new SimpleDateFormat("HH:mm");

    //*********************** Recycler View Vehiculos *************************
    private RecyclerView recyclerViewVehiculos;
    /**
     * Rebuilt on every vehicle response; its click listener fills the chosen vehicle fields.
     */
    private Adapter_Vehiculos adaptadorVehiculos;
    /**
     * Field that shares its name with the vehiculosListado task class. `new vehiculosListado()`
     * means the class, and plain vehiculosListado means this list. Rows are appended to it and it
     * is not cleared here, so each load adds to what earlier loads stored.
     */
    List<Model_Vehiculos> vehiculosListado;

    //*********************** Recycler View Tiempos ***************************
    private RecyclerView recyclerViewTiempos;
    private Adapter_Tiempos adaptadorTiempos;
    /**
     * Package list, appended on each tiempos response in the same way; click positions index into
     * it.
     */
    List<Model_Tiempos> tiemposListado;

    //*********************** Alarm Manager ***********************************
    private int alarmID = 1;

    //*********************** Variables Globales ******************************
    String wClaveEspacio,wLadoEspacio,wDescripcionVehiculo,wMensaje,wClaveVehiculo;
    String wTxtLadoEspacio;
    /**
     * Picks where a verification result is written: "Teclear" sends it to the typing dialog, and
     * "" sends it to the main screen.
     */
    String wViene,wHoraInicial,wHoraFinal;
    /**
     * Space type from TIPO_ES; "1" allows only the single-side choice in the typing dialog.
     */
    String wTipoEspacio;
    /**
     * Device state from ESTA_ES; 1 means a fault report, and the space is rejected.
     */
    int wEstadoAparato;
    /**
     * Set true only by a verification whose state is not 1; the typing dialog's Aceptar does
     * nothing until then.
     */
    Boolean wEncontrado;
    /**
     * wTotalTiempo sums the VALO_TI values of the chosen packages. Aplicar multiplies it by 60000,
     * so it is handled as minutes.
     */
    int wTotalDepositado,wTotalTiempo;
    /**
     * Epoch milliseconds for the start, the end and the reminder five minutes before the end.
     */
    Long wHora,wHoraFinalMs,wHoraAlertaMs;
    /**
     * wSaldoUsuario is the balance from MONT_SA, and wSaldoUsuarioInicial keeps that value so
     * Cancelar can restore it. wSaldoDepositado is the running cost of the packages chosen so far,
     * and wSaldoNuevo is balance minus that cost.
     */
    int wSaldoUsuario,wSaldoDepositado,wSaldoNuevo,wSaldoInicial,wSaldoUsuarioInicial;
    /**
     * Price (MONT_TI) and minutes (VALO_TI) of the package tapped last.
     */
    int wMonto,wValor;
    /**
     * Raw TIEM_TI text of the package tapped last.
     */
    String wTiempo;

    //*********************** Variables Volley ********************************
    RequestQueue requestQueue;
    /**
     * Per-attempt timeout for the list and POST requests, used with Volley's default retry count
     * and backoff.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 10000;

    //*********************** Variables Preferences ***************************
    String  wIdUsuario,wServidorWeb;

    //*********************** Variables WEB Service ***************************
    String wURL_Tiempos,wURL_VerificarAparato,wURL_Vehiculos,
            wURL_UsuarioSaldo,wURL_IniciarTiempo,wURL_ActualizarSaldo;

    //*********************** Variables Fragmentos ****************************
    Fragment Perfil,Sesiones,Inicio;

    /**
     * Binds the views and wires the buttons, opens the scanner at once, and starts the balance,
     * vehicles, packages request chain. It then shows any saved reminder time. CargarConfiguracion
     * must run first because every URL built below is prefixed with wServidorWeb and some carry
     * wIdUsuario.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iniciar_tiempo, container, false);
        CargarConfiguracion();

        // "0" is the marker for "no vehicle chosen" that Aplicar checks; a vehicle click replaces
        // it with a real CLAV_VE.
        wClaveVehiculo = "0";
        wViene = "";
        wEncontrado = false;

        frVehiculos = view.findViewById(R.id.frVehiculo_InicioTiempo);
        // Static reference to the activity's bottom menu; actualizarSaldo uses it to mark the
        // inicio item after navigating.
        Principal.nvMenu = getActivity().findViewById(R.id.nvMenu);


        //**************Recycler View Vehiculos **************************
        recyclerViewVehiculos = view.findViewById(R.id.recyclerViewVehiculos_VentanaVehiculos);
        recyclerViewVehiculos.setHasFixedSize(true);
        // Two-column grid for the vehicle cards on the main screen.
        recyclerViewVehiculos.setLayoutManager(new GridLayoutManager(getContext(), 2));

        //**************Recycler View Tiempos **************************
        recyclerViewTiempos = view.findViewById(R.id.recyclerViewTiempos_VentanaTiempos);
        recyclerViewTiempos.setHasFixedSize(true);
        // Three-column grid for the time packages.
        recyclerViewTiempos.setLayoutManager(new GridLayoutManager(getContext(), 3));

        //**************Controles **************************
        txtClaveEspacio = view.findViewById(R.id.txtClaveEspacio_InicioTiempo);
        txtLadoEspacio = view.findViewById(R.id.txtLadoEspacio_InicioTiempo);
        txtUbicacionEspacio = view.findViewById(R.id.txtUbicacionEspacio_InicioTiempo);
        txtDescripcionVehiculo = view.findViewById(R.id.txtDescripcionVehiculo_InicioTiempo);
        txtSaldoUsuario = view.findViewById(R.id.txtSaldoUsuario_InicioTiempo);
        txtTiempoSeleccionado = view.findViewById(R.id.txtTiempoSeleccionado_InicioTiempo);
        txtHora = view.findViewById(R.id.txtHora_InicioTiempo);

        wURL_Tiempos = wServidorWeb + "tiempos_listado.php";
        tiemposListado = new ArrayList<>();

        // The user id goes in the CLAVE query parameter so the server returns only that user's
        // vehicles.
        wURL_Vehiculos = wServidorWeb + "vehiculos_listado.php?CLAVE="+wIdUsuario;
        vehiculosListado = new ArrayList<>();

        btnCancelarTiempo = view.findViewById(R.id.btnCancelarTiepo_InicioTiempo);
        btnEscanear = view.findViewById(R.id.btnEscanear_InicioTiempo);
        btnTeclear = view.findViewById(R.id.btnTeclear_InicioTiempo);
        btnAplicar = view.findViewById(R.id.btnAplicarTiempo_InicioTiempo);

        btnEscanear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EscanearAparato();
            }
        });

        btnTeclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeclearEspacio();
            }
        });

        // Undoes the chosen packages: the deposit returns to 0, the shown balance returns to the
        // value first loaded, and minutes return to 0. The chosen vehicle and space stay as they
        // are.
        btnCancelarTiempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wSaldoDepositado = 0;
                wSaldoUsuario = wSaldoUsuarioInicial;
                txtSaldoUsuario.setText(String.valueOf(wSaldoUsuario)+".00");
                wTotalTiempo = 0;
                txtTiempoSeleccionado.setText(String.valueOf(wTotalTiempo));
            }
        });

        btnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order vehicle, space, time, and the first one that fails shows
                // its notice; nothing is sent unless all three pass. wClaveEspacio is null
                // whenever verification failed, found a fault report, or the typing dialog was
                // cancelled.
                if(!wClaveVehiculo.equals("0")){
                    if(wClaveEspacio != null){
                        if(wTotalTiempo != 0) {
                            // A single clock reading is used for the start and for all derived
                            // times, so they stay consistent.
                            wHora = System.currentTimeMillis();
                            wHoraInicial = FormatoConsulta.format(wHora);

                            // Minutes to milliseconds as an int product, exact up to 35791
                            // minutes. For example, 30 minutes gives 1,800,000 ms.
                            int wMinutos = wTotalTiempo * 60000;
                            wHoraFinalMs = wHora + wMinutos;
                            // A start of 14:10:42 with 30 minutes ends at 14:40:42, so the
                            // reminder falls at 14:35:42.
                            wHoraAlertaMs = wHoraFinalMs - 300000;  //Se resta 5 minutos
                            wHoraFinal = FormatoConsulta.format(wHoraFinalMs);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(wHoraAlertaMs);
                            // Hour and minute are parsed back from the formatted reminder time,
                            // and both that time and this calendar use the default time zone, so
                            // they match what setTimeInMillis gave. The net effect is zeroing the
                            // seconds: 14:35:42 becomes 14:35:00.
                            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(FormatoConsulta.format(wHoraAlertaMs).substring(11, 13)));
                            calendar.set(Calendar.MINUTE, Integer.parseInt(FormatoConsulta.format(wHoraAlertaMs).substring(14, 16)));
                            calendar.set(Calendar.SECOND, 0);

                            //******************Alarma  ****************************
                            SharedPreferences.Editor editor = settings.edit();
                            // Saves "14" and "35" so the label reads 14:35 next time the view is
                            // created. commit writes synchronously before the alarm is set.
                            editor.putString("hour", FormatoConsulta.format(wHoraAlertaMs).substring(11, 13));
                            editor.putString("minute", FormatoConsulta.format(wHoraAlertaMs).substring(14, 16));
                            editor.putInt("alarmID", alarmID);
                            editor.putLong("alarmTime", calendar.getTimeInMillis());
                            editor.commit();

                            // Uses the same alarmID as the time picker below, and the saved
                            // alarmTime holds whichever of the two ran last.
                            Utils.setAlarm(alarmID, calendar.getTimeInMillis(), getActivity());
                            //******************Alarma  ****************************

                            wURL_IniciarTiempo = wServidorWeb + "usuario_iniciar_tiempo.php";
                            // Posts the session. On success, tiempoIniciar starts actualizarSaldo,
                            // which then navigates away.
                            new tiempoIniciar().execute();
                        }else{
                            wMensaje = "Debe Agregar Tiempo";
                            int wIcono = R.drawable.ic_admiracion;
                            VentanaNotificacion(wIcono, wMensaje);
                        }
                    }else{
                        wMensaje = "Debe Seleccionar un Espacio";
                        int wIcono = R.drawable.ic_admiracion;
                        VentanaNotificacion(wIcono, wMensaje);
                    }
                }else{
                    wMensaje = "Debe Seleccionar un Vehículo";
                    int wIcono = R.drawable.ic_admiracion;
                    VentanaNotificacion(wIcono, wMensaje);
                }
                // Runs on every click, including clicks where a check failed, and schedules under
                // alarmID+1 for 30 seconds later.
                Alarma();
            }
        });

        // The scanner opens each time the view is created; the scanned code arrives in
        // onActivityResult.
        EscanearAparato();

        wURL_UsuarioSaldo = wServidorWeb + "usuario_saldo.php?CLAV_US="+wIdUsuario;
        // The progress dialog this shows stays up through the vehicle load and is hidden when the
        // package request finishes. An error listener or parse failure along the chain hides it
        // earlier.
        new usuarioSaldo().execute();

        //************************Notificaciones & Alarm Manager*********************
        settings = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        String hour = settings.getString("hour", "");
        String minute = settings.getString("minute", "");
        notificationsTime = view.findViewById(R.id.notifications_time);
        // An empty "hour" means no reminder was saved, so the label keeps its layout text.
        if (hour.length() > 0) {
            notificationsTime.setText(hour + ":" + minute);
        }
        bt =  view.findViewById(R.id.change_notification);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                // The picker opens at the current time in 24-hour mode.
                TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String finalHour = selectedHour + "";
                        String finalMinute = selectedMinute + "";

                        // Pads single digits so 9 and 5 display and save as "09:05", matching the
                        // two-digit values Aplicar stores.
                        if (selectedHour < 10) {
                            finalHour = "0" + selectedHour;
                        }

                        if (selectedMinute < 10) {
                            finalMinute = "0" + selectedMinute;
                        }

                        notificationsTime.setText(finalHour + ":" + finalMinute);

                        // Calendar.getInstance keeps today's date, so the saved time is today at
                        // the chosen hour and minute with seconds at 0.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendar.set(Calendar.MINUTE, selectedMinute);
                        calendar.set(Calendar.SECOND, 0);


                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("hour", finalHour);
                        editor.putString("minute", finalMinute);
                        editor.putInt("alarmID", alarmID);
                        editor.putLong("alarmTime", calendar.getTimeInMillis());
                        editor.commit();

                        // Same alarmID as the one Aplicar uses, with the time picked here.
                        Utils.setAlarm(alarmID, calendar.getTimeInMillis(), getActivity());


                    }
                }, hour, minute, true);
                mTimePicker.setTitle(getString(R.string.select_time));
                mTimePicker.show();
            }
        });

        return view;


    }

    /**
     * Replaces whatever is in R.id.container with the given fragment, using the close transition.
     */
    private void showSelectedFragment(Fragment mFragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
    }

    /**
     * Reads the server base URL and user id from the "Principal" preferences; both default to an
     * empty string when missing.
     */
    public void CargarConfiguracion() {
        SharedPreferences prefs = getActivity().getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = prefs.getString("ServidorWeb", "");
        wIdUsuario = prefs.getString("IdUsuario", "");
    }

    /**
     * Builds a new dialog on each call and rebinds the dialog fields, so earlier dialogs' controls
     * are no longer referenced. wEncontrado is reset so Aceptar needs a fresh successful search.
     */
    private void TeclearEspacio(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View textEntryView = LayoutInflater.from(getContext()).
                inflate(R.layout.ventana_teclear_espacio, null);
        builder.setView(textEntryView);
        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        wEncontrado = false;


        //************************ Controles  *************************************
        txtClaveEspacio_VentanaTeclearEspacio = textEntryView.findViewById(R.id.txtClaveEspacio_VentanaTeclearEspacio);
        txtUbicacionEspacio_VentanaTeclearEspacio = textEntryView.findViewById(R.id.txtUbicacionEspacio_VentanaTeclearEspacio);
        Button btnBuscar = textEntryView.findViewById(R.id.btnBuscar_VentanaTeclearEspacio);
        Button btnAceptar = textEntryView.findViewById(R.id.btnAceptar_VentanaTeclearEspacio);
        Button btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaTeclearEspacio);
        rgLadoInfraccion = textEntryView.findViewById(R.id.rgLado_ventanaTeclearEspacio);
        rdSencillo = textEntryView.findViewById(R.id.rdSencillo_VentanaTeclearEspacio);
        rdIzquierdo = textEntryView.findViewById(R.id.rdIzquierdo_VentanaTeclearEspacio);
        rdDerecho = textEntryView.findViewById(R.id.rdDerecho_VentanaTeclearEspacio);

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wClaveEspacio = txtClaveEspacio_VentanaTeclearEspacio.getText().toString().trim();
                // A blank key after trimming does nothing, so no request is sent.
                if (!wClaveEspacio.equals("")) {
                    // Routes the verification result into this dialog's location field and radio
                    // buttons rather than the main screen.
                    wViene = "Teclear";
                    VerificarAparato();
                }
            }
        });



        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a search succeeds. The side must also be chosen, which the
                // radio listener shows as non-empty text in txtLadoEspacio; otherwise a toast
                // appears and the dialog stays open.
                if(wEncontrado) {

                    txtClaveEspacio.setText(txtClaveEspacio_VentanaTeclearEspacio.getText().toString().trim());
                    txtUbicacionEspacio.setText(txtUbicacionEspacio_VentanaTeclearEspacio.getText().toString().trim());

                    if(txtLadoEspacio.getText().equals("")){
                        Toast.makeText(getContext(),
                                "Debe Seleccionar el Lado del Espacio", Toast.LENGTH_SHORT).show();
                    }else{
                        txtClaveEspacio.setVisibility(View.VISIBLE);
                        txtUbicacionEspacio.setVisibility(View.VISIBLE);
                        txtLadoEspacio.setVisibility(View.VISIBLE);
                        alert.dismiss();

                    }

                }

            }
        });

        // Clears wClaveEspacio to null so Aplicar refuses until a space is chosen again, and hides
        // the main-screen space views.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtClaveEspacio.setText(txtClaveEspacio_VentanaTeclearEspacio.getText().toString().trim());
                txtUbicacionEspacio.setText(txtUbicacionEspacio_VentanaTeclearEspacio.getText().toString().trim());
                txtLadoEspacio.setText("");
                wClaveEspacio = null;
                txtClaveEspacio.setVisibility(View.GONE);
                txtUbicacionEspacio.setVisibility(View.GONE);
                txtLadoEspacio.setVisibility(View.GONE);
                alert.dismiss();
            }
        });

        // Maps the choice to the same side codes a scanned fifth character uses: "0" single, "1"
        // left, "2" right.
        rgLadoInfraccion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radEstatus, int checkedId) {
                if (checkedId == R.id.rdSencillo_VentanaTeclearEspacio) {
                    wLadoEspacio = "0";
                    txtLadoEspacio.setText("Sencillo");
                } else if (checkedId == R.id.rdIzquierdo_VentanaTeclearEspacio) {
                    wLadoEspacio = "1";
                    txtLadoEspacio.setText("Lado Izquierdo");
                } else if (checkedId == R.id.rdDerecho_VentanaTeclearEspacio) {
                    wLadoEspacio = "2";
                    txtLadoEspacio.setText("Lado Derecho");

                }

            }
        });

        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void EscanearAparato(){

        // forSupportFragment sends the scan result to this fragment's onActivityResult rather than
        // to the activity's. Scan is used as the capture screen, all barcode formats are accepted,
        // and a beep sounds on a read.
        IntentIntegrator intent = IntentIntegrator.forSupportFragment(this);
        intent.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intent.setPrompt("");
        intent.setCameraId(0);
        intent.setOrientationLocked(false);
        intent.setBeepEnabled(true);
        intent.setCaptureActivity(Scan.class);
        intent.initiateScan();

    }

    /**
     * Schedules under alarmID+1, so it does not take the session reminder's slot, and fires 30
     * seconds after the call.
     */
    public void Alarma() {
        //otro id, para no reemplazar el recordatorio de la sesion (alarmID)
        int tag = alarmID + 1;
        Long Alerttime = System.currentTimeMillis() + 30000;
        Utils.setAlarm(tag,Alerttime,getActivity());
    }

    /**
     * Hides the soft keyboard using the window token of the main space field, then asks the server
     * about wClaveEspacio. The caller must set wViene first, because the response handler uses it
     * to pick which views to fill.
     */
    public void VerificarAparato(){

        //********************* Cerrando Teclado **********************************************
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtClaveEspacio.getWindowToken(), 0);
        //********************* Cerrando Teclado **********************************************

        wURL_VerificarAparato = wServidorWeb + "espacios_verificar.php?CLAV_ES="+wClaveEspacio;
        new verificarAparato().execute();
    }

    /**
     * Points recyclerViewVehiculos at the dialog's list before loading, so the vehicle adapter and
     * its click lookup use the dialog's list. vehiculosListado runs again, appending its rows to
     * the existing list.
     */
    private void SeleccionarVehiculo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View textEntryView = LayoutInflater.from(getContext()).
                inflate(R.layout.ventana_vehiculos, null);
        builder.setView(textEntryView);

        //************************Recycler View ****************************
        recyclerViewVehiculos = textEntryView.findViewById(R.id.recyclerViewVehiculos_VentanaVehiculos);
        recyclerViewVehiculos.setHasFixedSize(true);
        recyclerViewVehiculos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        alert.show();

        //************************ Controles ****************************
        btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaVehiculos);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        new vehiculosListado().execute();
    }

    /**
     * Opens the package dialog and reloads the packages. Its Cancelar button toasts the current
     * time and an HH:mm end time built from wTiempo, writes that end time to txtHoraFinal, and
     * closes.
     */
    private void SeleccionarTiempo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View textEntryView = LayoutInflater.from(getContext()).
                inflate(R.layout.ventana_tiempos, null);
        builder.setView(textEntryView);
        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        alert.show();

        //************************ Controles ****************************
        btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaTiempos);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Long wHora = System.currentTimeMillis();
                String wHoraActual = FormatoConsulta.format(wHora);
                // substring(11,16) cuts HH:mm out of the FormatoConsulta pattern.
                String wHoraFinal = FormatoConsulta.format(wHora+wTiempo).substring(11,16);

                Toast.makeText(getContext(), "Actual : "+wHoraActual, Toast.LENGTH_SHORT).show();
                Toast.makeText(getContext(), "Final : "+wHoraFinal, Toast.LENGTH_SHORT).show();

                txtHoraFinal.setText(wHoraFinal);

                alert.dismiss();

            }
        });

        new tiemposListado().execute();
    }

    /**
     * Generic connection-error dialog; its button only closes it.
     */
    public void AlertaError(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("");
        alertDialog.setMessage("Ocurrio un error al conectar con el servidor, por lo que tu solicitud no puede ser procesada.\n\nLamentamos los inconvenientes.");
        alertDialog.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.show();
    }

    /**
     * Shared notice dialog with a custom layout: the icon resource and message are set before
     * showing, and Aceptar dismisses it. All validation messages use it.
     */
    public void VentanaNotificacion(int wIcono,String wMensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View textEntryView = LayoutInflater.from(getContext()).
                inflate(R.layout.ventana_notificacion, null);
        builder.setView(textEntryView);
        builder.setCancelable(true);
        final AlertDialog alert = builder.create();
        TextView txtMensaje = textEntryView.findViewById(R.id.txtMensaje_VentanaNotificacion);
        txtMensaje.setText(wMensaje);
        ImageView imgIcono = textEntryView.findViewById(R.id.imgIcono_VentanaNotificacion);
        imgIcono.setImageResource(wIcono);
        Button btnAceptar = textEntryView.findViewById(R.id.btnAceptar_VentanaNotificacion);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the request did not come from the scanner, so the superclass handles
        // it.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null)
        {
            // Null contents means the scan was cancelled, so nothing changes.
            if(result.getContents() == null)
            {

            }
            else
            {
                // Needs at least 5 characters: the first four are the space key and the fifth is
                // the side code. For "12341", the key is "1234" and the side is "1", shown as Lado
                // Izquierdo.
                if(result.getContents().length() < 5){
                    Toast.makeText(getContext(), "Error de Longitud de Código de Barras", Toast.LENGTH_SHORT).show();
                }else{
                    wClaveEspacio = result.getContents().substring(0,4);
                    wLadoEspacio = result.getContents().substring(4,5);
                    switch (wLadoEspacio){
                        case "0":
                            txtLadoEspacio.setText("Sencillo");
                            break;
                        case "1":
                            txtLadoEspacio.setText("Lado Izquierdo");
                            break;
                        case "2":
                            txtLadoEspacio.setText("Lado Derecho");
                            break;
                        // An unknown side code shows "--", but the key is still verified.
                        default:
                            txtLadoEspacio.setText("--");
                            break;

                    }

                    txtClaveEspacio.setVisibility(View.VISIBLE);
                    txtUbicacionEspacio.setVisibility(View.VISIBLE);
                    txtLadoEspacio.setVisibility(View.VISIBLE);
                    txtClaveEspacio.setText(wClaveEspacio);

                    // An empty wViene routes the verification result to the main-screen views.
                    wViene = "";
                    VerificarAparato();
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //*********** usuarioSaldo()*******************************************************************************************
    class usuarioSaldo extends AsyncTask<String, String, String> {

        /**
         * First step of the load chain. It shows the progress dialog that later steps hide.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Procesando.showProgress(getContext(),"Consultando Información...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(wURL_UsuarioSaldo, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    JSONObject jsonObject = null;
                    try {
                        // Reads the first array element only. An empty array makes
                        // getJSONObject(0) throw, which lands in the catch and stops the chain.
                        jsonObject = response.getJSONObject(0);
                        wSaldoUsuario = jsonObject.getInt("MONT_SA");
                        wSaldoUsuarioInicial = wSaldoUsuario;  //Para Regresar al Saldo Original
                        // Shows the integer balance with ".00" added, so 50 displays as 50.00.
                        txtSaldoUsuario.setText(jsonObject.getString("MONT_SA")+".00");

                        // Vehicles are loaded only after the balance succeeds, so a failed balance
                        // also leaves vehicles and packages unloaded.
                        new vehiculosListado().execute();

                    } catch (JSONException e) {
                        Procesando.hideProgress();
                        Toast.makeText(getContext(),"Error al Procesar",Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Procesando.hideProgress();
                    Toast.makeText(getContext(), "Número de aparato no válido", Toast.LENGTH_SHORT).show();
                }
            });

            // on below line we are getting the app's request queue for volley and adding our json request to our queue from below line.
            requestQueue = Utils.getRequestQueue(getContext());
            requestQueue.add(jsonArrayRequest);

            // The request runs asynchronously after being queued, so the null return and the empty
            // onPostExecute carry nothing; all results are handled in the listeners.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    //*********** VerificarAparato()*******************************************************************************************
    class verificarAparato extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog; every path through the listeners below hides it.
            Procesando.showProgress(getContext(),"Verificando Aparato...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(wURL_VerificarAparato, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    JSONObject jsonObject = null;
                    try {
                        // Uses TIPO_ES, ESTA_ES and UBIC_ES from the first element. An empty array
                        // throws and is handled in the catch.
                        jsonObject = response.getJSONObject(0);
                        wTipoEspacio = jsonObject.getString("TIPO_ES");
                        wEstadoAparato = jsonObject.getInt("ESTA_ES");

                        if(wViene.equals("Teclear")) {
                            // Type "1" checks Sencillo, which fires the group listener and sets
                            // wLadoEspacio to "0". Any other type clears it and enables only left
                            // and right, so the user must pick one before Aceptar closes the
                            // dialog.
                            if(wTipoEspacio.equals("1")){
                                rdSencillo.setChecked(true);
                                rdSencillo.setEnabled(true);
                                rdIzquierdo.setEnabled(false);
                                rdDerecho.setEnabled(false);
                            }else{
                                rdSencillo.setChecked(false);
                                rdSencillo.setEnabled(false);
                                rdIzquierdo.setEnabled(true);
                                rdDerecho.setEnabled(true);
                            }

                            txtUbicacionEspacio_VentanaTeclearEspacio.setText(jsonObject.getString("UBIC_ES"));

                        }else{
                            // Scan path: the space views appear on the main screen as soon as the
                            // server answers.
                            txtClaveEspacio.setVisibility(View.VISIBLE);
                            txtUbicacionEspacio.setVisibility(View.VISIBLE);
                            txtLadoEspacio.setVisibility(View.VISIBLE);

                            txtUbicacionEspacio.setText(jsonObject.getString("UBIC_ES"));
                        }

                        Procesando.hideProgress();

                        // A fault report clears wClaveEspacio, which blocks Aplicar, and leaves
                        // wEncontrado unchanged. The dialog's button clears the location and
                        // returns focus to the key field on the same screen the request came from.
                        if(wEstadoAparato == 1){
                            wClaveEspacio = null;
                            //******* Mensaje **********************************************************
                            AlertDialog.Builder mensaje = new AlertDialog.Builder(getContext());
                            mensaje.setTitle("Error");
                            mensaje.setMessage("Aparato con Reporte de Falla");
                            mensaje.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    if(wViene.equals("Teclear")) {
                                        txtUbicacionEspacio_VentanaTeclearEspacio.setText("");
                                        txtClaveEspacio_VentanaTeclearEspacio.requestFocus();
                                    }else{
                                        txtUbicacionEspacio.setText("");
                                        txtClaveEspacio.requestFocus();
                                    }
                                }
                            });
                            mensaje.create();
                            mensaje.show();
                            //******* Mensaje **********************************************************
                        }else{

                            if(wViene.equals("Teclear"))
                                txtUbicacionEspacio_VentanaTeclearEspacio.setText(jsonObject.getString("UBIC_ES"));
                            else{
                                txtUbicacionEspacio.setText(jsonObject.getString("UBIC_ES"));
                            }
                            // Only here does a verification count as found; the typing dialog's
                            // Aceptar checks this flag.
                            wEncontrado = true;
                        }

                    } catch (JSONException e) {
                        // A malformed or empty response clears the key and shows the generic
                        // server error.
                        Procesando.hideProgress();
                        wClaveEspacio = null;
                        AlertaError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error clears the location on whichever screen asked and
                    // shows the invalid-space notice. It resets both wEncontrado and
                    // wClaveEspacio, so neither dialog acceptance nor Aplicar can proceed.
                    Procesando.hideProgress();
                    if(wViene.equals("Teclear")) {
                        txtUbicacionEspacio_VentanaTeclearEspacio.setText("");
                        txtClaveEspacio_VentanaTeclearEspacio.requestFocus();
                    }else{
                        txtUbicacionEspacio.setText("");
                        txtClaveEspacio.requestFocus();
                    }
                    wMensaje = "Número de Espacio No Válido";
                    int wIcono = R.drawable.ic_admiracion;
                    VentanaNotificacion(wIcono, wMensaje);

                    wEncontrado = false;
                    wClaveEspacio = null;

                }
            });

            // on below line we are getting the app's request queue for volley and adding our json request to our queue from below line.
            requestQueue = Utils.getRequestQueue(getContext());
            requestQueue.add(jsonArrayRequest);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    //*********** vehiculosListado()*******************************************************************************************
    class vehiculosListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Requests the user's vehicles as raw text and parses it into a JSON array. Every object
         * must carry all nine keys, or getString throws and the catch path runs.
         */
        @Override
        protected String doInBackground(String... args) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_Vehiculos,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject vehiculos = array.getJSONObject(i);
                                    vehiculosListado.add(
                                            new Model_Vehiculos(
                                                    vehiculos.getString("CLAV_US"),
                                                    vehiculos.getString("CLAV_VE"),
                                                    vehiculos.getString("ALIA_VE"),
                                                    vehiculos.getString("PLAC_VE"),
                                                    vehiculos.getString("MARC_VE"),
                                                    vehiculos.getString("LINE_VE"),
                                                    vehiculos.getString("COLO_VE"),
                                                    vehiculos.getString("MODE_VE"),
                                                    vehiculos.getString("URL_VE")
                                            )
                                    );
                                }

                                // A new adapter is built over the whole list, including rows
                                // appended by earlier loads.
                                adaptadorVehiculos = new Adapter_Vehiculos(vehiculosListado, getContext());

                                // A la escucha por los elementos que fueron selecionados.
                                adaptadorVehiculos.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // getChildAdapterPosition gives the tapped card's adapter
                                        // position, which indexes the list. CLAV_VE becomes the
                                        // vehicle sent with the session.
                                        wClaveVehiculo = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getClaveVehiculo();

                                        // The description is brand, line and colour joined by
                                        // spaces, shown on the main screen.
                                        wDescripcionVehiculo = vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getMarcaVehiculo()
                                                +" "+vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getLineaVehiculo()
                                                +" "+ vehiculosListado.get(recyclerViewVehiculos.getChildAdapterPosition(view)).getColorVehiculo();


                                        txtDescripcionVehiculo.setText(wDescripcionVehiculo);

                                    }
                                });
                                recyclerViewVehiculos.setAdapter(adaptadorVehiculos);
                                frVehiculos.setVisibility(View.VISIBLE);

                                // Packages are loaded after vehicles whether or not parsing
                                // succeeded; the catch path below does the same.
                                new tiemposListado().execute();

                            } catch (JSONException e) {
                                // A parse failure hides the progress dialog and the vehicle frame
                                // but still goes on to load packages.
                                Procesando.hideProgress();
                                adaptadorVehiculos = new Adapter_Vehiculos(vehiculosListado, getContext());
                                frVehiculos.setVisibility(View.GONE);
                                new tiemposListado().execute();
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A request error hides the progress dialog and ends the chain here,
                            // so packages are not loaded.
                            Procesando.hideProgress();
                        }
                    }
            );

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Utils.getRequestQueue(getContext()).add(stringRequest);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    //*********** tiemposListado()*******************************************************************************************
    class tiemposListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_Tiempos,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Each object supplies MONT_TI, the price; TIEM_TI, the label kept
                                // in wTiempo; and VALO_TI, the minutes added.
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject tiempos = array.getJSONObject(i);
                                    tiemposListado.add(new Model_Tiempos(
                                            tiempos.getString("MONT_TI"),
                                            tiempos.getString("TIEM_TI"),
                                            tiempos.getString("VALO_TI")
                                    ));
                                }

                                adaptadorTiempos = new Adapter_Tiempos(tiemposListado, getContext());

                                //************* A la escucha por los elementos que fueron selecionados.
                                adaptadorTiempos.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Example: balance 50 with 20 already deposited, then a
                                        // tap on price 10 for 30 minutes. Deposited becomes 30 and
                                        // the new balance 20; since 50 >= 30, the minutes grow by
                                        // 30 and 20.00 is shown.
                                        wMonto = Integer.parseInt(tiemposListado.get(recyclerViewTiempos.getChildAdapterPosition(view)).getMonto());
                                        wTiempo = tiemposListado.get(recyclerViewTiempos.getChildAdapterPosition(view)).getTiempo();
                                        wValor = Integer.parseInt(tiemposListado.get(recyclerViewTiempos.getChildAdapterPosition(view)).getValor());

                                        wSaldoDepositado = wSaldoDepositado + wMonto;
                                        wSaldoNuevo = wSaldoUsuario - wSaldoDepositado;


                                        // The comparison is against the balance loaded from the
                                        // server, not the shown remainder, so the running total
                                        // can reach the full balance exactly.
                                        if(wSaldoUsuario >= wSaldoDepositado){
                                            wTotalTiempo = wTotalTiempo + wValor;

                                            txtSaldoUsuario.setText(String.valueOf(wSaldoNuevo)+".00");
                                            txtTiempoSeleccionado.setText(String.valueOf(wTotalTiempo));
                                        }else{
                                            // Over budget: with a price of 40 in the example,
                                            // deposited would be 60 > 50. It is put back to 20,
                                            // the minutes stay unchanged, and a notice appears.
                                            wSaldoDepositado = wSaldoDepositado - wMonto;
                                            wSaldoNuevo = wSaldoNuevo + wSaldoDepositado;
                                            wMensaje = "Exede el Saldo Disponible";
                                            int wIcono = R.drawable.ic_admiracion;
                                            VentanaNotificacion(wIcono,wMensaje);
                                        }
                                    }
                                });
                                recyclerViewTiempos.setAdapter(adaptadorTiempos);
                                // Last step of the load chain: hides the progress dialog that
                                // usuarioSaldo showed.
                                Procesando.hideProgress();

                            } catch (JSONException e) {
                                Procesando.hideProgress();
                                adaptadorTiempos = new Adapter_Tiempos(tiemposListado, getContext());
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Procesando.hideProgress();
                        }
                    }
            );

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Utils.getRequestQueue(getContext()).add(stringRequest);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    //*********** actualizarSaldo()*******************************************************************************************
    class actualizarSaldo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            // POSTs the user id and the deposited amount. The response body is not read, so any
            // successful reply navigates to a new Inicio fragment and marks its menu item.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,wURL_ActualizarSaldo,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Procesando.hideProgress();
                            Inicio = new Inicio();
                            showSelectedFragment(Inicio);
                            Principal.nvMenu.setSelectedItemId(R.id.inicio);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error, the user stays on this screen with the chosen values
                            // intact and sees the generic error dialog.
                            Procesando.hideProgress();
                            AlertaError();
                        }
                    }){
                @Override
                protected Map<String, String> getParams()throws AuthFailureError {
                    // Volley calls getParams when it builds the request body, so the values are
                    // those stored in the fields at that moment.
                    Map<String,String> parametros = new HashMap<>();
                    parametros.put("CLAV_US",wIdUsuario);
                    parametros.put("MONT_DE",String.valueOf(wSaldoDepositado));

                    return parametros;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Utils.getRequestQueue(getContext()).add(stringRequest);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    //*********** tiempoIniciar()*******************************************************************************************
    class tiempoIniciar extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This progress dialog stays up across the follow-up balance update and is hidden by
            // actualizarSaldo's listeners or by the error listener below.
            Procesando.showProgress(getContext(),"Aplicando Tiempo...", true);
        }
        @Override
        protected String doInBackground(String... args) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,wURL_IniciarTiempo,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The balance update is queued only after the session POST succeeds,
                            // so a failed session never deducts the amount.
                            wURL_ActualizarSaldo = wServidorWeb + "usuario_actualizar_saldo.php";
                            new actualizarSaldo().execute();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Procesando.hideProgress();
                            AlertaError();
                        }
                    }){
                @Override
                protected Map<String, String> getParams()throws AuthFailureError {
                    // All eight values come from earlier steps. The side code comes from the
                    // scan's fifth character or the radio choice, the times are FormatoConsulta
                    // strings, the deposit is in balance units and the time is in minutes.
                    Map<String,String> parametros = new HashMap<>();
                    parametros.put("CLAV_US",wIdUsuario);
                    parametros.put("CLAV_VE",wClaveVehiculo);
                    parametros.put("CLAV_ES",wClaveEspacio);
                    parametros.put("LADO_ES",wLadoEspacio);
                    parametros.put("HORA_IN",wHoraInicial);
                    parametros.put("HORA_FI",wHoraFinal);
                    parametros.put("MONT_DE",String.valueOf(wSaldoDepositado));
                    parametros.put("TIEM_DE",String.valueOf(wTotalTiempo));

                    return parametros;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Utils.getRequestQueue(getContext()).add(stringRequest);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }


}
