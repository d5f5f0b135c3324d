/*
 * Maps a vertical pixel offset from a fixed thumb line to seconds within one day. The scale in
 * pixels per second comes from the current level and the view height. A drag shifts progress by
 * whole seconds, a tap seeks to the time under the finger, and a pinch steps the level once when
 * it ends. All position math reads progress, level, thumbY and the height, so onDraw and the touch
 * handling stay in step. Listener calls carry epoch seconds, or epoch milliseconds in the progress
 * callbacks, with a window index of 0.
 */
package com.mm.lc.media.professional.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.media.TimeSegment;

/**
 * 录像页的竖向日期时间轴: one day from the start date, later times further down. The thumb line
 * stays at a fixed height and marks the progress (seconds from the start date); a drag moves the
 * day under it, a tap seeks to the time tapped, a pinch (when zoom is enabled) or the add and
 * reduce calls change the scale level, LEVEL_0 (the whole day in the view) to LEVEL_4 (ten
 * minutes). The record segments (seconds from the start date) are filled.
 */
public class VerticalDateSeekBar extends View {
    /**
     * 86 400 seconds; progress is clamped to 0..DAY_SECONDS.
     */
    private static final long DAY_SECONDS = 24 * 60 * 60;
    /** Seconds the view's height shows at each scale level. */
    private static final long[] SCREEN_SECONDS = {DAY_SECONDS, 6 * 60 * 60, 2 * 60 * 60, 30 * 60, 10 * 60};

    public interface SeekBarListener {
        void onScrollStartState(VerticalDateSeekBar seekBar);

        /**
         * curMillSeconds is in epoch milliseconds; the seek and stop callbacks get epoch seconds.
         */
        void onProgressChanged(VerticalDateSeekBar seekBar, long curMillSeconds, float xPosition, float yPosition, boolean isChanged);

        void onStopZoom(VerticalDateSeekBar seekBar, float curScale);

        void onSeekClick(VerticalDateSeekBar seekBar, long curSeconds, int winIndex, boolean isChanged);

        void onStartTrackingTouch(VerticalDateSeekBar seekBar, float xPosition, float yPosition);

        void onStartZoom(VerticalDateSeekBar seekBar);

        /**
         * For a drag ended by lifting the finger, isFromCancel is false and isCanCelByUser is
         * true; a cancelled gesture reports the opposite.
         */
        void onScrollStopState(VerticalDateSeekBar seekBar, boolean isFromCancel, boolean isCanCelByUser, long curSeconds, int winIndex, boolean isChanged);

        void onStopTrackingTouch(VerticalDateSeekBar seekBar, long curSeconds, int winIndex, boolean isChanged);

        void onStopTouch(VerticalDateSeekBar seekBar);

        void onScrollProgressChanged(VerticalDateSeekBar seekBar, long curMillSeconds, float xPosition, float yPosition, boolean isChanged);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TimeSegment> clipRects = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private SeekBarListener listener;
    private Date startDate = new Date();
    /**
     * Seconds from the start date under the thumb line, in 0..DAY_SECONDS.
     */
    private long progress;
    /**
     * Index into SCREEN_SECONDS; the setters keep it in 0..4.
     */
    private int level;
    /**
     * In pixels; it stays 0, the top edge, until setThumbY is called.
     */
    private float thumbY;
    private boolean zoomEnable;
    private boolean scrolling;
    private boolean zooming;
    /**
     * Set once the finger has gone more than 8 dp from the down point, and kept for the rest of
     * the gesture; it separates a drag from a tap.
     */
    private boolean moved;
    /**
     * Product of the scale factors of one pinch, restarted at 1 on each begin.
     */
    private float zoomScale = 1f;
    private float downY;
    /**
     * Marks how much of the finger's travel has already been turned into seconds; fractions of a
     * second stay in the gap between lastY and the finger.
     */
    private float lastY;

    public VerticalDateSeekBar(Context context) {
        this(context, null);
    }

