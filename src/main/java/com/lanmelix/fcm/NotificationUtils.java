/*
 * Wraps the NotificationManager lookup, channel creation and builder setup behind one call, which
 * posts a notification that opens its intent when tapped. Every post goes through the single
 * CHANNEL_ID channel.
 */
package com.lanmelix.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanmelix.helper.Util;

/**
 * Posts the app's notifications, each under the next id from Util.getLastNotificationId.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "notifications";

    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Posts a notification that opens pendingIntent when tapped and then goes away.
     */
    public void showSmallNotification(String title, String message, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; older versions post without one, and
        // NotificationCompat ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is named after the current title, so the name shown for it in the system
            // settings follows the latest call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(Util.getLastNotificationId(context), builder.build());
    }
}
