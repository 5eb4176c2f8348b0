/*
 * Starts the app: it first writes the default server, user and city settings into the "Principal"
 * preferences, then lets the bottom navigation swap fragments in the container view. Every menu
 * choice builds a new fragment and replaces the current one with a fade, without a back-stack
 * entry. The settings are saved before any fragment is shown, so the screens that read them find
 * values on first launch.
 */
package com.lorrabex.sicivapp.Pantallas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrabex.sicivapp.Fragments.Infracciones;
import com.lorrabex.sicivapp.Fragments.Inicio;
import com.lorrabex.sicivapp.Fragments.IniciarTiempo;
import com.lorrabex.sicivapp.Fragments.Perfil;
import com.lorrabex.sicivapp.Fragments.Sesiones;
import com.lorrabex.sicivapp.R;

/**
 * The launcher: the bottom navigation nvMenu swaps the screens in container, starting on Inicio.
 */
public class Principal extends AppCompatActivity {

    /**
     * It is static so other classes can reach the bar, for example to read or set its selected
     * item. It holds the view of the most recently created Principal.
     */
    public static BottomNavigationView nvMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        GuardarConfiguracion();

        nvMenu = findViewById(R.id.nvMenu);
        // Returning true for every item marks the tapped item as selected.
        nvMenu.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.iniciarTiempo:
                        showSelectedFragment(new IniciarTiempo());
                        break;
                    case R.id.sesiones:
                        showSelectedFragment(new Sesiones());
                        break;
                    case R.id.infracciones:
                        showSelectedFragment(new Infracciones());
                        break;
                    case R.id.perfil:
                        showSelectedFragment(new Perfil());
                        break;
                    // Any item without its own case, the home item included, shows Inicio.
                    default:
                        showSelectedFragment(new Inicio());
                }
                return true;
            }
        });

        // After a recreation the fragment manager restores the fragment that was showing. Adding
        // Inicio then would throw away the restored screen.
        if (savedInstanceState == null) {
            showSelectedFragment(new Inicio());
        }
    }

    private void showSelectedFragment(Fragment fragment) {
        // commit() runs the swap asynchronously on the main thread, not before this method
        // returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    //Guardar - Configuracion: the shipped settings (values/configuracion.xml), only where missing
    public void GuardarConfiguracion() {
        SharedPreferences fTunel = getSharedPreferences("Principal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = fTunel.edit();
        // Each key is written only when absent, so a value stored earlier is never overwritten by
        // the shipped string.
        if (!fTunel.contains("ServidorWeb")) editor.putString("ServidorWeb", getString(R.string.ServidorWeb));
        if (!fTunel.contains("IdUsuario")) editor.putString("IdUsuario", getString(R.string.IdUsuario));
        if (!fTunel.contains("Ciudad")) editor.putString("Ciudad", getString(R.string.Ciudad));
        // commit() writes synchronously, so the keys are on disk before any screen reads them.
        editor.commit();
    }
}
