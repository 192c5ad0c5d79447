/*
 * Fires both notification paths directly and inspects what NotificationManager's shadow recorded.
 * One path is a push message handled by MyFirebaseMessagingService; the other replays the
 * broadcast behind the alarm that MainActivity schedules. Each test starts MainActivity first,
 * since that creates the channel and the alarm.
 */
package com.taltavik.japjishahib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Test
    public void pushMessagePostsNotificationThatOpensTheAppAndVibrates() {
        // Creates MyChannel, which the service posts on.
        Robolectric.setupActivity(MainActivity.class);
        // The device's part: a sound at the default notification URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());

        // An empty bundle: the title and text checked below are fixed by the service, not read
        // from the message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new Bundle()));

        // 1 is the notification id the service uses.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("MyChannel", notification.getChannelId());
        assertEquals("My Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("My Notification Message", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Vibration pattern in milliseconds: wait 100, vibrate 300, pause 300, vibrate 300.
        assertArrayEquals(new long[]{100, 300, 300, 300}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
    }

    @Test
    public void dailyAlarmPostsOneOfTheDailyMessages() {
        MainActivity start = Robolectric.setupActivity(MainActivity.class);
        AlarmManager alarms = start.getSystemService(AlarmManager.class);
        // Replays the exact intent the daily alarm holds instead of waiting a day.
        new NotificationReceiver().onReceive(app, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());

        // The daily message uses id 100 and its own channel, apart from push messages.
        Notification notification = shadowOf(notifications).getNotification(100);
        assertEquals("daily_gurbani_channel", notification.getChannelId());
        assertEquals("Daily Gurbani Message", notification.extras.getString(Notification.EXTRA_TITLE));
        // The message picked is not fixed, so any of the set is accepted.
        assertTrue(Arrays.asList(DailyMessages.getMessages()).contains(notification.extras.getString(Notification.EXTRA_TEXT)));
    }
}
