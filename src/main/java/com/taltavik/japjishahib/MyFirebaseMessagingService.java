/*
 * Responds to every incoming Firebase Cloud Messaging message, whatever its payload, by posting a
 * notification with fixed text that opens MainActivity. It then plays the default notification
 * sound and vibrates once.
 */
package com.taltavik.japjishahib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * With a constant id, each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    NotificationManager mNotificationManager;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Show a fixed notification
        showNotification(this, "My Title", "My Notification Message");

        // Play the notification sound
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
        // The sound is played directly, in addition to anything the channel plays.
        ringtone.play();

        // Handle looping for Android 9 (API 28) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ringtone.setLooping(false); // Disable looping for Android 9 and above
        }


        // Vibrate the phone
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern alternates off and on in milliseconds: wait 100, vibrate 300, pause 300,
        // vibrate 300; -1 means it does not repeat.
        vibrator.vibrate(new long[]{100, 300, 300, 300}, -1);
    }

    /**
     * Static, so other components can post the same kind of notification with their own text.
     */
    public static void showNotification(Context context, String title, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        // Uses request code 0 and an intent with no extras; FLAG_IMMUTABLE is required for
        // PendingIntents on API 31 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // On API 26 and above the notification appears only if a channel with the id "MyChannel"
        // has been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "MyChannel")
                .setSmallIcon(R.drawable.ic_baseline_add_box_24)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
