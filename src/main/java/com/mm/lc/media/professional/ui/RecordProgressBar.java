package com.mm.lc.media.professional.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Record time bar: the progress is the number of seconds from the record's start (absolute start
 * plus the relative start) to the shown time; the bar's maximum is the span of the record, or of
 * the relative window once one is set. Drags and time changes are reported to the listener.
 */
public class RecordProgressBar extends SeekBar implements ProgressBarObserver, SeekBar.OnSeekBarChangeListener {

    public interface RecordProgressBarListener {
        void onDragStart(ProgressBarObserver progressBar);

        void onDragStop(ProgressBarObserver progressBar);

        void onProgressChanged(ProgressBarObserver progressBar, int progress);

        void onStartTimeTextChanged(ProgressBarObserver progressBar, String startTimeText);

        void onEndTimeTextChanged(ProgressBarObserver progressBar, String endTimeText);

        void onStartTimeChanged(ProgressBarObserver progressBar, int newStartTime);
    }

    private RecordProgressBarListener listener;
    private long absoluteStartTime;
    private long absoluteEndTime;
    private long relativeStartTime;
    private long relativeEndTime;
    private boolean canTouchable = true;

    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnSeekBarChangeListener(this);
    }

    public void setRecordProgressBarListener(RecordProgressBarListener listener) {
        this.listener = listener;
    }

    /** While false, touches do not move the bar. */
    public void setCanTouchable(boolean canTouchable) {
        this.canTouchable = canTouchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouchable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAbsoluteStartTime(long startTime) {
        absoluteStartTime = startTime;
        updateMax();
        if (listener != null) {
            listener.onStartTimeTextChanged(this, formatTime(startTime + relativeStartTime));
        }
    }

    @Override
    public void setAbsoluteEndTime(long endTime) {
        absoluteEndTime = endTime;
        updateMax();
        if (listener != null) {
            listener.onEndTimeTextChanged(this, formatTime(endTime));
        }
    }

    @Override
    public void setRelativeStartTime(long startTime) {
        relativeStartTime = startTime;
        updateMax();
    }

    @Override
    public void setRelativeEndTime(long endTime) {
        relativeEndTime = endTime;
        updateMax();
    }

    /** Moves the bar to the given absolute time (seconds) and reports its text. */
    @Override
    public void setCurrentTime(long seconds) {
        long progress = seconds - absoluteStartTime - relativeStartTime;
        setProgress((int) Math.max(0, Math.min(progress, getMax())));
        if (listener != null) {
            listener.onStartTimeTextChanged(this, formatTime(seconds));
        }
    }

    /** The absolute time (seconds) that the given progress stands for. */
    public long timeAt(int progress) {
        return absoluteStartTime + relativeStartTime + progress;
    }

    /** Back to an empty bar: no times, progress 0. */
    public void reset() {
        absoluteStartTime = 0;
        absoluteEndTime = 0;
        relativeStartTime = 0;
        relativeEndTime = 0;
        setMax(0);
        setProgress(0);
    }

    private void updateMax() {
        long span = relativeEndTime > relativeStartTime
                ? relativeEndTime - relativeStartTime
                : absoluteEndTime - absoluteStartTime - relativeStartTime;
        setMax((int) Math.max(0, span));
    }

    private static String formatTime(long seconds) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && listener != null) {
            listener.onProgressChanged(this, progress);
            listener.onStartTimeTextChanged(this, formatTime(timeAt(progress)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onDragStart(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onDragStop(this);
            listener.onStartTimeChanged(this, getProgress());
        }
    }
}
