/*
 * Posts the parking reminder on the "recordatorios" channel whenever the scheduled broadcast
 * arrives. Each post uses the same notification id, and tapping it opens Principal.
 */
package com.lorrabex.sicivapp.Clases;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorrabex.sicivapp.Pantallas.Principal;
import com.lorrabex.sicivapp.R;

/**
 * Fired by the alarm that Utils.setAlarm schedules: reminds the user that the parking time is
 * running out. Tapping the notification opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CANAL = "recordatorios";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification needs a registered channel or it is not shown, so the
        // channel is created before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CANAL, "Recordatorios", NotificationManager.IMPORTANCE_HIGH));
        }
        // Recent Android versions require a mutability flag on a PendingIntent. This one only
        // starts Principal and needs no extras filled in.
        PendingIntent abrir = PendingIntent.getActivity(context, 0,
                new Intent(context, Principal.class), PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes a later reminder replace one still shown instead of stacking.
        // Auto-cancel removes it once tapped.
        notificationManager.notify(1, new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(R.drawable.ic_admiracion)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Tu tiempo de estacionamiento está por terminar")
                .setContentIntent(abrir)
                .setAutoCancel(true)
                .build());
    }
}
