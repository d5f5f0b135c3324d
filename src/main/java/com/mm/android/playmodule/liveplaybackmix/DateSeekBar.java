/*
 * Draws one day as a bar: records as filled spans and the play time as a thumb. Touch moves update
 * the thumb and the listener. On release the listener hears onRelease, onSeekTo and then
 * onWindowChange, each with window 0. The bar's state is a start date, the spans and the thumb's
 * second. Positions map linearly, so x / width of the bar is the fraction of 86400 seconds.
 * release drops the listener and spans so a page can let go of it.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The time line of one day: the spans that hold records are filled, the thumb marks the play
 * time. A drag moves the thumb; where it is let go the listener is told to seek (in seconds).
 */
public class DateSeekBar extends View {
    /**
     * The full width of the bar stands for these 86400 seconds.
     */
    private static final long DAY_SECONDS = 24 * 60 * 60;

    /** What the time line tells as it is touched, dragged and let go. */
    public interface SeekBarListener {
        void onDown(DateSeekBar seekBar, float xPosition, float yPosition);

        void onProgress(DateSeekBar seekBar, long curMillSeconds, boolean isChanged);

        void onScale(DateSeekBar seekBar, float curScale);

        void onRelease(DateSeekBar seekBar, boolean isChanged);

        void onMove(DateSeekBar seekBar, long curMillSeconds, float xPosition, float yPosition, boolean isChanged);

        void onWindowChange(DateSeekBar seekBar, boolean isFromCancel, boolean isCanCelByUser, long curSeconds, int winIndex, boolean isChanged);

        void onStart(DateSeekBar seekBar);

        void onSeekTo(DateSeekBar seekBar, long curSeconds, int winIndex, boolean isChanged);

        void onStop(DateSeekBar seekBar);
    }

    /** The same events under the names the record page's bottom plugin (BusPlugin) gives them. */
    public interface OnScrollListener extends SeekBarListener {
        void onStartTrackingTouch(DateSeekBar seekBar, float xPosition, float yPosition);

        void onScrollingState(DateSeekBar seekBar, long curMillSeconds, boolean isChanged);

        void onStopZoom(DateSeekBar seekBar, float curScale);

        void onStopTouch(DateSeekBar seekBar, boolean isChanged);

        void onScrolling(DateSeekBar seekBar, long curMillSeconds, float xPosition, float yPosition, boolean isChanged);

        void onScrollStopState(DateSeekBar seekBar, boolean isFromCancel, boolean isCanCelByUser, long curSeconds, int winIndex, boolean isChanged);

        void onStartZoom(DateSeekBar seekBar);

        void onStopTrackingTouch(DateSeekBar seekBar, long curSeconds, int winIndex, boolean isChanged);

        void onScrollStartState(DateSeekBar seekBar);

        /**
         * Each base event is forwarded to its record-page name: onDown to onStartTrackingTouch,
         * onProgress to onScrollingState, onScale to onStopZoom, onRelease to onStopTouch, onMove
         * to onScrolling, onWindowChange to onScrollStopState, onStart to onStartZoom, onSeekTo to
         * onStopTrackingTouch and onStop to onScrollStartState.
         */
        @Override
        default void onDown(DateSeekBar seekBar, float xPosition, float yPosition) {
            onStartTrackingTouch(seekBar, xPosition, yPosition);
        }

        @Override
        default void onProgress(DateSeekBar seekBar, long curMillSeconds, boolean isChanged) {
            onScrollingState(seekBar, curMillSeconds, isChanged);
        }

        @Override
        default void onScale(DateSeekBar seekBar, float curScale) {
            onStopZoom(seekBar, curScale);
        }

        @Override
        default void onRelease(DateSeekBar seekBar, boolean isChanged) {
            onStopTouch(seekBar, isChanged);
        }

        @Override
        default void onMove(DateSeekBar seekBar, long curMillSeconds, float xPosition, float yPosition, boolean isChanged) {
            onScrolling(seekBar, curMillSeconds, xPosition, yPosition, isChanged);
        }

        @Override
        default void onWindowChange(DateSeekBar seekBar, boolean isFromCancel, boolean isCanCelByUser, long curSeconds, int winIndex, boolean isChanged) {
            onScrollStopState(seekBar, isFromCancel, isCanCelByUser, curSeconds, winIndex, isChanged);
        }

        @Override
        default void onStart(DateSeekBar seekBar) {
            onStartZoom(seekBar);
        }

        @Override
        default void onSeekTo(DateSeekBar seekBar, long curSeconds, int winIndex, boolean isChanged) {
            onStopTrackingTouch(seekBar, curSeconds, winIndex, isChanged);
        }

        @Override
        default void onStop(DateSeekBar seekBar) {
            onScrollStartState(seekBar);
        }
    }

