/*
 * Shows one card per parking session in a RecyclerView and lets the user add time to a session,
 * end it early, or acknowledge a vehicle flagged with state "4". Each bound row runs its own
 * CountDownTimer toward the session's end time. When that timer ends on a state "0" session, the
 * row posts state "1" to the server. Button handlers, dialogs and the Volley requests hand data to
 * each other through shared adapter fields: session id, times, balance, amounts and URLs. Because
 * of that, each field must be set before the AsyncTask that reads it is started. Each AsyncTask
 * only puts a Volley request on the shared queue, and the work happens in that request's
 * callbacks.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Clases.CustomProgress;
import com.lorrabex.sicivapp.Models.Model_Sesiones;
import com.lorrabex.sicivapp.Models.Model_Tiempos;
import com.lorrabex.sicivapp.Models.Model_Vehiculos;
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

/**
 * The adapter is also the click listener of every row view, so a row tap goes to onClick below,
 * which passes it on to whatever listener was set with setOnClickListener.
 */
public class Adapter_Sesiones extends RecyclerView.Adapter<Adapter_Sesiones.ViewHolder> implements View.OnClickListener{

    /**
     * The same list the caller passed in, not a copy: ending a session removes its entry here, so
     * the caller's list shrinks too.
     */
    public List<Model_Sesiones> sesionesListado;//lista global que se utilizara para cargar
    Context context;
    private View.OnClickListener listener;
    /**
     * Obtained once from Utils and used for the balance, time-list, add, update and image
     * requests.
     */
    RequestQueue request;
    private Adapter_Tiempos adaptadorTiempos;
    private RecyclerView recyclerViewTiempos;
    /**
     * The field holds the rows of the time-options dialog; the inner AsyncTask class below has the
     * same name, so `new tiemposListado()` creates the task while `tiemposListado.add` fills this
     * list.
     */
    List<Model_Tiempos> tiemposListado;
    /**
     * Set each time SeleccionarTiempo builds the dialog; the time-option click handler calls it to
     * close that dialog.
     */
    Button btnCancelar;
    private static final int MY_SOCKET_TIMEOUT_MS = 10000;
    /**
     * Shared hand-off values: a click handler fills the id, times and URL, then starts a task
     * whose request reads them, so a later click on another row can overwrite them in between.
     */
    String wFechaInicial, wFechaFinal, wHoraInicial, wHoraFinal, wFechaActual, wHoraActual, wTiempo, wServidorWeb, wCiudad, wEstadoSesionActualizar, wIdSesion,
            wClaveUsuario, wURL_Tiempos, wMontoDepositado, wURL_UsuarioSaldo, wURL_AgregarSesion, wIdUsuario, wURL_TerminarSesion;
    Long wHoraAlertaMs, wHoraInicialMs, wHoraFinalMs, wHora;
    /**
     * wSaldoUsuario starts at the int default 0 and holds the server balance only after the
     * usuarioSaldo response arrives; wSaldoNuevo is the balance expected after a purchase.
     */
    int wMonto, wValor, wEstadoAparato, wSaldoInicial, wSaldoDepositado, wSaldoUsuario, wSaldoUsuarioInicial, wSaldoNuevo, wTotalDepositado;
    int wMinutosHora = 0, wTotalMinutosRestante = 0, wPesosDevolucion = 0, wTotalTiempo;
    /**
     * A single shared progress dialog, shown by the list and add tasks and hidden in their
     * callbacks.
     */
    CustomProgress Procesando = CustomProgress.getInstance();

    /**
     * Used to turn the rebuilt "yyyy/MM/dd HH:mm:ss" strings into Dates for the countdown and
     * refund math.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Produces the end-time text sent as HORA_FI when time is added, in the dash layout the
     * server's session times use.
     */
    SimpleDateFormat FormatoConsulta = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Hour:minute formatter, not referenced by the adapter's methods.
     */
    SimpleDateFormat FormatoHora = new SimpleDateFormat("HH:mm");


