package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.android.playmodule.R;

import control.ToolBarContract;

/**
 * The live page's landscape tool bar: the portrait bar's buttons and talk (tag 5), snapshot (6),
 * record (7) and PTZ (4), with a place for the date seek bar while a record plays.
 */
public class HorizontalToolBar extends VerticalToolBar {
    private final ImageView talkButton;
    private final ImageView captureButton;
    private final ImageView recordButton;
    private final ImageView ptzButton;
    private final FrameLayout dataSeekBar;
    private boolean mediaControlEnabled = true;

    public HorizontalToolBar(Context context) {
        this(context, null);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        talkButton = addButton(R.drawable.biz_media_preview_talk_selector, 5);
        captureButton = addButton(R.drawable.play_module_livepreview_icon_screenshot_selector, 6);
        recordButton = addButton(R.drawable.play_module_livepreview_icon_video_selector, 7);
        ptzButton = addButton(R.drawable.home_list_ptz_selector, 4);
        dataSeekBar = new FrameLayout(context);
        addView(dataSeekBar, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setToolBarControl(ToolBarContract.Listener listener) {
        setToolBarListener(listener);
    }

    /** Where the date seek bar goes in landscape. */
    public FrameLayout getDataSeekBar() {
        return dataSeekBar;
    }

    /** 1 talking, 0 not. */
    public void setTalk(int state) {
        talkButton.setSelected(state == 1);
    }

    public void setTalkEnabled(boolean enabled) {
        talkButton.setEnabled(enabled && mediaControlEnabled);
    }

    public void setTalkVisibility(boolean visible) {
        talkButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the sound and talk may be used (talk is hidden without it). */
    public void setAudioEnabled(boolean enabled) {
        setTalkVisibility(enabled);
    }

    public void setCaptureEnabled(boolean enabled) {
        captureButton.setEnabled(enabled);
    }

    /** 1 recording, 0 not. */
    public void setRecord(int state) {
        recordButton.setSelected(state == 1);
    }

    public void setRecordEnabled(boolean enabled) {
        recordButton.setEnabled(enabled);
    }

    public void setLocalRecordEnabled(boolean enabled) {
        setRecordEnabled(enabled);
    }

    /** Talk, snapshot and record on or off together. */
    public void setMediaControlEnabled(boolean enabled) {
        mediaControlEnabled = enabled;
        talkButton.setEnabled(enabled);
        captureButton.setEnabled(enabled);
        recordButton.setEnabled(enabled);
    }

    /** 1 the PTZ panel is open, 0 closed. */
    public void setPTZ(int state) {
        ptzButton.setSelected(state == 1);
    }

    public boolean getPTZ() {
        return ptzButton.isSelected();
    }

    public void setPTZVisibility(int visibility) {
        ptzButton.setVisibility(visibility);
    }

    public void setPtzEnabled(boolean enabled) {
        ptzButton.setEnabled(enabled);
    }

    /** The media controls on or off, the PTZ button shown or not. */
    public void setControlsEnabled(boolean enabled, boolean ptzVisible) {
        setMediaControlEnabled(enabled);
        setPTZVisibility(ptzVisible ? VISIBLE : GONE);
    }

    @Override
    public void setToolsEnabled(boolean enabled) {
        super.setToolsEnabled(enabled);
        setMediaControlEnabled(enabled);
        setPtzEnabled(enabled);
    }

    @Override
    public void resetButton(int state) {
        setTalk(0);
        setRecord(0);
        setPTZ(0);
        super.resetButton(state);
    }
}
