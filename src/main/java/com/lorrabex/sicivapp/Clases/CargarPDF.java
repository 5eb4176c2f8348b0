/*
 * Reads the whole response at the first URL given to execute() into memory on a background thread.
 * On the main thread it then hides the progress bar and loads the bytes into the PDFView. Both
 * views are held from construction.
 */
package com.lorrabex.sicivapp.Clases;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF off the main thread, then hides the progress bar and hands the document to
 * the PDFView. A failed download leaves the PDFView empty.
 */
public class CargarPDF extends AsyncTask<String, Void, byte[]> {

    PDFView pdfView;
    ProgressBar progressBar;

    public CargarPDF(PDFView pdfView, ProgressBar progressBar) {
        this.pdfView = pdfView;
        this.progressBar = progressBar;
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Any status other than 200 counts as a failure, so an error page is never handed to
            // the PDF viewer as a document.
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream entrada = conexion.getInputStream()) {
                ByteArrayOutputStream pdf = new ByteArrayOutputStream();
                byte[] bloque = new byte[8192];
                // Copies in 8 KB blocks until read returns -1 at the end of the stream. For
                // example, a 1 MB file takes 128 full blocks.
                for (int leidos; (leidos = entrada.read(bloque)) != -1; ) {
                    pdf.write(bloque, 0, leidos);
                }
                return pdf.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] pdf) {
        // The bar is hidden before the null check, so it disappears on failure too.
        progressBar.setVisibility(View.GONE);
        if (pdf != null) {
            pdfView.fromBytes(pdf).load();
        }
    }
}
