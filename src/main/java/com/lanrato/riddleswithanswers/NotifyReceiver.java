/*
 * Turns the reminder alarm's broadcast into a posted notification: onReceive reads the stored
 * reminder text from the app's private preferences, titles it with the app name, and makes a tap
 * open UnityPlayerActivity.
 */
package com.lanrato.riddleswithanswers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Fires on the reminder alarm that UnityPlayerActivity.MakeNotification sets, and posts the text
 * that SetNotificationTextAndroid stored under "NOTIF". Tapping the notification opens the game.
 */
public class NotifyReceiver extends BroadcastReceiver
{
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Falls back to an empty string when no text was ever stored, so the notification still
        // posts, only without body text.
        String text = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("NOTIF", "");
        String title = context.getString(R.string.app_name);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent openApp = new Intent(context, UnityPlayerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        // From Android O a notification must belong to a channel, so the channel is registered on
        // every delivery before the builder is bound to it; older versions build without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else {
            builder = new Notification.Builder(context);
        }

        builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The fixed id 1 makes a later reminder replace one still showing instead of adding a
        // second.
        notificationManager.notify(1, builder.build());
    }
}
