package com.mercadopago.android.px.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Billing stand-in for MercadoPago's checkout, whose SDK no registry here serves. It takes the
 * checkout's public key and preference id as RecargaTiempo hands them on, starts no payment and
 * always ends unpaid, telling the user so.
 */
public class MercadoPagoCheckout {

    private final String preferenceId;

    private MercadoPagoCheckout(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    public void startPayment(Context context, int requestCode) {
        Toast.makeText(context, "Pago no realizado (preferencia " + preferenceId + ")", Toast.LENGTH_LONG).show();
    }

    public static class Builder {

        private final String preferenceId;

        public Builder(String publicKey, String preferenceId) {
            this.preferenceId = preferenceId;
        }

        public MercadoPagoCheckout build() {
            return new MercadoPagoCheckout(preferenceId);
        }
    }
}
