/*
 * A SeekBar sits above a row of equal-width buttons. A tap on a button goes to the RecordMapper
 * with the button's Integer tag, and a drag on the bar goes to the progress listener as seconds
 * from the record's start. The start and end times set the bar's range. setCurrentTime subtracts
 * the start, so the start must be set first. For example, a start of 10:00:00 and an end of
 * 10:05:00 give a max of 300, and a current time of 10:01:30 gives progress 90 with the text
 * 10:01:30.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.playmodule.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import seek.SeekEvent;
import toolbar.AnimatorEndListener;
import toolbar.RecordMapper;

/**
 * The portrait playback tool bar under a record's window: play or pause (tag 9), sound (3), speed
 * (13) and full screen (2), and the record's progress bar between its start and end time, with the
 * time played.
 */
public class VerticalPlaybackToolBar extends LinearLayout implements AnimatorEndListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Holds every button and the time text; each child gets weight 1, so they share the width
     * equally.
     */
    private final LinearLayout buttons;
    private final ImageView playButton;
    private final ImageView soundButton;
    private final TextView speedButton;
    private final TextView timeText;
    private final SeekBar progressBar;
    /**
     * Both listeners are null until set, and taps or drags made meanwhile are dropped.
     */
    private RecordMapper toolBarListener;
    private RecordProgressBar.OnRecordProgressBarListener progressListener;
    /**
     * Epoch milliseconds; setting either bound recomputes the bar's max.
     */
    private long absoluteStartTime;
    private long absoluteEndTime;
    /**
     * Keeps the exact value given, while the button is selected only for 1.
     */
    private int soundState;
    /**
     * Gates only the start-of-drag callback; onStopTrackingTouch below does not read it.
     */
    private boolean progressTouchable = true;

    public VerticalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public VerticalPlaybackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the progress bar is laid out above the button row.
        setOrientation(VERTICAL);
        progressBar = new SeekBar(context);
        // The bar reports to this view, which turns its events into progressListener calls.
        progressBar.setOnSeekBarChangeListener(this);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        playButton = addButton(R.drawable.floatingwindow_play, 9);
        soundButton = addButton(R.drawable.preview_live_play_sound, 3);
        // The speed label is a TextView, so its tag and click listener are set here by hand
        // instead of through addButton.
        speedButton = new TextView(context);
        speedButton.setTag(13);
        speedButton.setOnClickListener(this);
        addButtonView(speedButton);
        timeText = new TextView(context);
        addButtonView(timeText);
        addButton(R.drawable.biz_vertical_fullscreen_mode_selector, 2);
        // The label starts at "1x".
        setPlaySpeed(1);
    }

    /** A button of the bar, with its tag; the last ones (record, snapshot) are the landscape bar's. */
    protected ImageView addButton(int iconRes, int tag) {
        // A button added after the constructor lands at the end of the row, after full screen.
        ImageView button = new ImageView(getContext());
        button.setImageResource(iconRes);
        button.setTag(tag);
        button.setOnClickListener(this);
        addButtonView(button);
        return button;
    }

    private void addButtonView(View view) {
        // A width of 0 with weight 1 gives each child an equal share of the row.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(view, params);
    }

    public void setToolBarListener(RecordMapper listener) {
        this.toolBarListener = listener;
    }

    public void setRecordProgressBarListener(RecordProgressBar.OnRecordProgressBarListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The time text has no tag and no listener; the instanceof check also skips a null tag.
        if (toolBarListener != null && view.getTag() instanceof Integer) {
            toolBarListener.onToolBarAction(view, (Integer) view.getTag());
        }
    }

    public void setAbsoluteStartTime(long startTime) {
        this.absoluteStartTime = startTime;
        updateMax();
    }

    public void setAbsoluteEndTime(long endTime) {
        this.absoluteEndTime = endTime;
        updateMax();
    }

    private void updateMax() {
        // The max is whole seconds, with the last partial second dropped, and it is never
        // negative. For example, a span of 300500 ms gives 300, and an end before the start gives
        // 0.
        progressBar.setMax((int) Math.max(0, (absoluteEndTime - absoluteStartTime) / 1000));
    }

    /** The time played (ms); the bar shows how far into the record it is. */
    public void setCurrentTime(long time) {
        // For example, a time 90999 ms after the start gives 90 seconds.
        setProgress((int) ((time - absoluteStartTime) / 1000));
    }

    /** How far into the record (seconds). */
    public void setProgress(int seconds) {
        progressBar.setProgress(seconds);
        // 1000L keeps the product in long; an int product would overflow past about 24 days of
        // seconds.
        long time = absoluteStartTime + seconds * 1000L;
        // A new formatter each call, in the device's default time zone.
        timeText.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(time)));
    }

    public void setPlay(boolean playing) {
        playButton.setSelected(playing);
    }

    public void setPlayEnable(boolean enable) {
        playButton.setEnabled(enable);
    }

    /** 1 sound on, 0 off. */
    public void setSound(int state) {
        this.soundState = state;
        soundButton.setSelected(state == 1);
    }

    public int getSoundState() {
        return soundState;
    }

    public void setSoundEnable(boolean enable) {
        soundButton.setEnabled(enable);
    }

    public void setSpeedChangeEnable(boolean enable) {
        speedButton.setEnabled(enable);
        // INVISIBLE keeps the slot, so the other buttons keep their widths.
        speedButton.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPlaySpeed(int speed) {
        speedButton.setText(speed + "x");
    }

    public void setRecordProgressBarTouchable(boolean touchable) {
        this.progressTouchable = touchable;
        // While disabled, the SeekBar takes no drags.
        progressBar.setEnabled(touchable);
    }

    /** The record played to its end: the bar rests at the end, ready to play again. */
    public void showFinishedState() {
        setPlay(false);
        // Also sets the text to the end time, start plus max seconds.
        setProgress(progressBar.getMax());
    }

    public void showStoppedState() {
        setPlay(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are passed on, so setCurrentTime's own updates are not echoed back to
        // the listener.
        if (fromUser && progressListener != null) {
            progressListener.onProgressChanged(this, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The start callback is skipped while the bar is not touchable.
        if (progressTouchable && progressListener != null) {
            progressListener.onStartTrackingTouch(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (progressListener == null) {
            return;
        }
        progressListener.onStopTrackingTouch(this);
        // After the stop, both seek callbacks get the same final progress in seconds; each is a
        // no-op unless the listener overrides it.
        progressListener.onSeekBarChanged(SeekEvent.PROGRESS_BAR, seekBar.getProgress());
        progressListener.onSeekByOffset(SeekEvent.PROGRESS_BAR, seekBar.getProgress());
    }
}
