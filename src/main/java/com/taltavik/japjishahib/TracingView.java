/*
 * Draws a letter bitmap fitted into the view and records the finger's trace twice: as a Path that
 * is only drawn, and as a list of points filled in every few pixels that is only graded.
 * checkTracingAccuracy grades in two passes, first the share of points on opaque letter pixels,
 * then the share of a sampled grid of the letter that lies within reach of some point. letterBox
 * is recomputed from the current view size on every draw and check, so drawing and grading agree
 * on where the letter sits. Until setLetterImage has been called, every check returns TA.
 */
package com.taltavik.japjishahib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a letter image fitted in the view and draws the finger's trace over it. The check compares
 * the traced points with the letter's opaque pixels.
 */
public class TracingView extends View {

    /** Share of traced points that must lie on the letter; below it the feedback is TA. */
    private static final float MIN_ON_LETTER = 0.7f;
    /** Share of the letter that must lie near the trace; below it CA, else GJ. */
    private static final float MIN_COVERED = 0.7f;
    /** How near, as a share of the letter's shown size, a point of the letter counts as traced. */
    private static final float REACH = 0.15f;
    /** The letter is sampled on a GRID x GRID raster for the coverage. */
    private static final int GRID = 20;
    /** Traced points are filled in along each move, this many pixels apart. */
    private static final float STEP = 4f;

    /** TA: try again; CA: trace the entire letter; GJ: good job. */
    public enum Feedback { TA, CA, GJ }

    public static class TracingResult {
        public final Feedback feedback;

        TracingResult(Feedback feedback) {
            this.feedback = feedback;
        }
    }

    private final Path path = new Path();
    private final List<PointF> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap letter;

    public TracingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCC1E88E5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 12 dp converted to pixels with the screen density, so the stroke looks equally thick on
        // every screen.
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public void setLetterImage(int drawable) {
        letter = BitmapFactory.decodeResource(getResources(), drawable);
        // The old trace belongs to the previous letter, so it is dropped with the new image.
        clearTracing();
    }

    public void clearTracing() {
        path.reset();
        points.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // A move that arrives with no points yet, such as after clearTracing in mid-drag, is taken
        // as a fresh start, so lineTo never runs from a missing point and points.get below never
        // sees an empty list.
        if (event.getAction() == MotionEvent.ACTION_DOWN || points.isEmpty()) {
            path.moveTo(x, y);
            points.add(new PointF(x, y));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
            PointF last = points.get(points.size() - 1);
            // Fills the gap so points are at most STEP apart: a 10-pixel move gives ceil(10 / 4) =
            // 3 points at 3.33, 6.67 and 10 pixels along; a zero-length move gives 0 steps and
            // adds nothing.
            int steps = (int) Math.ceil(Math.hypot(x - last.x, y - last.y) / STEP);
            for (int i = 1; i <= steps; i++) {
                // i starts at 1, so last is not added twice, and i == steps lands exactly on (x,
                // y), which becomes last for the next move.
                points.add(new PointF(last.x + (x - last.x) * i / steps, last.y + (y - last.y) * i / steps));
            }
        }
        // UP and any other action only redraw; the trace stays until clearTracing.
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving the MOVE events that
        // follow DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letter != null) canvas.drawBitmap(letter, null, letterBox(), null);
        canvas.drawPath(path, paint);
    }

    public TracingResult checkTracingAccuracy() {
        // letterBox reads the bitmap's size, so a missing letter must return before it; an empty
        // trace also gives TA.
        if (letter == null || points.isEmpty()) return new TracingResult(Feedback.TA);
        RectF box = letterBox();
        int onLetter = 0;
        for (PointF p : points) if (isLetterAt(box, p.x, p.y)) onLetter++;
        // With 50 points, 0.7 × 50 = 35 must be on the letter: 34 gives TA, 35 goes on to the
        // coverage pass.
        if (onLetter < MIN_ON_LETTER * points.size()) return new TracingResult(Feedback.TA);

        // On a 600 × 600 box the reach is 0.15 × 600 = 90 pixels.
        float reach = REACH * Math.min(box.width(), box.height());
        int cells = 0, covered = 0;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                // Samples cell centres, so on a 600-pixel-wide box the 20 columns sit at 15, 45
                // and so on up to 585 pixels from its left.
                float x = box.left + (i + 0.5f) * box.width() / GRID;
                float y = box.top + (j + 0.5f) * box.height() / GRID;
                // Only cells whose centre falls on the letter count; if none does, cells stays 0
                // and the final test 0 >= 0 gives GJ.
                if (!isLetterAt(box, x, y)) continue;
                cells++;
                for (PointF p : points) {
                    // Stops at the first point within reach, so each cell counts once however many
                    // points are near it; the work is cells × points at most.
                    if (Math.hypot(p.x - x, p.y - y) <= reach) {
                        covered++;
                        break;
                    }
                }
            }
        }
        // With 40 letter cells, 28 must be covered for GJ; 27 gives CA.
        return new TracingResult(covered >= MIN_COVERED * cells ? Feedback.GJ : Feedback.CA);
    }

    /** Whether the view point (x, y) falls on an opaque pixel of the letter shown in box. */
    private boolean isLetterAt(RectF box, float x, float y) {
        // Inverts letterBox's scale to get a bitmap pixel; the int cast truncates toward zero, so
        // a point less than one bitmap pixel left of or above the box maps to 0 and still passes
        // the range check.
        int px = (int) ((x - box.left) * letter.getWidth() / box.width());
        int py = (int) ((y - box.top) * letter.getHeight() / box.height());
        // The bounds check keeps getPixel from throwing for points outside the bitmap, and an
        // alpha above 127 (at least half opaque) counts as letter.
        return px >= 0 && py >= 0 && px < letter.getWidth() && py < letter.getHeight()
                && Color.alpha(letter.getPixel(px, py)) > 127;
    }

    /** The letter's place in the view: as large as fits, keeping its shape, centred. */
    private RectF letterBox() {
        // Takes the smaller ratio so the whole letter fits: a 200 × 100 bitmap in a 600 × 600 view
        // gets scale 3, is shown at 600 × 300 and is centred with top = 150.
        float scale = Math.min((float) getWidth() / letter.getWidth(), (float) getHeight() / letter.getHeight());
        float w = letter.getWidth() * scale, h = letter.getHeight() * scale;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }
}
