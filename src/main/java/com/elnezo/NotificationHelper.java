/*
 * Builds and posts the app-update notification on the "app_updates" channel. Tapping it opens
 * downloadUrl in whatever app handles ACTION_VIEW for that URI.
 */
package com.elnezo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Posts the update notification; a tap opens the download URL.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "app_updates";
    /**
     * A fixed id, so each new update notification replaces the one still showing instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    public static void showNotification(Context context, String title, String text, String downloadUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists leaves its importance as it was, so this can
        // run on every call.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.txt_app_updates), NotificationManager.IMPORTANCE_DEFAULT));

        Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        // FLAG_IMMUTABLE declares the intent's mutability, which newer Android versions require.
        // FLAG_UPDATE_CURRENT refreshes a matching PendingIntent already held under request code
        // 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openURL,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
