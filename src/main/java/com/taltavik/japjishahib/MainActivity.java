/*
 * Builds the start screen: two buttons that open other activities, a wallpaper list filled from a
 * string array resource, a notification channel and a repeating daily alarm. Each wallpaper row
 * gets three callbacks from here. The first saves the image through Glide, the second drops the
 * row whose id matches, and the third hands the URL back to the adapter. The images list is filled
 * once in onCreate and changed only by the second callback, which must follow each change with a
 * notify call so the list redraws.
 */
package com.taltavik.japjishahib;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: opens the reading and tracing screens and lists the wallpapers. It creates the
 * channel that MyFirebaseMessagingService posts on and schedules NotificationReceiver daily.
 */
public class MainActivity extends AppCompatActivity {

    private final List<ImageModel> images = new ArrayList<>();
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.meaning_button).setOnClickListener(v ->
                startActivity(new Intent(this, MeaningAct.class)));
        findViewById(R.id.tracing_button).setOnClickListener(v ->
                startActivity(new Intent(this, MainActivity2.class)));

        // Each image's id is its place in the list.
        String[] urls = getResources().getStringArray(R.array.wallpapers);
        // Ids are "0", "1" and so on, so they stay unique even when two URLs repeat; after a
        // removal the remaining rows keep their old ids, which then no longer match their
        // positions.
        for (int i = 0; i < urls.length; i++) images.add(new ImageModel(String.valueOf(i), urls[i]));
        // The lambdas read the adapter field only when a row is clicked, by which time it is
        // assigned, so using it inside its own constructor arguments works.
        adapter = new ImageAdapter(this, images, this::download,
                (imageId, imageUrl) -> {
                    // removeIf drops every row with this id, which is at most one given the loop
                    // above.
                    images.removeIf(image -> image.getImageId().equals(imageId));
                    // A full refresh is used because the removed position is not tracked here.
                    adapter.notifyDataSetChanged();
                },
                imageUrl -> adapter.setWallpaper(imageUrl));
        RecyclerView wallpapers = findViewById(R.id.wallpapers);
        wallpapers.setLayoutManager(new LinearLayoutManager(this));
        wallpapers.setAdapter(adapter);

        // The id "MyChannel" must match the channel the messaging service posts on; creating a
        // channel with an existing id adds no second channel, so repeating this on every start is
        // harmless.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("MyChannel", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        // Request code 0 and an intent with no extras give an equal PendingIntent each time, so
        // scheduling again on every onCreate replaces the earlier alarm instead of adding another.
        PendingIntent daily = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // The first fire is one day after this start, and the system may shift it to batch alarms;
        // because each start reschedules, opening the app at least once a day keeps pushing the
        // next fire a day ahead.
        getSystemService(AlarmManager.class).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, daily);
    }

    /** Saves a copy of the image in the app's pictures folder, which needs no permission. */
    private void download(String imageUrl) {
        // downloadOnly yields Glide's fetched file rather than a decoded bitmap, so the copy below
        // matches the source byte for byte.
        Glide.with(this).downloadOnly().load(imageUrl).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                // The name is the URL's last path segment, so a URL ending in /wallpaper1.png
                // gives wallpaper1.png, and two URLs with the same last segment overwrite one copy
                // because of REPLACE_EXISTING.
                File copy = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        Uri.parse(imageUrl).getLastPathSegment());
                try {
                    Files.copy(resource.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Toast.makeText(MainActivity.this, "Saved to " + copy, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(MainActivity.this, "Failed to save image", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {}

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Reached when Glide cannot fetch the URL; no file is written then.
                Toast.makeText(MainActivity.this, "Failed to load image", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
