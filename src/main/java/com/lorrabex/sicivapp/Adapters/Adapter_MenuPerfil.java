/*
 * Shows profile menu entries in a RecyclerView and chooses between two description views by each
 * entry's type string. Type "1" puts the text in the first view. Type "2" puts it in the second
 * view and loads an icon from the server. Each icon's ImageRequest is kept as the icon view's tag,
 * so the next bind of a recycled holder can cancel it first. Row clicks reach the adapter, which
 * passes them to the listener set through setOnClickListener.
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
import com.lorrabex.sicivapp.Models.Model_MenuPerfil;
import com.lorrabex.sicivapp.R;

import java.util.List;

public class Adapter_MenuPerfil extends RecyclerView.Adapter<Adapter_MenuPerfil.ViewHolder> implements View.OnClickListener {

    public List<Model_MenuPerfil> menuListado;
    Context context;
    private View.OnClickListener listener;
    RequestQueue request;
    /**
     * Base address read from preferences. Icon URLs append iconos/<name>.png directly onto it.
     */
    String wServidorWeb;

    public Adapter_MenuPerfil(List<Model_MenuPerfil> menuListado, Context context) {
        this.menuListado = menuListado;
        this.context = context;
        // Requests go to the app's one queue.
        request = Utils.getRequestQueue(context);
    }

    @Override
    public int getItemCount() {
        return menuListado.size();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Adapter_MenuPerfil.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Re-reading here ensures the base address is set before any bind calls cargarIcono.
        CargarConfiguracion();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listado_menu_perfil, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The holder never registers itself, so this adapter is the only click path for a row.
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A recycled row drops the request and the icon of the row it showed before.
        if (holder.iconoMenuPerfil.getTag() != null) ((ImageRequest) holder.iconoMenuPerfil.getTag()).cancel();
        // Clearing the icon first means a type "1" row, which loads no icon, shows none. A type
        // "2" row stays blank until its own icon or the fallback arrives.
        holder.iconoMenuPerfil.setImageDrawable(null);
        // Types other than "1" and "2" match neither branch, so both text views keep the
        // visibility and text of the holder's previous binding, while the icon is cleared.
        if (menuListado.get(position).getTipoMenuPerfil().equals("1")){
            holder.descripcionMenuPerfil.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's space, so rows of both types lay
            // out at the same size.
            holder.descripcionMenuPerfil2.setVisibility(View.INVISIBLE);
            holder.descripcionMenuPerfil.setText(menuListado.get(position).getDescripcionMenuPerfil());
        }

        if (menuListado.get(position).getTipoMenuPerfil().equals("2")){
            holder.descripcionMenuPerfil.setVisibility(View.INVISIBLE);
            holder.descripcionMenuPerfil2.setVisibility(View.VISIBLE);
            holder.descripcionMenuPerfil2.setText(menuListado.get(position).getDescripcionMenuPerfil());
            cargarIcono(menuListado.get(position).getIconoMenuPerfil(), holder);
        }

        holder.setOnClickListeners();
    }


    /**
     * The class is static, so holders keep no reference to the adapter. The enclosing adapter can
     * still read their private views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        Context context;
        private ImageView iconoMenuPerfil;
        private TextView accionMenuPerfil;
        private TextView tipoMenuPerfil;
        private TextView descripcionMenuPerfil;
        private TextView descripcionMenuPerfil2;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            iconoMenuPerfil = itemView.findViewById(R.id.imgIcono_MenuPerfil);
            descripcionMenuPerfil = itemView.findViewById(R.id.txtDescripcion_MenuPerfil);
            descripcionMenuPerfil2 = itemView.findViewById(R.id.txtDescripcion2_MenuPerfil);
        }

        void setOnClickListeners() {

        }


        public void setItem(Model_MenuPerfil item) {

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

    public void cargarIcono(String rutaImagen, final ViewHolder holder) {
        // An icon name of "perfil" gives the base address followed by iconos/perfil.png.
        String urlImagen = wServidorWeb + "iconos/" + rutaImagen + ".png";
        ImageRequest imageRequest = new ImageRequest(urlImagen,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        holder.iconoMenuPerfil.setImageBitmap(response);

                    }
                }, 0, 0, ImageView.ScaleType.CENTER, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley delivers nothing for a cancelled request, so this fallback shows
                        // only when the current request fails.
                        holder.iconoMenuPerfil.setImageResource(R.drawable.nodisponible);
                    }
                }
        );
        // The request is stored before it is queued, so the next onBindViewHolder on this holder
        // can cancel it. Cancelling one that has already finished changes nothing.
        holder.iconoMenuPerfil.setTag(imageRequest);
        request.add(imageRequest);
    }

    public void CargarConfiguracion() {
        // Reads ServidorWeb from the private "Principal" preferences. A missing key yields the
        // default.
        SharedPreferences sharedPrincipal = context.getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = sharedPrincipal.getString("ServidorWeb", "");
    }

}