    //constructor de la clase
    public Adapter_Sesiones(List<Model_Sesiones> listaSesiones, Context context) {

        // The list is kept by reference; getItemCount and every handler index into it.
        this.sesionesListado = listaSesiones;
        this.context = context;
        // Context is kept because dialogs, toasts, preferences and the progress dialog all need
        // it.
        request = Utils.getRequestQueue(context);
    }

    @Override
    public int getItemCount() {
        return sesionesListado.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs before any row is bound, so the server address read here is available to
     * onBindViewHolder when it builds wURL_Tiempos.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        //cargo el archivo de configuracion como servidor
        CargarConfiguracion();

        //cargo el saldo del usuario
        wURL_UsuarioSaldo = wServidorWeb + "usuario_saldo.php?CLAV_US=" + wIdUsuario;
        // A balance request goes out for every view holder created, and the last response to
        // arrive sets wSaldoUsuario.
        new usuarioSaldo().execute();

        //listado_sesiones es la vista a utilizar
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listado_sesiones, viewGroup, false);
        //ViewHolder es la referencia a la clase ViewHolder que se encuentra en la parte inferior del Adaptador
        ViewHolder viewHolder = new ViewHolder(view);
        // The whole row view forwards its clicks through this adapter to the external listener.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Set on every bind; SeleccionarTiempo later starts the list request against this URL.
        wURL_Tiempos = wServidorWeb + "tiempos_listado.php";
        tiemposListado = new ArrayList<>();

        // An empty alias is shown as a fixed placeholder text.
        if (sesionesListado.get(position).getAliasVehiculo().equals("")){
            holder.aliasVehiculo.setText("No Especificado");
        }
        else {
            holder.aliasVehiculo.setText(sesionesListado.get(position).getAliasVehiculo());
        }

        holder.claveEspacio.setText(sesionesListado.get(position).getClaveEspacio());

        // Side codes "0", "1" and "2" each map to a label; any other value leaves the recycled
        // view's previous text in place.
        String wLadoEspacio = sesionesListado.get(position).getLadoEspacio().trim();
        if (wLadoEspacio.equals("0")){
            holder.ladoEspacio.setText("Sencillo");
        }
        else if (wLadoEspacio.equals("1")){
            holder.ladoEspacio.setText("Izquierdo");
        }
        else if (wLadoEspacio.equals("2")){
            holder.ladoEspacio.setText("Derecho");
        }

        holder.ubicacionEspacio.setText(sesionesListado.get(position).getUbicacionEspacio().trim());


        String wFechaInicio = sesionesListado.get(position).getHoraInicio();
        // The session time string is read by position as yyyy-MM-dd HH:mm:ss, so characters 11–13
        // are the hour and 14–16 the minutes, giving "HH:mm".
        String wHoraInicio = wFechaInicio.substring(11,13) + ":" + wFechaInicio.substring(14,16);
        holder.horaInicio.setText(wHoraInicio);

        String wFechaFin = sesionesListado.get(position).getHoraFinal();
        String wHoraFin = wFechaFin.substring(11,13) + ":" + wFechaFin.substring(14,16);
        holder.horaFinal.setText(wHoraFin);

        //validaciones de fecha para no cargar texto diferente al tiempo
        wFechaInicial = sesionesListado.get(position).getHoraInicio();
        wFechaFinal = sesionesListado.get(position).getHoraFinal();



        // Rebuilds the same timestamp with slashes so simpleDateFormat can parse it; indices 0–4
        // year, 5–7 month, 8–10 day, then hour, minute and second at 11, 14 and 17.
        wHoraInicial = wFechaInicial.substring(0,4) + "/" + wFechaInicial.substring(5,7) + "/" +
                wFechaInicial.substring(8,10) + " " + wFechaInicial.substring(11,13) + ":" + wFechaInicial.substring(14,16) + ":" + wFechaInicial.substring(17,19);

        wHoraFinal = wFechaFinal.substring(0,4) + "/" + wFechaFinal.substring(5,7) + "/" +
                wFechaFinal.substring(8,10) + " " + wFechaFinal.substring(11,13) + ":" + wFechaFinal.substring(14,16) + ":" + wFechaFinal.substring(17,19);

        // The current time is already in the slash layout, so the slicing below reproduces the
        // same text before parsing.
        wFechaActual = simpleDateFormat.format(System.currentTimeMillis());

