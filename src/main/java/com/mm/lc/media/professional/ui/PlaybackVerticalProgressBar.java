/*
 * Wraps the inflated RecordProgressBar and two time texts into one view. Time setters pass
 * straight to the inner bar. The inner bar's callbacks come back here, update the texts where they
 * carry text, and go on to one outside listener with this view as the source. A touch listener on
 * the inner bar swallows touches while recording or untouchable and reports only the drag start,
 * so the listener and the recording toast still hear of the attempt.
 */
package com.mm.lc.media.professional.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mm.lc.media.professional.R;
import com.mm.lc.baseplaymodule.ui.RecordProgressBar;

import toast.ToastUtils;

/**
 * The playback page's vertical time bar: a RecordProgressBar with a start and an end time text.
 * Each callback of the inner bar goes on to mProgressBarListener with this bar as its source.
 * While recording the bar cannot be dragged.
 */
public class PlaybackVerticalProgressBar extends ConstraintLayout implements ProgressBarObserver,
        RecordProgressBar.RecordProgressBarListener {

    /**
     * The single outside listener; every forward checks it for null, so it may be left unset.
     */
    private RecordProgressBar.RecordProgressBarListener mProgressBarListener;
    private final RecordProgressBar recordProgressBar;
    private final TextView startTimeText;
    private final TextView endTimeText;
    private boolean recording = false;
    /**
     * True while a finger is down or moving in an accepted touch; cleared by any other action or
     * by onDragStop.
     */
    private boolean touch = false;
    /**
     * When false, touches are swallowed as during recording, but without the recording toast.
     */
    private boolean touchable = true;

    public PlaybackVerticalProgressBar(Context context) {
        this(context, null);
    }

    public PlaybackVerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackVerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated into this view, so the findViewById calls below find the bar and
        // both texts among its children.
        LayoutInflater.from(context).inflate(R.layout.professional_message_play_vertical_progress_bar, this);
        recordProgressBar = findViewById(R.id.time_progressbar);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        recordProgressBar.setRecordProgressBarListener(this);
        // The touch listener runs before the inner bar's own handling, so its return value decides
        // whether the bar sees the event.
        recordProgressBar.setOnTouchListener((v, event) -> handleTouch(event));
    }

    private boolean handleTouch(MotionEvent event) {
        // Returning true consumes the event, so the inner bar neither moves nor reports a drag of
        // its own; only the down goes on to onDragStart.
        if (!touchable || recording) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onDragStart(this);
            }
            return true;
        }
        int action = event.getAction();
        touch = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // False leaves the event to the inner bar's own touch handling.
        return false;
    }

    public void setMProgressBarListener(RecordProgressBar.RecordProgressBarListener listener) {
        mProgressBarListener = listener;
    }

    public RecordProgressBar getRecordProgressBar() {
        return recordProgressBar;
    }

    public boolean isTouch() {
        return touch;
    }

    public void setTouchable(boolean isTouchable) {
        touchable = isTouchable;
    }

    public void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    public void setStartTimeText(String text) {
        startTimeText.setText(text);
    }

    public void setEndTimeText(String text) {
        endTimeText.setText(text);
    }

    /** Whether the current (start) time text shows. */
    public boolean isCurrentTimeVisible() {
        return startTimeText.getVisibility() == View.VISIBLE;
    }

    public void setDisplayed(boolean displayed) {
        setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    /** The empty view is shown only in the small state. */
    public void setProgressBarStatus(boolean isBig) {
        // Looked up in the inflated layout on each call.
        View emptyView = findViewById(R.id.pb_empty_view);
        emptyView.setVisibility(isBig ? View.GONE : View.VISIBLE);
    }

    public void reset() {
        // Resets the inner bar and empties both texts; the recording and touchable flags stay as
        // they are.
        recordProgressBar.reset();
        startTimeText.setText("");
        endTimeText.setText("");
    }

    /**
     * Each ProgressBarObserver setter goes to the inner bar unchanged; this view keeps no time of
     * its own.
     */
    @Override
    public void setAbsoluteStartTime(long startTime) {
        recordProgressBar.setAbsoluteStartTime(startTime);
    }

    @Override
    public void setAbsoluteEndTime(long endTime) {
        recordProgressBar.setAbsoluteEndTime(endTime);
    }

    @Override
    public void setRelativeStartTime(long startTime) {
        recordProgressBar.setRelativeStartTime(startTime);
    }

    @Override
    public void setRelativeEndTime(long endTime) {
        recordProgressBar.setRelativeEndTime(endTime);
    }

    @Override
    public void setCurrentTime(long seconds) {
        recordProgressBar.setCurrentTime(seconds);
    }

    @Override
    public void setProgress(int progress) {
        recordProgressBar.setProgress(progress);
    }

    @Override
    public void onDragStart(ProgressBarObserver progressBar) {
        // The toast appears only while recording. The start is forwarded either way, including a
        // touch swallowed while untouchable.
        if (recording) {
            ToastUtils.show(getContext().getString(R.string.play_record_no_drag_while_recordings));
        }
        if (mProgressBarListener != null) {
            mProgressBarListener.onDragStart(this);
        }
    }

    @Override
    public void onDragStop(ProgressBarObserver progressBar) {
        // Cleared here so isTouch turns false once a drag ends, whatever action last set it.
        touch = false;
        if (mProgressBarListener != null) {
            mProgressBarListener.onDragStop(this);
        }
    }

    @Override
    public void onProgressChanged(ProgressBarObserver progressBar, int progress) {
        if (mProgressBarListener != null) {
            mProgressBarListener.onProgressChanged(this, progress);
        }
    }

    @Override
    public void onStartTimeTextChanged(ProgressBarObserver progressBar, String text) {
        // The text is shown here before forwarding, so the listener finds this view already
        // updated.
        startTimeText.setText(text);
        if (mProgressBarListener != null) {
            mProgressBarListener.onStartTimeTextChanged(this, text);
        }
    }

    @Override
    public void onEndTimeTextChanged(ProgressBarObserver progressBar, String text) {
        // Same order as for the start text: shown first, then forwarded.
        endTimeText.setText(text);
        if (mProgressBarListener != null) {
            mProgressBarListener.onEndTimeTextChanged(this, text);
        }
    }

    @Override
    public void onStartTimeChanged(ProgressBarObserver progressBar, int newStartTime) {
        if (mProgressBarListener != null) {
            mProgressBarListener.onStartTimeChanged(this, newStartTime);
        }
    }
}
