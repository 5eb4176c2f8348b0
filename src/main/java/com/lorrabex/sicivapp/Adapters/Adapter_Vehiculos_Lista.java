/*
 * Binds vehicle records into rows of a plain list. It uses the same view ids as the grid adapter,
 * but inflates the listado_vehiculos layout. Alias, plate, brand, model and colour fill text
 * views, and a Volley request fetches each row's photo from a path on the server base stored in
 * the "Principal" preferences. Each request is kept as the image view's tag, so a recycled holder
 * cancels it and clears the old picture on rebind. Row clicks go through the adapter to the
 * listener given to setOnClickListener.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Models.Model_Vehiculos;
import com.lorrabex.sicivapp.R;

import java.util.List;

public class Adapter_Vehiculos_Lista extends RecyclerView.Adapter<Adapter_Vehiculos_Lista.ViewHolder> implements View.OnClickListener {
    /**
     * The caller's list is held by reference, so item count and contents follow it once the
     * adapter is notified.
     */
    public List<Model_Vehiculos> vehiculosListado;
    Context context;
    private View.OnClickListener listener;
    RequestQueue request;
    /**
     * Base address onto which CargarImagen appends the photo path. CargarConfiguracion refreshes
     * it for each new holder.
     */
    String wServidorWeb;
    String wCiudad;

    public Adapter_Vehiculos_Lista(List<Model_Vehiculos> vehiculosListado, Context context) {
        this.vehiculosListado = vehiculosListado;
        this.context = context;
        // Requests go to the app's one queue.
        request = Utils.getRequestQueue(context);
    }

    @Override
    public int getItemCount() {
        return vehiculosListado.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Adapter_Vehiculos_Lista.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Reading preferences here ensures wServidorWeb is set before any bind queues a photo
        // request.
        CargarConfiguracion();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listado_vehiculos, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder never registers itself, so clicks reach only this adapter and its forwarded
        // listener.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //Cargando los datos del listado de vehículos
        holder.aliasVehiculo.setText(vehiculosListado.get(position).getAliasVehiculo());
        holder.placaVehiculo.setText(vehiculosListado.get(position).getPlacaVehiculo());
        holder.marcaVehiculo.setText(vehiculosListado.get(position).getMarcaVehiculo());
        holder.modeloVehiculo.setText(vehiculosListado.get(position).getModeloVehiculo());
        holder.colorVehiculo.setText(vehiculosListado.get(position).getColorVehiculo());
        // The photo request is queued after the text is filled, so the row shows its details while
        // the image loads.
        CargarImagen(vehiculosListado.get(position).getUrlVehiculo(), holder);

        holder.setOnClickListeners();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        Context context;
        ImageView imgVehiculo;
        private TextView aliasVehiculo;
        private TextView placaVehiculo;
        private TextView marcaVehiculo;
        private TextView modeloVehiculo;
        private TextView colorVehiculo;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            aliasVehiculo = itemView.findViewById(R.id.txtAlias_ListadoVehiculos);
            placaVehiculo = itemView.findViewById(R.id.txtPlaca_ListadoVehiculos);
            marcaVehiculo = itemView.findViewById(R.id.txtMarca_ListadoVehiculos);
            modeloVehiculo = itemView.findViewById(R.id.txtModelo_ListadoVehiculos);
            colorVehiculo = itemView.findViewById(R.id.txtColor_ListadoVehiculos);
            imgVehiculo = itemView.findViewById(R.id.imgVehiculo_ListadoVehiculos);
        }

        void setOnClickListeners() {

        }


        public void setItem(Model_Vehiculos item) {

        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public void CargarImagen(String rutaImagen, final ViewHolder holder) {
        // A recycled row drops the request and the photo of the vehicle it showed before.
        if (holder.imgVehiculo.getTag() != null) ((ImageRequest) holder.imgVehiculo.getTag()).cancel();
        // Clearing the image keeps the previous vehicle's photo from showing while the new one
        // loads or after it fails.
        holder.imgVehiculo.setImageDrawable(null);
        // A getUrlVehiculo value of "v17" gives the base address followed by
        // fotografias/usuarios/v17.jpg, with the extension always added here.
        String urlImagen = wServidorWeb + "fotografias/usuarios/" + rutaImagen + ".jpg";
        // Width and height of 0 leave the bitmap at full decoded size. Both callbacks arrive on
        // the main thread, where views may be changed.
        ImageRequest imageRequest = new ImageRequest(urlImagen,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        holder.imgVehiculo.setImageBitmap(response);

                    }
                }, 0, 0, ImageView.ScaleType.CENTER, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A cancelled request delivers no callback, so only the current request
                        // can show this placeholder on failure.
                        holder.imgVehiculo.setImageResource(R.drawable.imagen_no_disponible);
                    }
                }
        );
        // The tag is stored before queueing so the next bind of this holder can cancel the
        // request. Cancelling a finished request changes nothing.
        holder.imgVehiculo.setTag(imageRequest);
        request.add(imageRequest);
    }

    public void CargarConfiguracion() {
        SharedPreferences sharedPrincipal = context.getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = sharedPrincipal.getString("ServidorWeb", "");
        // Read from the same "Principal" file with the same fallback to the default when the key
        // is absent.
        wCiudad = sharedPrincipal.getString("Ciudad", "");
    }


}
