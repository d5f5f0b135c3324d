package com.mm.android.business.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown in a circle: the seconds left in the middle and a ring that shrinks as they pass.
 * start() counts down from the total; when it reaches zero the listener's onTimeout is called,
 * and stop() ends a running countdown with onCountDownFinish.
 */
public class CircleCountDownView extends View {

    /** The countdown's listener, told when the time runs out or the countdown is stopped. */
    public interface CountDownListener {
        void onCountDownFinish();

        void onTimeout();
    }

    /** The default length of a countdown, in seconds. */
    private static final int DEFAULT_SECONDS = 60;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final int totalSeconds = DEFAULT_SECONDS;
    private int secondsLeft = DEFAULT_SECONDS;
    private boolean running;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            secondsLeft--;
            invalidate();
            if (secondsLeft <= 0) {
                running = false;
                if (listener != null) {
                    listener.onTimeout();
                }
                return;
            }
            postDelayed(this, 1000);
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Counts down from the full time. */
    public void start() {
        removeCallbacks(tick);
        secondsLeft = totalSeconds;
        running = true;
        invalidate();
        postDelayed(tick, 1000);
    }

    /** Ends a running countdown. */
    public void stop() {
        removeCallbacks(tick);
        if (running) {
            running = false;
            if (listener != null) {
                listener.onCountDownFinish();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16f;
        ringPaint.setStrokeWidth(stroke);
        ring.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(ring, -90, 360f * secondsLeft / totalSeconds, false, ringPaint);
        textPaint.setTextSize(size / 4f);
        canvas.drawText(secondsLeft + "s", size / 2f, size / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
