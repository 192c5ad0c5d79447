/*
 * Renders the start screen on the host. It lets Glide finish for about a second, then walks the
 * window's view tree printing visible text and loaded images. Finally it draws the whole window
 * into a bitmap and saves that as a PNG.
 */
package com.taltavik.japjishahib;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start, not a test (its name keeps it out of the test run): starts MainActivity in
 * the host, prints what the screen shows and writes it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 50; i++) { // lets Glide show the wallpapers
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The decor view is the whole window, including any action bar, not just the activity's
        // layout.
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream creates no folders, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // The quality value is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/main-screen.png");
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("[" + ((TextView) view).getText() + "]");
        // Only image views that have a drawable print, so a row whose image has not loaded shows
        // nothing.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) System.out.println("[image]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
