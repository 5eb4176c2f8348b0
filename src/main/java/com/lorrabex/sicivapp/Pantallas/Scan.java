package com.lorrabex.sicivapp.Pantallas;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The barcode scanner that IniciarTiempo starts: zxing's capture screen, declared in the manifest
 * with its capture theme.
 */
public class Scan extends CaptureActivity {
}