    /**
     * Reused on every draw, with its colour switched per layer.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each span is [start, end] in epoch milliseconds; onDraw places it relative to startDate.
     */
    private final List<long[]> records = new ArrayList<>();
    /**
     * Defaults to the current moment, not a day start, until setStartDate is called.
     */
    private Date startDate = new Date();
    /** Seconds from the start of the day. */
    private long progress;
    private SeekBarListener listener;

    public DateSeekBar(Context context) {
        super(context);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While the listener is null, touches fall through to View's own handling and the thumb does
     * not follow the finger.
     */
    public void setSeekBarListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /** The day shown: its start. */
    public void setStartDate(Date startDate) {
        // onDraw and getCurTime both measure from this, so it must be the day's first moment for
        // spans and the thumb to line up.
        this.startDate = startDate;
        invalidate();
    }

    public Date getStartDate() {
        return startDate;
    }

    /** The spans of the day's records, start and end in milliseconds. */
    public void setRecords(List<long[]> spans) {
        // The spans are copied into the bar's own list, so later changes to the caller's list are
        // not seen.
        records.clear();
        records.addAll(spans);
        invalidate();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<long[]> getRecords() {
        return records;
    }

    /** The thumb at this many seconds from the start of the day. */
    public void setProgress(long seconds) {
        // Clamped to one day, e.g. -5 becomes 0 and 90000 becomes 86400.
        progress = Math.max(0, Math.min(DAY_SECONDS, seconds));
        invalidate();
    }

    /** The thumb's time, in seconds. */
    public long getCurTime() {
        // Gives epoch seconds, e.g. a start of 1,000,000,000,000 ms with progress 3600 gives
        // 1,000,003,600.
        return startDate.getTime() / 1000 + progress;
    }

    private long secondsAt(float x) {
        // At least 1, so an unlaid-out bar (width 0) does not divide by zero.
        int width = Math.max(1, getWidth());
        // The finger's fraction of the width, clamped to 0..1, is scaled to the day, e.g. x 270 on
        // width 1080 is 0.25, which is 21600 s.
        return (long) (Math.max(0f, Math.min(1f, x / width)) * DAY_SECONDS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                listener.onDown(this, event.getX(), event.getY());
                // Taking the down event makes the moves and the up of the same gesture come to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(secondsAt(event.getX()));
                // onMove gets milliseconds, while onSeekTo and onWindowChange below get seconds.
                listener.onMove(this, getCurTime() * 1000, event.getX(), event.getY(), true);
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // The thumb lands at the lift point before the three listener calls, so each reads
                // the same time.
                setProgress(secondsAt(event.getX()));
                listener.onRelease(this, true);
                listener.onSeekTo(this, getCurTime(), 0, true);
                // the line comes to rest where it was let go
                listener.onWindowChange(this, false, false, getCurTime(), 0, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the thumb where the last move left it and sends no
                // seek.
                setPressed(false);
                listener.onRelease(this, false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        long dayStart = startDate.getTime();
        // The whole bar is painted first, then the spans over it, then the thumb on top.
        paint.setColor(scaleColor);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(fillColor);
        for (long[] span : records) {
            // A span's x is (ms - dayStart) / 1000 / 86400 × width, e.g. a span 3 hours after
            // dayStart on width 1080 starts at 135.
            float left = (span[0] - dayStart) / 1000f / DAY_SECONDS * width;
            float right = (span[1] - dayStart) / 1000f / DAY_SECONDS * width;
            // At least 2 px wide, so very short records still show.
            canvas.drawRect(left, 0, Math.max(right, left + 2), height, paint);
        }
        paint.setColor(thumbColor);
        // The thumb is a 4 px band centred on the progress position.
        float thumb = (float) progress / DAY_SECONDS * width;
        canvas.drawRect(thumb - 2, 0, thumb + 2, height, paint);
    }

    // live preview page
    private int scaleColor = Color.LTGRAY;
    /**
     * Defaults until a page sets its own colours through the setters below.
     */
    private int fillColor = Color.rgb(0x3b, 0x82, 0xf6);
    private int thumbColor = Color.rgb(0xf9, 0x73, 0x16);
    private int scaleTextColor = Color.DKGRAY;

    /**
     * Each colour setter redraws, except setScaleTextColor, which only stores its value.
     */
    public void setScaleColor(int color) {
        scaleColor = color;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    /** The hour labels' colour (the bar draws none at this size). */
    public void setScaleTextColor(int color) {
        scaleTextColor = color;
    }

    /** Forgets the records and the listener when the page goes. */
    public void release() {
        // Start date and progress stay; with no listener, later touches fall back to View.
        listener = null;
        records.clear();
    }
}
