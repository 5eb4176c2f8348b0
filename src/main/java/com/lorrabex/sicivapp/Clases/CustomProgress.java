package com.lorrabex.sicivapp.Clases;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress overlay shown while a list loads: one small dialog with its message, shared by
 * every screen through getInstance().
 */
public class CustomProgress {

    private static CustomProgress instancia;
    private Dialog dialogo;

    public static CustomProgress getInstance() {
        if (instancia == null) {
            instancia = new CustomProgress();
        }
        return instancia;
    }

    /**
     * A new call replaces the dialog still shown, so that one hideProgress always closes it.
     */
    public void showProgress(Context context, String mensaje, boolean cancelable) {
        hideProgress();
        LinearLayout vista = new LinearLayout(context);
        vista.setGravity(Gravity.CENTER_VERTICAL);
        vista.setPadding(32, 32, 32, 32);
        vista.addView(new ProgressBar(context));
        TextView txtMensaje = new TextView(context);
        txtMensaje.setText(mensaje);
        vista.addView(txtMensaje);

        dialogo = new Dialog(context);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.setContentView(vista);
        dialogo.setCancelable(cancelable);
        dialogo.show();
    }

    public void hideProgress() {
        if (dialogo != null) {
            dialogo.dismiss();
            dialogo = null;
        }
    }
}
