/*
 * Draws each entry of a SparseBooleanArray as an equal wedge of a half circle centered at the
 * bottom middle of the view, in ascending key order from left to right, colored by on or off. A
 * finished tap (ACTION_UP) maps the touch angle to one wedge, flips it, redraws and sends a copy
 * of all states to the listener. The array is copied both in and out, so callers never share it
 * with the view. The radius sets the fan size as a percentage, floored at 10.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * The detection fan of a PIR sensor: a half circle cut into segments that are tapped on and off,
 * drawn out to the detection range (radius, in percent).
 */
public class PIRAreaView extends View {
    /**
     * Keys identify segments and values mean on. Index order, which is ascending key order, is
     * both the drawing order and the order taps are mapped to.
     */
    private SparseBooleanArray states = new SparseBooleanArray();
    private int radius = 100;
    private AreaListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /** Told when a tap changed the segments; becameAllOn when the tap turned the last one on. */
    public interface AreaListener {
        void onStatesLoaded(SparseBooleanArray states, boolean becameAllOn);
    }

    public PIRAreaView(Context context) {
        this(context, null);
    }

    public PIRAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum height is in raw pixels.
        setMinimumHeight(200);
    }

    public void setListener(AreaListener listener) {
        this.listener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        // Copied so that later changes by the caller do not reach the view; null gives an empty
        // fan.
        this.states = states != null ? states.clone() : new SparseBooleanArray();
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return states.clone();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setMotionAreaRadius(int radius) {
        setRadius(radius);
    }

    private boolean allOn() {
        for (int i = 0; i < states.size(); i++) {
            if (!states.valueAt(i)) {
                return false;
            }
        }
        // An empty array counts as not all on, so becameAllOn stays false when there are no
        // segments.
        return states.size() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so the view keeps receiving the gesture through ACTION_UP.
        // Other actions, and any tap when there are no segments, change nothing.
        if (event.getAction() != MotionEvent.ACTION_UP || states.size() == 0) {
            return true;
        }
        float cx = getWidth() / 2f;
        // The fan's center is the middle of the bottom edge, matching onDraw.
        float cy = getHeight();
        // The angle is measured from the center: 0 is to the right, 90 straight up and 180 to the
        // left. A tap below the center gives a negative angle, which the clamp below treats as 0.
        double angle = Math.toDegrees(Math.atan2(cy - event.getY(), event.getX() - cx));
        int n = states.size();
        // Converts the angle into a left-to-right index. For example, with n 4 each wedge spans 45
        // degrees; a tap at 100 degrees gives floor(2.22) = 2, so index 4-1-2 = 1, the second
        // wedge from the left. Taps at 180 degrees or more clamp to index 0.
        int index = n - 1 - (int) Math.min(n - 1, Math.max(0, angle / (180.0 / n)));
        boolean wasAllOn = allOn();
        int key = states.keyAt(index);
        states.put(key, !states.get(key));
        invalidate();
        if (listener != null) {
            // The listener gets a copy, and becameAllOn is true only when this tap moved the
            // states from not all on to all on.
            listener.onStatesLoaded(states.clone(), !wasAllOn && allOn());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = states.size();
        if (n == 0) {
            return;
        }
        // Scales the largest half circle that fits. For example, a 400x150 view gives min(200,
        // 150) = 150, and radius 60 gives 90 px. Values below 10 act as 10.
        float r = Math.min(getWidth() / 2f, getHeight()) * Math.max(10, radius) / 100f;
        float cx = getWidth() / 2f;
        float cy = getHeight();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 180f / n;
        for (int i = 0; i < n; i++) {
            paint.setColor(states.valueAt(i) ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            // On a Canvas, 180 degrees points left and arcs sweep clockwise over the top, so wedge
            // 0 is leftmost. Drawing each wedge 2 degrees short leaves a gap between segments.
            canvas.drawArc(oval, 180f + i * sweep, sweep - 2f, true, paint);
        }
    }
}
