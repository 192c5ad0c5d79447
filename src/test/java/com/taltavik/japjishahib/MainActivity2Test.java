/*
 * Drives MainActivity2's tracing view with one-stroke synthetic drags and reads the toast that the
 * done button shows. setUp assumes the letter fills a square centred in the view, so a drag given
 * in shares of that square lands on the same part of the letter whatever the view size. The tests
 * rely on the letter order in the first test's comment, and on done leaving the screen without a
 * trace after Try again.
 */
package com.taltavik.japjishahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivity2Test {

    private MainActivity2 activity;
    private TracingView view;
    private float left, top, size;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity2.class);
        view = activity.findViewById(R.id.tracing_view);
        // This matches letterBox only for square letter bitmaps, whose shown side is the view's
        // smaller side.
        size = Math.min(view.getWidth(), view.getHeight());
        left = (view.getWidth() - size) / 2;
        top = (view.getHeight() - size) / 2;
    }

    /** Drags a finger from (x0, y0) to (x1, y1), given as shares of the letter's square. */
    private void drag(float x0, float y0, float x1, float y1) {
        // Down time, event time and meta state are all 0; onTouchEvent reads only the action and
        // the coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + x0 * size, top + y0 * size, 0));
        // One MOVE is enough, because onTouchEvent fills in points every STEP pixels along it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + x1 * size, top + y1 * size, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + x1 * size, top + y1 * size, 0));
    }

    private String done() {
        activity.findViewById(R.id.done_button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private int pixelAt(float x, float y) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // With native graphics the drawing is real, so a pixel value of 0 (fully transparent)
        // means nothing was drawn there.
        view.draw(new Canvas(screen));
        return screen.getPixel((int) (left + x * size), (int) (top + y * size));
    }

    @Test
    public void goodJobAdvancesAndNextWrapsRound() {
        // The first two letters are a bar down the middle, the third a ring.
        drag(0.5f, 0.12f, 0.5f, 0.88f);
        assertEquals(" Good Job !", done());
        // Good Job has already moved to the second letter, so this press shows the third, the
        // ring, where a straight bar lies mostly off the letter.
        activity.findViewById(R.id.next_button).performClick();
        drag(0.5f, 0.12f, 0.5f, 0.88f);
        assertEquals("Try again !", done());
        // Next from the ring wraps round to the start, where the bar fits again.
        activity.findViewById(R.id.next_button).performClick();
        drag(0.5f, 0.12f, 0.5f, 0.88f);
        assertEquals(" Good Job !", done());
    }

    @Test
    public void traceOffTheLetterIsDrawnThenClearedWithTryAgain() {
        // A bar at a tenth of the width from the left misses the letter, so nearly all its points
        // are off it.
        drag(0.1f, 0.2f, 0.1f, 0.8f);
        // The stroke is drawn even though it will grade as Try again.
        assertNotEquals(0, pixelAt(0.1f, 0.5f));
        assertEquals("Try again !", done());
        assertEquals(0, pixelAt(0.1f, 0.5f));
    }

    @Test
    public void shortTraceOnTheLetterAsksForTheWholeLetter() {
        // Covers only the top of the bar: its points are on the letter, so it passes the first
        // check, but the lower cells lie beyond the reach, which gives CA.
        drag(0.5f, 0.12f, 0.5f, 0.3f);
        assertEquals("Trace the entire letter.", done());
    }
}
