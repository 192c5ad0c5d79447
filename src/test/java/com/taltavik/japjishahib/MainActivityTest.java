/*
 * Runs MainActivity under Robolectric with native graphics and checks its start-up wiring, the
 * three wallpaper row actions and Glide's failure path. Glide works on background threads, so
 * waitFor alternates draining the main looper with short sleeps until a condition holds or about
 * five seconds pass. Glide is torn down after each test so that its singleton and caches from one
 * test do not reach the next.
 */
package com.taltavik.japjishahib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The expected colour of the first wallpaper's top-left pixel, checked both in the shown image
     * and in the system wallpaper.
     */
    private static final int WALLPAPER1_COLOR = 0xFF1976D2;

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void startOpensBothScreensCreatesChannelAndSchedulesDailyMessage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.meaning_button).performClick();
        // getNextStartedActivity takes the intent off the queue, so the second check sees only the
        // tracing screen's intent.
        assertEquals(MeaningAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tracing_button).performClick();
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("MyChannel"));
        // Only one alarm is set at start, so the next scheduled alarm is the daily one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // It must be a broadcast, since NotificationReceiver is a broadcast receiver.
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
    }

    @Test
    public void wallpaperRowShowsImageSetsWallpaperAndDownloads() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.wallpapers);
        // The wallpapers array resource is expected to hold three URLs.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView image = row.findViewById(R.id.imageView);
        // Waits until Glide has decoded and shown the image, judged by its top-left pixel.
        waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == WALLPAPER1_COLOR);

        row.findViewById(R.id.setWalpaperButton).performClick();
        // The toast text comes from the adapter; the check then reads the bitmap that
        // Robolectric's WallpaperManager shadow stored.
        waitFor(() -> "Wallpaper set successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(WALLPAPER1_COLOR, shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));

        row.findViewById(R.id.downloadButton).performClick();
        // This is the folder and the last-path-segment name that MainActivity's download uses.
        File copy = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "wallpaper1.png");
        waitFor(copy::exists);
        // A byte-for-byte match with the asset is possible because downloadOnly copies the fetched
        // file without re-encoding it.
        assertArrayEquals(activity.getAssets().open("wallpaper1.png").readAllBytes(), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void imageThatCannotLoadToastsOnSetWallpaper() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.wallpapers);
        ((ImageAdapter) list.getAdapter()).setWallpaper("file:///android_asset/missing.png");
        waitFor(() -> "Failed to load image".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until Glide's background work has reported back. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms; the condition is checked before each round, so one that
        // already holds returns at once.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checking again makes a timeout fail the test rather than let it pass silently.
        assertTrue(done.getAsBoolean());
    }
}