        wHoraActual = wFechaActual.substring(0,4) + "/" + wFechaActual.substring(5,7) + "/" +
                wFechaActual.substring(8,10) + " " + wFechaActual.substring(11,13) + ":" + wFechaActual.substring(14,16) + ":" + wFechaActual.substring(17,19);

        //a formato para comparar fahcas
        Date fechaF = null, fechaA = null;
        try {
            // The parsed start time is not stored; this call only makes a malformed start string
            // go to the catch block.
            simpleDateFormat.parse(wHoraInicial);
            fechaF = simpleDateFormat.parse(wHoraFinal);
            fechaA = simpleDateFormat.parse(wHoraActual);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
        }
        // Milliseconds from now until the session end; negative once the end has passed.
        long diferencia = (fechaF.getTime() - fechaA.getTime());

        String wEstadoSesion = sesionesListado.get(position).getEstadoSesion();
        //el contador de la sesion que la fila mostraba antes se detiene
        if (holder.countDownTimer != null) holder.countDownTimer.cancel();
        // Any state other than "4" gets a running countdown and the add and end buttons; "4" shows
        // the flagged-vehicle notice with only the accept button.
        if (!wEstadoSesion.equals("4")){
            // State and id are copied into finals so the timer's onFinish uses this row's values
            // even after the shared fields change.
            final String wEstadoSesion1 = wEstadoSesion;
            final String wIdSesion1 = sesionesListado.get(position).getIdSesion();
            holder.btnTerminar.setVisibility(View.VISIBLE);
            holder.btnAgregar.setVisibility(View.VISIBLE);
            // Ticks every second; with a zero or negative duration CountDownTimer calls onFinish
            // right away, so an expired session shows the expired label at once.
            holder.countDownTimer = new CountDownTimer(diferencia, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Example: 90,061,000 ms left is 90,061 s, which gives 1 day, 1 hour, 1 minute
                    // and 1 second.
                    int dias = (int)(millisUntilFinished / 1000 / 86400);
                    int horas = (int)((millisUntilFinished / 1000 - 86400 * dias) / 3600);
                    int minutos = (int)((millisUntilFinished / 1000 - 86400 * dias - 3600 *horas) / 60);
                    int segundos = (int)((millisUntilFinished / 1000) % 60);

                    // Days are folded into hours, so the example above displays "25:01:01" instead
                    // of using a day field.
                    String countDownText = String.format("%02d:%02d:%02d", dias * 24 + horas, minutos, segundos);

                    holder.tiempoExpirado.setVisibility(View.GONE);
                    holder.vehiculoInfraccionado.setVisibility(View.GONE);
                    holder.btnAceptar.setVisibility(View.GONE);
                    holder.tiempoRestante.setVisibility(View.VISIBLE);
                    holder.tiempoRestante.setText(countDownText);
                }
                // Switches the row to the expired look whatever the state, but only a state "0"
                // session is reported to the server.
                public void onFinish() {
                    holder.tiempoExpirado.setVisibility(View.VISIBLE);
                    holder.tiempoRestante.setVisibility(View.GONE);
                    holder.btnAceptar.setVisibility(View.GONE);
                    holder.tiempoRestante.setText("00:00:00");
                    // Loads the shared fields that actualizarEstado copies when it is created:
                    // this session's id, no refund, and new state "1".
                    if (wEstadoSesion1.equals("0")){
                        //obtenemos la clave de la sesion para
                        wIdSesion = wIdSesion1;
                        wPesosDevolucion = 0;
                        wEstadoSesionActualizar = "1";
                        //actualizamo la session del usuario en el servidor
                        wURL_TerminarSesion = wServidorWeb + "usuario_actualizar_sesion.php";
                        new actualizarEstado().execute();
                    }
                }
            }.start();
        }
        else {
            holder.vehiculoInfraccionado.setVisibility(View.VISIBLE);
            holder.btnTerminar.setVisibility(View.GONE);
            holder.btnAgregar.setVisibility(View.GONE);
            holder.tiempoRestante.setVisibility(View.GONE);
            holder.tiempoExpirado.setVisibility(View.GONE);
            holder.btnAceptar.setVisibility(View.VISIBLE);
        }

        //agregar tiempo a la sesion
        holder.btnAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //obtenemos la clave de la sesion para
                wIdSesion = sesionesListado.get(position).getIdSesion();
                //obtenenmos la hora final que esta definida como la hora inicial para agregar tiempo
                wHoraInicial = sesionesListado.get(position).getHoraFinal();
                //ajustamos formato de tiempo para el adaptador donde almacenamos los tiempos
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    //extraemos el tiempo en ms de la cadena que almacena la hora
                    Date mDate = sdf.parse(wHoraInicial);
                    //obtenemos la hora de inicio de la sesion en ms
                    wHoraInicialMs = mDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                }
                // The new end time is worked out later from wHoraInicialMs, once the user picks an
                // option in the dialog that this opens.
                SeleccionarTiempo();
            }
        });

        //terminar la sesion
        holder.btnTerminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session is ended only from the "Si" button; the values below are read at
                // confirmation time, not when the dialog opens.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("");
                alertDialog.setMessage("Confirma de Desea terminar la Sesión ?");
                alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //obtenemos la clave de la sesion para
                        wIdSesion = sesionesListado.get(position).getIdSesion();
                        wFechaInicial = sesionesListado.get(position).getHoraInicio();
                        wFechaFinal = sesionesListado.get(position).getHoraFinal();

                        //formato de fechas en cadenas
                        wHoraInicial = wFechaInicial.substring(0,4) + "/" + wFechaInicial.substring(5,7) + "/" +
                                wFechaInicial.substring(8,10) + " " + wFechaInicial.substring(11,13) + ":" + wFechaInicial.substring(14,16) + ":" + wFechaInicial.substring(17,19);

                        wHoraFinal = wFechaFinal.substring(0,4) + "/" + wFechaFinal.substring(5,7) + "/" +
                                wFechaFinal.substring(8,10) + " " + wFechaFinal.substring(11,13) + ":" + wFechaFinal.substring(14,16) + ":" + wFechaFinal.substring(17,19);

                        wFechaActual = simpleDateFormat.format(System.currentTimeMillis());

                        wHoraActual = wFechaActual.substring(0,4) + "/" + wFechaActual.substring(5,7) + "/" +
                                wFechaActual.substring(8,10) + " " + wFechaActual.substring(11,13) + ":" + wFechaActual.substring(14,16) + ":" + wFechaActual.substring(17,19);

                        //obtenemos las fechas en cadena convertidas a tipo date para poder calcular el restante
                        Date fechaF = null, fechaA = null;
                        // Stays empty if parsing fails, and then the substring calls below throw.
                        String wRestante = "";
                        try {
                            simpleDateFormat.parse(wHoraInicial);
                            fechaF = simpleDateFormat.parse(wHoraFinal);
                            fechaA = simpleDateFormat.parse(wHoraActual);

                            //llamamos a funcion que calcula las diferencias para determinar la hora restante
                            wRestante = getDiferencia(fechaA, fechaF);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(context, ""+e, Toast.LENGTH_SHORT).show();
                        }
                        //extraccion de horas y minutos por separado para poder realizar calculos aritmeticos
                        int wHorasRestantes = Integer.parseInt(wRestante.substring(0,2));
                        // getDiferencia returns "HH:MM:SS" with days folded into hours, so
                        // characters 0–2 are hours and 3–5 minutes; seconds are dropped.
                        int wMinutosRestantes = Integer.parseInt(wRestante.substring(3,5));

                        // Example: "01:37:20" left gives 60 + 37 = 97 minutes, and integer
                        // division by 15 sends 6 as MONT_RE; under 15 minutes left sends 0.
                        if (wHorasRestantes > 0){
                            //obtenemos los minutos contenidos en esa hora
                            wMinutosHora = wHorasRestantes * 60;
                        }
                        else {
                            wMinutosHora = 0;
                        }

                        //Total de minutos restantes
                        wTotalMinutosRestante = wMinutosHora + wMinutosRestantes;

                        //calculamos el total de devolucion
                        wPesosDevolucion = wTotalMinutosRestante / 15;

                        //quitamos la sesion del listado
                        sesionesListado.remove(position);
                        // The item is removed from the shared list before notifying, and the whole
                        // list is then redrawn so the positions captured by other rows' handlers
                        // are refreshed.
                        notifyItemRemoved(position);
                        notifyDataSetChanged();

                        //mandamos ejecutar la actualizacion de la sesion en el servidor
                        wEstadoSesionActualizar = "3";
                        //actualizamo la session del usuario en el servidor
                        wURL_TerminarSesion = wServidorWeb + "usuario_actualizar_sesion.php";
                        // actualizarEstado copies id, refund and state "3" when it is created
                        // here, so a later click cannot change what this request sends.
                        new actualizarEstado().execute();
                    }
                });

                // "No" only closes the dialog, leaving the session untouched.
                alertDialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });

        //aceptar el aviso de vehiculo infraccionado
        holder.btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //obtenemos la clave de la sesion para
                wIdSesion = sesionesListado.get(position).getIdSesion();
                // The flagged session is sent with new state "5" and no refund; the row stays in
                // the list until the data is reloaded.
                wPesosDevolucion = 0;
                wEstadoSesionActualizar = "5";
                //actualizamo la session del usuario en el servidor
                wURL_TerminarSesion = wServidorWeb + "usuario_actualizar_sesion.php";
                new actualizarEstado().execute();
            }
        });

        holder.setOnClickListeners();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Stops the timer of a row leaving the screen so it stops updating a view that will be
        // reused for another session.
        if (holder.countDownTimer != null) holder.countDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        // Row clicks are ignored until a listener has been set.
        if (listener != null){
            listener.onClick(view);
        }
    }

    /**
     * Builds the photo URL from the stored server, the city and the given name plus ".jpg"; max
     * width and height 0 ask Volley not to scale the bitmap down, and any error shows the fallback
     * drawable.
     */
    public void CargarImagen(String rutaImagen, final ViewHolder holder){

        String urlImagen = wServidorWeb + "siciv/" + wCiudad + "/fotografias/usuarios/" + rutaImagen + ".jpg";

        //creamos el objeto
        ImageRequest imageRequest = new ImageRequest(urlImagen, new Response.Listener<Bitmap>() {
            @Override
            //cargamos el resultado en el imageView
            public void onResponse(Bitmap response) {

                holder.imgVehiculo.setImageBitmap(response);

            }
        }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                holder.imgVehiculo.setImageResource(R.drawable.imagen_no_disponible);
            }
        });
        request.add(imageRequest);
    }

    //funcion para cargar el archivo de conexion al servidor php
    public void CargarConfiguracion()
    {
        //cargo los datos de la aplicacion
        SharedPreferences prefs = context.getSharedPreferences("Principal", Context.MODE_PRIVATE);
        // Missing keys give empty strings, which leave every request URL without a server prefix.
        wServidorWeb = prefs.getString("ServidorWeb", "");
        wCiudad = prefs.getString("Ciudad", "");
        wIdUsuario = prefs.getString("IdUsuario", "");
    }

    public void TerminarSesion() {
    }

    //Holder
    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * View references found once per row view and reused across binds.
         */
        private TextView aliasVehiculo, claveEspacio, ladoEspacio, ubicacionEspacio, horaInicio, horaFinal, tiempoRestante, tiempoExpirado,
                horaActual, vehiculoInfraccionado;
        Button btnTerminar, btnAgregar, btnAceptar;
        private Date eventDate, presentDate;
        private Calendar calendar;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        private TextView countDown;
        private long initialTime;
        Context context;
        ImageView imgVehiculo;

        /**
         * One timer per row view, replaced on every bind and cancelled on recycle, so a view never
         * counts down two sessions at once.
         */
        private CountDownTimer countDownTimer;

        public ViewHolder(View itemView) {
            super(itemView);

            // Only the widgets found here are assigned; the other fields keep their defaults.
            context = itemView.getContext();
            aliasVehiculo = itemView.findViewById(R.id.txtAlias_ListadoSesiones);
            claveEspacio = itemView.findViewById(R.id.txtClaveEspacio_ListadoSesiones);
            ladoEspacio = itemView.findViewById(R.id.txtLadoEspacio_ListadoSesiones);
            ubicacionEspacio = itemView.findViewById(R.id.txtUbicacionEspacio_ListadoSesiones);
            horaInicio = itemView.findViewById(R.id.txtHoraInicio_ListadoSesiones);
            horaFinal = itemView.findViewById(R.id.txtHoraFinal_ListadoSesiones);
            tiempoRestante = itemView.findViewById(R.id.txtTiempoRestante_ListadoSesiones);
            tiempoExpirado = itemView.findViewById(R.id.txtTiempoExpirado_ListadoSesiones);
            vehiculoInfraccionado = itemView.findViewById(R.id.txtVehiculoInfraccionado_ListadoSesiones);
            btnTerminar = itemView.findViewById(R.id.btnTerminar_ListadoSesiones);
            btnAgregar = itemView.findViewById(R.id.btnAgregar_ListadoSesiones);
            btnAceptar = itemView.findViewById(R.id.btnAceptar_ListadoSesiones);
        }

        void setOnClickListeners() {
        }

        public void setItem(Model_Vehiculos Model_Vehiculos) {

        }

        @Override
        public void onClick(View view) {

        }
    }

    //Funcion que obtiene el resutado amostrar en la aplicacion en formato de horas minutos y segundos
    public String getDiferencia(Date d1, Date d2) {
        //milisegundos
        long diff = d2.getTime() - d1.getTime();
        // Splits the gap step by step: divide by the unit to get the count, then keep the
        // remainder for the next smaller unit.
        long diffSegundos, diffMinutos, diffHoras, diffDias;
        // Unit sizes in milliseconds: 1,000, 60,000, 3,600,000 and 86,400,000.
        long segundo = 1000, minuto = (segundo * 60), hora = (minuto * 60), dia = (hora * 24);
        String wTiempoRestante;

        // Example: a 93,784,000 ms gap is 1 day, 2 hours, 3 minutes and 4 seconds, which is
        // returned as "26:03:04".
        if ((d2.getTime() - d1.getTime()) > 0) {
            diffDias = (diff / dia);
            diff = (diff % dia);
            diffHoras = (diff / hora);
            diff = (diff % hora);
            diffMinutos = (diff / minuto);
            diff = (diff % minuto);
            diffSegundos = (diff / segundo);

            wTiempoRestante = String.format("%02d:%02d:%02d", diffDias * 24 + diffHoras, diffMinutos, diffSegundos);

        } else {
            diffHoras = 0;
            diffMinutos = 0;
            diffSegundos = 0;

            // A zero or negative gap always gives "00:00:00", because diffMinutos is 0 and the
            // other arguments have no placeholders.
            wTiempoRestante = String.format("00:%02d:00", diffHoras, diffMinutos, diffSegundos);
        }
        return wTiempoRestante;
    }

    /**
     * Reads the user's balance from the first element of the JSON array the server returns, taking
     * its MONT_SA field.
     */
    class usuarioSaldo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            //peticion para traer el saldo del usuario del servidor
            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_UsuarioSaldo, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        // A missing key, an empty array or non-array text throws JSONException and
                        // leaves the previous balance in place.
                        wSaldoUsuario = jsonObject.getInt("MONT_SA");

                        // The starting balance is kept apart; only wSaldoUsuario later drops when
                        // time is bought.
                        wSaldoUsuarioInicial = wSaldoUsuario;
                    }
                    catch (JSONException e) {

                        //creamos el adaptador con el listado de tiempos
                        adaptadorTiempos = new Adapter_Tiempos(tiemposListado, context);

                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, ""+error, Toast.LENGTH_SHORT).show();
                }
            });

            // Each try waits 10,000 ms, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //añadimos la peticion a la cola de peticiones
            request.add(stringRequest);

            // doInBackground only enqueues the request and returns; the result arrives later
            // through the listener on the main thread, so onPostExecute has nothing to do.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    /**
     * Fills the time-option list from the server and attaches the adapter that handles the user's
     * choice to the dialog's grid.
     */
    class tiemposListado extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every path through the callbacks hides this progress dialog: success, malformed JSON
            // and network error.
            Procesando.showProgress(context, "Cargando Listado..", true);
        }

        @Override
        protected String doInBackground(String... args) {

            //peticion para traer el listado de tiempos del servidor
            StringRequest stringRequest = new StringRequest(Request.Method.GET, wURL_Tiempos, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Each element adds one option built from MONT_TI, TIEM_TI and VALO_TI,
                        // appended to the list that SeleccionarTiempo cleared just before.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            tiemposListado.add(new Model_Tiempos(jsonObject.getString("MONT_TI"), jsonObject.getString("TIEM_TI"),
                                    jsonObject.getString("VALO_TI")));
                        }
                        //creamos el adaptador con el listado de tiempos
                        adaptadorTiempos = new Adapter_Tiempos(tiemposListado, context);
                        adaptadorTiempos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //tomamos el valor del monto seleccionado
                                wMonto = Integer.parseInt(tiemposListado.get(recyclerViewTiempos.getChildAdapterPosition(view)).getMonto());

                                //tomamos el tiempo
                                wTiempo = tiemposListado.get(recyclerViewTiempos.getChildAdapterPosition(view)).getTiempo();

                                //tomamos el valor en minutos en formato entero
                                wValor = Integer.parseInt(tiemposListado.get(recyclerViewTiempos.getChildAdapterPosition(view)).getValor());

                                // The option value is minutes turned into milliseconds, for
                                // example 30 becomes 1,800,000.
                                int wMinutos = wValor * 60 * 1000;

                                // The added time starts at the session's current end time, set by
                                // the add button, so the new end is old end plus the chosen
                                // minutes.
                                wHoraFinalMs = wHoraInicialMs + wMinutos;

                                // Sent as HORA_FI in yyyy-MM-dd HH:mm:ss form.
                                wHoraFinal = FormatoConsulta.format(wHoraFinalMs);

                                //saldo inicial - el valor del tiempo ha agregar a la sesión
                                wSaldoDepositado = wMonto;
                                // Example: balance 50 and price 20 give 30, which becomes the
                                // balance only after the add request succeeds.
                                wSaldoNuevo = wSaldoUsuario - wSaldoDepositado;

                                // A price equal to the balance is allowed and leaves 0.
                                if (wSaldoUsuario >= wSaldoDepositado) {

                                    //el tiempo elegido en minutos
                                    wTotalTiempo = wValor;
                                    wEstadoSesionActualizar = "0";

                                    //llamamos al asyncTask donde se realiza el proceso de agregar el tiempo a la sesion
                                    wURL_AgregarSesion = wServidorWeb + "usuario_agregar_sesion.php";
                                    new agregarSesion().execute();
                                }
                                else {
                                    // Here wSaldoDepositado becomes 0, so wSaldoNuevo keeps its
                                    // value and no request is sent.
                                    wSaldoDepositado = wSaldoDepositado - wMonto;
                                    wSaldoNuevo = wSaldoNuevo + wSaldoDepositado;
                                    Toast.makeText(context, "Excede el Saldo Disponible", Toast.LENGTH_SHORT).show();
                                }

                                // Closes the option dialog whether or not the purchase went ahead.
                                btnCancelar.callOnClick();
                            }
                        });
                        //se acarga el listado en formato de grilla
                        recyclerViewTiempos.setAdapter(adaptadorTiempos);

                        Procesando.hideProgress();
                    }
                    catch (JSONException e) {
                        Procesando.hideProgress();
                        //creamos el adaptador con el listado de tiempos
                        adaptadorTiempos = new Adapter_Tiempos(tiemposListado, context);

                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Procesando.hideProgress();
                }
            });

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //añadimos la peticion a la cola de peticiones
            request.add(stringRequest);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    /**
     * Posts the extra time for the session held in the shared fields: new end time, amount paid,
     * minutes bought and state "0".
     */
    class agregarSesion extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Procesando.showProgress(context, "Agregando Tiempo a la Sesión...", true);
        }

        @Override
        protected String doInBackground(String... args) {

            //peticion para agregar tiempo a la sesion en el servidor
            StringRequest stringRequest = new StringRequest(Request.Method.POST, wURL_AgregarSesion, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The local balance drops only on a server response, so a failed request
                    // leaves it unchanged.
                    Procesando.hideProgress();
                    //el saldo guardado baja con lo pagado
                    wSaldoUsuario = wSaldoNuevo;
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Procesando.hideProgress();
                    Toast.makeText(context, ""+error, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> parametros = new HashMap<>();
                    // Volley builds these parameters when it sends the request, so the shared
                    // fields are read at that moment, not when the task was started.
                    parametros.put("ID", wIdSesion);
                    parametros.put("CLAV_US", wIdUsuario);
                    parametros.put("HORA_FI", wHoraFinal);
                    parametros.put("MONT_DE", String.valueOf(wSaldoDepositado));
                    parametros.put("TIEM_DE", String.valueOf(wTotalTiempo));
                    parametros.put("ESTA_SE", wEstadoSesionActualizar);
                    return parametros;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            //añadimos la peticion a la cola de peticiones
            request.add(stringRequest);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    class actualizarEstado extends AsyncTask<String, String, String> {

        //los datos de esta sesion se toman al crear la peticion, otra fila puede cambiarlos antes del envio
        final String wIdSesion = Adapter_Sesiones.this.wIdSesion, wEstadoSesionActualizar = Adapter_Sesiones.this.wEstadoSesionActualizar;
        /**
         * With the two copies on the line above, these are the only values frozen at creation; the
         * user id and URL are still read from the adapter when the request is built.
         */
        final int wPesosDevolucion = Adapter_Sesiones.this.wPesosDevolucion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            //peticion para actualizar el estado de la sesion en el servidor
            StringRequest stringRequest = new StringRequest(Request.Method.POST, wURL_TerminarSesion, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are shown as a toast prefixed with "1"; a successful response
                    // is ignored.
                    Toast.makeText(context, "1"+error, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> parametros = new HashMap<>();
                    // These names point to the copies taken when the task was created, which hide
                    // the adapter fields of the same names.
                    parametros.put("ID", wIdSesion);
                    parametros.put("CLAV_US", wIdUsuario);
                    parametros.put("MONT_RE", String.valueOf(wPesosDevolucion));
                    parametros.put("ESTA_SE", wEstadoSesionActualizar);
                    return parametros;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            //añadimos la peticion a la cola de peticiones
            request.add(stringRequest);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

    /**
     * Opens the time-picker dialog with an empty grid, then clears the shared option list and
     * reloads it from the server; the grid fills when the list response arrives.
     */
    private void SeleccionarTiempo() {

        //mostramos los tiempos
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //cargamos la vista donde se cargaran los tiempos (ventana_tiempos)
        View textEntryView = LayoutInflater.from(context).inflate(R.layout.ventana_tiempos, null);

        //se carga la vista en el builder
        builder.setView(textEntryView);

        //recyclerView que sera encargado de cargar los tiempos
        recyclerViewTiempos = textEntryView.findViewById(R.id.recyclerViewTiempos_VentanaTiempos);
        // Lets the RecyclerView skip size recalculation when its content changes.
        recyclerViewTiempos.setHasFixedSize(true);

        //setear el recyclerView en Grid
        recyclerViewTiempos.setLayoutManager(new GridLayoutManager(context, 2));

        //si se cancela se cierra la ventana
        builder.setCancelable(true);

        //lamammos al constructor de de la clase AlertDialog donde está la ventana
        AlertDialog alert = builder.create();
        alert.show();
        // The window exists only once the dialog is shown, so the transparent background is set
        // after show().
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //accion al boton Cancelar
        btnCancelar = textEntryView.findViewById(R.id.btnCancelar_VentanaTiempos);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses the dialog; the option handler also calls it through
                // callOnClick to close the picker after a choice.
                alert.dismiss();
            }
        });
        //borramos la lista de tiempos almacenados inicialmente
        tiemposListado.clear();
        //cargamos de nuevo los datos desde el servidor
        new tiemposListado().execute();
    }
}
