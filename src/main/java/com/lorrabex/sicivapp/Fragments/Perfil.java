/*
 * Builds the profile menu as a fixed in-memory list, shows it through Adapter_MenuPerfil, and
 * turns a row click into a fragment swap. The click listener finds the clicked row's index, reads
 * that entry's action string from the same list the adapter shows, and replaces the activity's
 * container with a new instance of the matching screen. Rows are listed in their order field's
 * order. Adding an entry takes both a list row and a matching switch case.
 */
package com.lorrabex.sicivapp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrabex.sicivapp.Adapters.Adapter_MenuPerfil;
import com.lorrabex.sicivapp.Fragments_AcercaDe.AcercaDe;
import com.lorrabex.sicivapp.Fragments_AcercaDe.AvisoPrivacidad;
import com.lorrabex.sicivapp.Fragments_AcercaDe.TerminosCondiciones;
import com.lorrabex.sicivapp.Models.Model_MenuPerfil;
import com.lorrabex.sicivapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile menu: type 1 rows are headings, type 2 rows open the screen their action names.
 */
public class Perfil extends Fragment {

    private RecyclerView recyclerViewMenu;
    private Adapter_MenuPerfil adaptadorMenu;
    List<Model_MenuPerfil> menuListado;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);

        recyclerViewMenu = view.findViewById(R.id.recyclerViewMenu_Perfil);
        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(getContext()));

        //Orden, tipo, icono (iconos/<icono>.png en el servidor), descripcion, accion
        menuListado = new ArrayList<>();
        // Heading rows carry an empty action, which matches no case below, so clicking them does
        // nothing.
        menuListado.add(new Model_MenuPerfil("1", "1", "", "Mi Cuenta", ""));
        menuListado.add(new Model_MenuPerfil("2", "2", "vehiculos", "Mis Vehículos", "RegistroVehiculos"));
        menuListado.add(new Model_MenuPerfil("3", "2", "recarga", "Recargar Saldo", "RecargaTiempo"));
        menuListado.add(new Model_MenuPerfil("4", "1", "", "Legal", ""));
        menuListado.add(new Model_MenuPerfil("5", "2", "acercade", "Acerca de", "AcercaDe"));
        menuListado.add(new Model_MenuPerfil("6", "2", "avisoprivacidad", "Aviso de Privacidad", "AvisoPrivacidad"));
        menuListado.add(new Model_MenuPerfil("7", "2", "terminoscondiciones", "Términos y Condiciones", "TerminosCondiciones"));

        // The adapter gets this same list object, so an adapter position and a menuListado index
        // always refer to the same entry.
        adaptadorMenu = new Adapter_MenuPerfil(menuListado, getContext());
        adaptadorMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildAdapterPosition maps the clicked row view back to its index. For
                // example, the third row gives 2 and the action "RecargaTiempo". An action with no
                // case is ignored.
                switch (menuListado.get(recyclerViewMenu.getChildAdapterPosition(view)).getAccionMenuPerfil()) {
                    case "RegistroVehiculos":
                        // A fresh fragment is built on every click, so a target screen starts from
                        // scratch each time.
                        showSelectedFragment(new RegistroVehiculos());
                        break;
                    case "RecargaTiempo":
                        showSelectedFragment(new RecargaTiempo());
                        break;
                    case "AcercaDe":
                        showSelectedFragment(new AcercaDe());
                        break;
                    case "AvisoPrivacidad":
                        showSelectedFragment(new AvisoPrivacidad());
                        break;
                    case "TerminosCondiciones":
                        showSelectedFragment(new TerminosCondiciones());
                        break;
                }
            }
        });
        recyclerViewMenu.setAdapter(adaptadorMenu);

        return view;
    }

    /**
     * Swaps into the same container Principal uses and leaves the bottom navigation's selected
     * item unchanged. With no back-stack entry, Back does not return to this menu.
     */
    private void showSelectedFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
}
