package com.lorrabex.sicivapp.Pantallas;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only Sesiones.Actualizar(), which nothing calls, uses this screen.
 */
public class Contenedor extends AppCompatActivity {

    public void RestartActivity() {
        recreate();
    }
}
