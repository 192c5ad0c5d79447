/*
 * Handles a broadcast by picking one message at random from DailyMessages and posting it as a
 * high-priority notification on its own channel.
 */
package com.taltavik.japjishahib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String[] messages = DailyMessages.getMessages();
        // nextInt(length) yields 0 to length-1; an empty array would make it throw
        // IllegalArgumentException.
        String message = messages[new Random().nextInt(messages.length)];

        createNotification(context, message);
    }

    private void createNotification(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "daily_gurbani_channel";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 on; creating an id that already exists does not
            // reset settings the user has changed.
            NotificationChannel channel = new NotificationChannel(channelId, "Daily Gurbani", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Daily Gurbani Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

        // The fixed id 100 replaces the previous notification from this receiver instead of adding
        // another.
        manager.notify(100, notification);
    }
}
