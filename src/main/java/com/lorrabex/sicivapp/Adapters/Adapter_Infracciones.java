/*
 * Fills RecyclerView rows with infraction records from a shared list. onCreateViewHolder reads the
 * server base address from the "Principal" preferences and inflates a row. onBindViewHolder copies
 * the folio, date, reason, location and three money amounts of the record at that position into
 * the row's text views. Row clicks go to the adapter, which passes them to the single listener set
 * through setOnClickListener. CargarImagen builds a photo address on the stored base and queues a
 * Volley image request on the app-wide queue. The request's callbacks then put either the bitmap
 * or a fallback drawable into the holder's image view.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Models.Model_Infracciones;
import com.lorrabex.sicivapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_Infracciones extends RecyclerView.Adapter<Adapter_Infracciones.ViewHolder> implements View.OnClickListener {

    /**
     * Two decimals with thousands grouping: in an English locale 1234.5 shows as 1,234.50 and 0 as
     * 0.00. The separators come from the default locale. One instance formats every row, which
     * works because RecyclerView binds rows on the UI thread.
     */
    DecimalFormat FormatoPesos = new DecimalFormat("#,##0.00");
    private SparseBooleanArray selectedItems;
    /**
     * The adapter keeps the caller's list by reference, so getItemCount reads the live size, and
     * edits to the list show once the adapter is notified.
     */
    public List<Model_Infracciones> infraccionesListado;
    Context context;

    private View.OnClickListener listener;

    RequestQueue request;
    /**
     * Set by CargarConfiguracion. Image URLs append a path straight onto it, so the stored value
     * needs its own trailing separator.
     */
    String wServidorWeb;

    public Adapter_Infracciones(List<Model_Infracciones> infraccionesListado, Context context) {
        this.infraccionesListado = infraccionesListado;
        this.context = context;
        // Requests go to the app's one Volley queue.
        request = Utils.getRequestQueue(context);
    }

    @Override
    public int getItemCount(){
        return infraccionesListado.size();
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public Adapter_Infracciones.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {

        // The base address is re-read for each new holder, so it is set before any bind or image
        // load that uses it.
        CargarConfiguracion();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listado_infracciones, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        // This runs after the ViewHolder constructor registered the holder itself. A View keeps
        // only one click listener, so the adapter replaces the holder, and clicks reach the
        // listener given to setOnClickListener.
        view.setOnClickListener(this);
        return viewHolder;

    }


    @Override
    public void  onBindViewHolder(final ViewHolder holder, final int position) {

        //Cargando los datos del listado de infracciones
        holder.folioInfraccion.setText(infraccionesListado.get(position).getFolioInfraccion());
        holder.fechaInfraccion.setText(infraccionesListado.get(position).getFechaInfraccion());
        holder.motivoInfraccion.setText(infraccionesListado.get(position).getMotivoInfraccion());
        holder.ubicacionInfraccion.setText(infraccionesListado.get(position).getUbicacionInfraccion());
        // The amounts arrive as strings. Double.parseDouble turns "1500.75" into a value shown as
        // 1,500.75, but it throws NumberFormatException on text such as "N/A", which aborts the
        // bind.
        holder.costoInfraccion.setText(FormatoPesos.format(Double.parseDouble(infraccionesListado.get(position).getCostoInfraccion())));
        holder.descuentoInfraccion.setText(FormatoPesos.format(Double.parseDouble(infraccionesListado.get(position).getDescuentoInfraccion())));
        holder.totalInfraccion.setText(FormatoPesos.format(Double.parseDouble(infraccionesListado.get(position).getTotalInfraccion())));

        //El estado de la infracción se oculta en ambos casos
        if(infraccionesListado.get(position).getEstadoInfraccion().equals("3") ){
            holder.estadoinfraccion.setVisibility(View.GONE);
        } else {
            holder.estadoinfraccion.setVisibility(View.GONE);
        }

        holder.setOnClickListeners();

    }


    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        Context context;
        ImageView imgInfraccion;
        private TextView folioInfraccion;
        private TextView fechaInfraccion;
        private TextView motivoInfraccion;
        private TextView ubicacionInfraccion;
        private TextView costoInfraccion;
        private TextView descuentoInfraccion;
        private TextView totalInfraccion;
        FrameLayout frCostoInfraccion;
        private TextView estadoinfraccion;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder registers for clicks on the row, but onCreateViewHolder then sets the
            // adapter as the listener of the same view.
            itemView.setOnClickListener(this);
            context = itemView.getContext();
            folioInfraccion = itemView.findViewById(R.id.txtFolioInfraccion_ListadoInfracciones);
            fechaInfraccion = itemView.findViewById(R.id.txtFechaInfraccion_ListadoInfracciones);
            motivoInfraccion = itemView.findViewById(R.id.txtMotivoInfraccion_ListadoInfracciones);
            ubicacionInfraccion = itemView.findViewById(R.id.txtUbicacionInfraccion_ListadoInfracciones);
            costoInfraccion = itemView.findViewById(R.id.txtCostoInfraccion_ListadoInfracciones);
            descuentoInfraccion = itemView.findViewById(R.id.txtDescuentoInfraccion_ListadoInfracciones);
            totalInfraccion = itemView.findViewById(R.id.txtTotalInfraccion_ListadoInfracciones);
            frCostoInfraccion = itemView.findViewById(R.id.frCostoInfraccion_ListadoInfracciones);
            estadoinfraccion = itemView.findViewById(R.id.txtEstadoInfraccion_ListadoInfracciones);

        }

        void setOnClickListeners() {

        }

        @Override
        public void onClick(View view) {
            // Sets the row's selected state, which any selector drawable in the row layout can
            // show.
            itemView.setSelected(true);
        }

        public void setItem(Model_Infracciones item) {

        }

    }

    @Override
    public void onClick(View view) {
        if (listener != null){
            listener.onClick(view);
        }
    }

    public void CargarImagen(String rutaImagen, final ViewHolder holder) {
        // For a rutaImagen of "abc" this gives the base address followed by
        // fotografias/usuarios/abc.jpg. The extension is added here, so rutaImagen must be the
        // bare name.
        String urlImagen = wServidorWeb + "fotografias/usuarios/" + rutaImagen + ".jpg";
        // Width and height limits of 0 make Volley decode the bitmap at full size, so the CENTER
        // scale type has no effect. Volley delivers both callbacks on the main thread, which lets
        // them touch the views.
        ImageRequest imageRequest = new ImageRequest(urlImagen,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        holder.imgInfraccion.setImageBitmap(response);

                    }
                }, 0, 0, ImageView.ScaleType.CENTER, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or decode failure shows the bundled placeholder drawable.
                        holder.imgInfraccion.setImageResource(R.drawable.imagen_no_disponible);
                    }
                }
        );
        // The shared queue runs the fetch off the main thread and returns at once.
        request.add(imageRequest);
    }

    public void CargarConfiguracion() {
        // Reads the ServidorWeb key from the private "Principal" preferences file. If the key is
        // absent, the given default is stored in the field.
        SharedPreferences sharedPrincipal = context.getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = sharedPrincipal.getString("ServidorWeb","");
    }

}