    public VerticalDateSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDateSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                zooming = true;
                zoomScale = 1f;
                if (listener != null) listener.onStartZoom(VerticalDateSeekBar.this);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomScale *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Example: fingers spread to 1.5× step one level in, toward ten minutes; fingers
                // pinched to 0.7× step one level out; anything in between leaves the level. One
                // pinch changes at most one level.
                if (zoomScale > 1.2f) addScaleLevel();
                else if (zoomScale < 0.8f) reduceScaleLevel();
                if (listener != null) listener.onStopZoom(VerticalDateSeekBar.this, zoomScale);
            }
        });
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /** The thumb line's height from the top, in dp. */
    public void setThumbY(float dp) {
        thumbY = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setZoomEnable(boolean enable) {
        zoomEnable = enable;
    }

    @NonNull
    public String getScaleLevel() {
        return "LEVEL_" + level;
    }

    public void setScaleLevel(String scaleLevel) {
        for (int i = 0; i < SCREEN_SECONDS.length; i++) {
            // A string matching no level leaves the current one in place.
            if (("LEVEL_" + i).equals(scaleLevel)) level = i;
        }
        invalidate();
    }

    public void addScaleLevel() {
        level = Math.min(SCREEN_SECONDS.length - 1, level + 1);
        invalidate();
    }

    public void reduceScaleLevel() {
        level = Math.max(0, level - 1);
        invalidate();
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        invalidate();
    }

    /** The thumb at this many seconds from the start date. */
    public void setProgress(long seconds) {
        // Example: -30 becomes 0, and 90 000 becomes 86 400.
        progress = Math.max(0, Math.min(DAY_SECONDS, seconds));
        invalidate();
    }

    /** A finger is on the bar. */
    public boolean isScrolling() {
        return scrolling;
    }

    public void setClipRects(List<TimeSegment> rects) {
        clipRects.clear();
        // Entries are copied into this view's own list, which is what onDraw reads.
        if (rects != null) clipRects.addAll(rects);
        invalidate();
    }

    /** Drops the record segments and puts the thumb back at the start of the day. */
    public void reset() {
        clipRects.clear();
        // startDate, level and thumbY are kept.
        progress = 0;
        invalidate();
    }

    private float pixelsPerSecond() {
        // Example: a view 1440 px tall at LEVEL_0 gives 1440 / 86 400 = 1/60 px per second, one
        // pixel per minute; at LEVEL_4 it gives 1440 / 600 = 2.4. A height of 0 is treated as 1 so
        // the value stays above zero.
        return Math.max(1, getHeight()) / (float) SCREEN_SECONDS[level];
    }

    /** The time at this height, in seconds (epoch). */
    public long getSecondsAtY(float y) {
        // Example at 1/60 px per second with thumbY 200: y = 260 is 60 px below the thumb, adding
        // 3600 s to progress. The sum is clamped to the day before the start date's epoch seconds
        // are added.
        long seconds = progress + (long) ((y - thumbY) / pixelsPerSecond());
        return startDate.getTime() / 1000 + Math.max(0, Math.min(DAY_SECONDS, seconds));
    }

    private long curSeconds() {
        return startDate.getTime() / 1000 + progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so onScaleBegin can set zooming before the move
        // checks below run.
        if (zoomEnable) scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = true;
                // Clears any zooming flag left over from an earlier pinch, since onScaleEnd does
                // not reset it.
                zooming = false;
                moved = false;
                downY = event.getY();
                lastY = downY;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, event.getX(), event.getY());
                    listener.onScrollStartState(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch, or with a second finger down, don't scroll.
                if (zooming || event.getPointerCount() > 1) return true;
                float dy = event.getY() - lastY;
                if (Math.abs(event.getY() - downY) > 8 * getResources().getDisplayMetrics().density) moved = true;
                if (!moved) {
                    // Until the 8 dp threshold is passed, lastY follows the finger, so small
                    // jitter is never applied as scroll.
                    lastY = event.getY();
                    return true;
                }
                // Example at 2.4 px per second: dy = 10 px gives a step of 4, since the cast
                // truncates 4.17. lastY then advances 9.6 px, and the 0.4 px left over counts
                // toward the next move. Dragging down lowers progress, bringing an earlier time
                // under the thumb.
                long step = (long) (dy / pixelsPerSecond());
                lastY += step * pixelsPerSecond();
                setProgress(progress - step);
                if (listener != null) {
                    // Multiplied into milliseconds to match the parameter; the value is always a
                    // whole number of seconds.
                    listener.onScrollProgressChanged(this, curSeconds() * 1000, event.getX(), event.getY(), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                scrolling = false;
                if (listener != null) {
                    // A drag ends with both stop callbacks at the current time, and a tap without
                    // a pinch seeks to the tapped height. After a pinch, only onStopTouch follows.
                    if (moved) {
                        listener.onStopTrackingTouch(this, curSeconds(), 0, true);
                        listener.onScrollStopState(this, false, true, curSeconds(), 0, true);
                    } else if (!zooming) {
                        long seconds = getSecondsAtY(event.getY());
                        // Turned back into seconds from the start date for progress; the listener
                        // gets the epoch value.
                        setProgress(seconds - startDate.getTime() / 1000);
                        listener.onProgressChanged(this, seconds * 1000, event.getX(), event.getY(), true);
                        listener.onSeekClick(this, seconds, 0, true);
                    }
                    listener.onStopTouch(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                if (listener != null) {
                    // isChanged reports whether the drag threshold had been passed before the
                    // cancel.
                    listener.onScrollStopState(this, true, false, curSeconds(), 0, moved);
                    listener.onStopTouch(this);
                }
                return true;
            default:
                // Other actions, such as a second finger going down or up, go to the base View.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float pps = pixelsPerSecond();
        paint.setColor(Color.LTGRAY);
        // Where the day's first second is drawn. The gray band covers the whole day, so blank
        // space above or below it means before or after the day.
        float dayTop = thumbY - progress * pps;
        canvas.drawRect(0, dayTop, width, dayTop + DAY_SECONDS * pps, paint);
        for (TimeSegment segment : clipRects) {
            // A color of -1 means the segment has none of its own; it then takes one of two fixed
            // colors, depending on whether its typeLevel is above 0.
            paint.setColor(segment.getColor() == -1 ? (segment.getTypeLevel() > 0 ? Color.rgb(0xf5, 0x9e, 0x0b) : Color.rgb(0x3b, 0x82, 0xf6)) : segment.getColor());
            float top = thumbY + (segment.getStart() - progress) * pps;
            float bottom = thumbY + (segment.getEnd() - progress) * pps;
            // At least 2 px tall, so a segment of a few seconds stays visible at coarse levels; at
            // LEVEL_0, with 1/60 px per second, a 60 s segment would otherwise be 1 px.
            canvas.drawRect(0, top, width, Math.max(bottom, top + 2), paint);
        }
        paint.setColor(Color.rgb(0xf9, 0x73, 0x16));
        // The thumb line, 4 px tall and centred on thumbY, drawn last so it sits over the
        // segments.
        canvas.drawRect(0, thumbY - 2, width, thumbY + 2, paint);
    }
}
