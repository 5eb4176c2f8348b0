/*
 * Records the bytes a screen hands to PDFView.fromBytes and then runs the real method through
 * Robolectric's reflector, so a test can compare the document the app loaded.
 */
package com.lorrabex.sicivapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.github.barteksc.pdfviewer.PDFView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Keeps the document handed to a PDFView, which renders natively and so can't under Robolectric.
 */
@Implements(PDFView.class)
public class ShadowPDFView extends ShadowViewGroup {

    @RealObject
    private PDFView pdfView;
    /**
     * Null until fromBytes runs. Each call replaces it, and tests in this package read it
     * directly.
     */
    byte[] documento;

    @Implementation
    protected PDFView.Configurator fromBytes(byte[] bytes) {
        documento = bytes;
        return reflector(PDFViewReflector.class, pdfView).fromBytes(bytes);
    }

    @ForType(PDFView.class)
    interface PDFViewReflector {
        @Direct
        PDFView.Configurator fromBytes(byte[] bytes);
    }
}
