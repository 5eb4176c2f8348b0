/*
 * Downloads one photo through the app's shared Volley queue and shows it, or shows the placeholder
 * when the request fails. The URL joins the server base that Principal stores in the "Principal"
 * preferences with the relative path passed in the intent. The base is therefore read before the
 * request is built.
 */
package com.lorrabex.sicivapp.Pantallas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.lorrabex.sicivapp.Clases.Utils;
import com.lorrabex.sicivapp.R;

/**
 * Shows an infraction's photo full size: ServidorWeb + the extra wRutaFotografia, or nodisponible
 * when it can't be loaded.
 */
public class Fotografia extends AppCompatActivity {

    ImageView imgFotografia;
    String wServidorWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotografia);
        CargarConfiguracion();
        imgFotografia = findViewById(R.id.imgFotografia_Fotografia);

        // The two parts are joined with no separator added, so the stored base and the path extra
        // must fit together as they are. For example, the path
        // "fotografias/infracciones/F1001.jpg" is appended exactly as passed.
        String urlImagen = wServidorWeb + getIntent().getStringExtra("wRutaFotografia");
        // With 0 for both maximum width and maximum height, Volley decodes the image at full size,
        // and FIT_CENTER only matters when a limit is set.
        ImageRequest imageRequest = new ImageRequest(urlImagen,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        imgFotografia.setImageBitmap(response);
                    }
                }, 0, 0, ImageView.ScaleType.FIT_CENTER, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request failure, such as a missing file, a server error or no
                        // connection, falls back to the bundled placeholder.
                        imgFotografia.setImageResource(R.drawable.nodisponible);
                    }
                });
        Utils.getRequestQueue(this).add(imageRequest);
    }

    /**
     * This reads the same preferences file that Principal.GuardarConfiguracion fills, so the value
     * exists once the launcher has run.
     */
    public void CargarConfiguracion() {
        SharedPreferences sharedPrincipal = getSharedPreferences("Principal", Context.MODE_PRIVATE);
        wServidorWeb = sharedPrincipal.getString("ServidorWeb", "");
    }
}
