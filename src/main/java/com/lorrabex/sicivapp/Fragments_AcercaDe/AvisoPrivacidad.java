/*
 * Displays a PDF in this fragment: onCreateView reads a base address from the "Principal"
 * preferences, adds "legal/avisoprivacidad.pdf", and starts CargarPDF with execute, giving it the
 * PDFView and the prCargando ProgressBar from fragment_legal_aviso_privacidad.
 */
package com.lorrabex.sicivapp.Fragments_AcercaDe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorrabex.sicivapp.Clases.CargarPDF;
import com.lorrabex.sicivapp.R;

/**
 * wServidorWeb is set only by CargarConfiguracion, which reads "ServidorWeb" through
 * getActivity(), so it needs the fragment to be attached; a missing key yields an empty string.
 */
public class AvisoPrivacidad extends Fragment {

    //Instancia - PdfViewer
    PDFView pdfView;

    //Instancia - ProgressBar
    ProgressBar progressBar;

    //Variables - Configuraciones
    String wServidorWeb;

    /**
     * The order matters: reading the preferences first keeps the address from starting with
     * "null". With an empty stored base the result is just the relative
     * "legal/avisoprivacidad.pdf".
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Vista - Contenedora
        View view = inflater.inflate(R.layout.fragment_legal_aviso_privacidad, container, false);

        //Cargar - Configuracion
        CargarConfiguracion();

        //Fijar - Urls pdf
        String url_pdf = wServidorWeb + "legal/avisoprivacidad.pdf";

        //pdfView - Instancia
        pdfView = view.findViewById(R.id.Pdf_AvisoPrivacidad);

        //prCargando - Instancia
        progressBar = view.findViewById(R.id.prCargando);

        //Cargar - Pdf
        new CargarPDF(pdfView,progressBar).execute(url_pdf);

        //Vista - View
        return view;
    }

    //Cargar - Configuracion
    public void CargarConfiguracion(){
        //fTunel - Instancia
        SharedPreferences fTunel = getActivity().getSharedPreferences("Principal",Context.MODE_PRIVATE);

        //Cargar - Configuracion
        wServidorWeb = fTunel.getString("ServidorWeb","");
    }
}
