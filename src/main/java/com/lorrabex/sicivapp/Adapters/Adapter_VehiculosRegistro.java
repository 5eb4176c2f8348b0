/*
 * Lists vehicles on a registration screen, one row each. The alias goes in one text view, and a
 * single description built from brand, line, colour and plate goes in the other. When holders are
 * created, the adapter reads the server base and city from the "Principal" preferences, and it
 * holds the app-wide Volley queue. Binding here issues no requests. Row clicks pass through the
 * adapter to the listener set with setOnClickListener.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.Models.Model_Vehiculos;
import com.lorrabex.sicivapp.R;

import java.util.List;

public class Adapter_VehiculosRegistro extends RecyclerView.Adapter<Adapter_VehiculosRegistro.ViewHolder> implements View.OnClickListener {

    /**
     * The adapter uses the caller's list by reference, and getItemCount reads its current size.
     */
    public List<Model_Vehiculos> vehiculosListado;
    Context context;
    private View.OnClickListener listener;
    RequestQueue request;
    String wServidorWeb;
    /**
     * This field is overwritten on every bind, so between binds it holds only the description of
     * the row bound last.
     */
    String wDescripcionVehiculo;
    String wCiudad;

    public Adapter_VehiculosRegistro(List<Model_Vehiculos> vehiculosListado, Context context) {
        this.vehiculosListado = vehiculosListado;
        this.context = context;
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
    public Adapter_VehiculosRegistro.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The preferences are re-read for each new holder.
        CargarConfiguracion();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listado_vehiculos_registro, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder does not register itself for clicks, so the adapter's listener is the only
        // one on the row.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //Cargando los datos del listado de vehículos
        holder.aliasVehiculo.setText(vehiculosListado.get(position).getAliasVehiculo());
        // The parts are joined with single spaces. For example, brand "A", line "B", colour "Rojo"
        // and plate "XYZ123" give "A B Rojo XYZ123". A null part appears as the text null through
        // string concatenation.
        wDescripcionVehiculo = vehiculosListado.get(position).getMarcaVehiculo() + " " + vehiculosListado.get(position).getLineaVehiculo() + " " + vehiculosListado.get(position).getColorVehiculo() + " " + vehiculosListado.get(position).getPlacaVehiculo();
        holder.descripcionVehiculo.setText(wDescripcionVehiculo);
        holder.setOnClickListeners();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        Context context;
        ImageView imgVehiculo;
        private TextView aliasVehiculo;
        private TextView descripcionVehiculo;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            aliasVehiculo = itemView.findViewById(R.id.txtAlias_ListadoVehiculosRegistro);
            descripcionVehiculo = itemView.findViewById(R.id.txtVehiculo_ListadoVehiculosRegistro);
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

    public void CargarConfiguracion() {
        SharedPreferences sharedPrincipal = context.getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = sharedPrincipal.getString("ServidorWeb", "");
        wCiudad = sharedPrincipal.getString("Ciudad", "");
    }


}
