/*
 * Inflates the home layout as Principal's starting screen. It requests nothing and keeps no state.
 */
package com.lorrabex.sicivapp.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorrabex.sicivapp.R;

/**
 * The home screen Principal opens on; it loads nothing.
 */
public class Inicio extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_inicio, container, false);
    }
}
