/*
 * Each row is the listado_descripcion layout, inflated in onCreateViewHolder with the adapter
 * itself as its click handler. onBindViewHolder then puts descripcion(item) for that position into
 * the row's TextView. onClick passes the clicked row View, not the item or its position, on to the
 * listener.
 */
package com.lorrabex.sicivapp.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.sicivapp.R;

import java.util.List;

/**
 * Shared by the picker adapters (times, amounts, brands, lines, colours): each row shows one text
 * that the subclass takes from its model. Row clicks go to the listener set through
 * setOnClickListener.
 */
public abstract class Adapter_Descripcion<T> extends RecyclerView.Adapter<Adapter_Descripcion.ViewHolder> implements View.OnClickListener {

    public List<T> listado;
    Context context;
    private View.OnClickListener listener;

    public Adapter_Descripcion(List<T> listado, Context context) {
        this.listado = listado;
        this.context = context;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract String descripcion(T item);

    @Override
    public int getItemCount() {
        return listado.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listado_descripcion, parent, false);
        // The adapter is registered rather than the listener, so a listener set after rows exist
        // still gets their clicks.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.descripcion.setText(descripcion(listado.get(position)));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView descripcion;

        public ViewHolder(View itemView) {
            super(itemView);
            descripcion = itemView.findViewById(R.id.txtDescripcion_ListadoDescripcion);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that come before any listener is set are dropped.
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
