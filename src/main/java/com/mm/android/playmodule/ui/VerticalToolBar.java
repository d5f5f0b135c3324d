package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;

import control.ToolBarContract;

/**
 * The live page's portrait tool bar under the windows: play or pause (tag 8), sound (2), the
 * definition (1), speed (13), split (12, with several channels), back to live (11, while a record
 * plays) and full screen (0). A tap hands the button and its tag to the listener. The state is 257
 * (no window), 258 (stopped) or 259 (playing): the play tools are enabled only while playing.
 */
public class VerticalToolBar extends LinearLayout implements View.OnClickListener {
    public static final int STATE_PLAYING = 259;

    private final ImageView playButton;
    private final ImageView soundButton;
    private final TextView definitionButton;
    private final TextView speedButton;
    private final ImageView splitButton;
    private final ImageView liveButton;
    private ToolBarContract.Listener listener;
    private boolean liveMode = true;
    private boolean speedEnabled;

    public VerticalToolBar(Context context) {
        this(context, null);
    }

    public VerticalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = addButton(R.drawable.floatingwindow_play, 8);
        soundButton = addButton(R.drawable.preview_live_play_sound, 2);
        definitionButton = addText(1);
        speedButton = addText(13);
        splitButton = addButton(R.drawable.preview_live_play_four_split, 12);
        liveButton = addButton(R.drawable.preview_live_play_full, 11);
        addButton(R.drawable.biz_vertical_fullscreen_mode_selector, 0);
        setPlaySpeed(1);
        setLiveMode(true);
        setFourSplite(false);
    }

    protected ImageView addButton(int iconRes, int tag) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(iconRes);
        addTool(button, tag);
        return button;
    }

    private TextView addText(int tag) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        addTool(text, tag);
        return text;
    }

    private void addTool(View view, int tag) {
        view.setTag(tag);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setToolBarListener(ToolBarContract.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onToolbarClick(view, (Integer) view.getTag());
        }
    }

    public void setPlaying(boolean playing) {
        playButton.setSelected(playing);
    }

    /** Live play (true) shows the definition, a record (false) the speed. */
    public void setLivePlay(boolean livePlay) {
        setLiveMode(livePlay);
    }

    public void setLiveMode(boolean live) {
        liveMode = live;
        definitionButton.setVisibility(live ? VISIBLE : GONE);
        speedButton.setVisibility(!live && speedEnabled ? VISIBLE : GONE);
    }

    public void setRecordPlay(boolean recordPlay) {
        liveButton.setVisibility(recordPlay ? VISIBLE : GONE);
    }

    public void setDefinition(String name) {
        definitionButton.setText(name);
    }

    public void setPlaySpeed(int speed) {
        speedButton.setText(speed + "X");
    }

    public void setPlaySpeedEnabled(boolean enabled) {
        speedEnabled = enabled;
        setLiveMode(liveMode);
    }

    public void setFourSplite(boolean visible) {
        splitButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 1 sound on, 0 off. */
    public void setSound(int state) {
        soundButton.setSelected(state == 1);
    }

    public void setState(int state) {
        setToolsEnabled(state == STATE_PLAYING);
    }

    /** Puts the buttons back to their first state (not playing, no sound) in the given state. */
    public void resetButton(int state) {
        setPlaying(false);
        setSound(0);
        setState(state);
    }

    public void setToolsEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
        definitionButton.setEnabled(enabled);
        speedButton.setEnabled(enabled);
    }

    public void setToolsVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
