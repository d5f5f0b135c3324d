/*
 * Extends the portrait playback bar with two more buttons created through the inherited addButton.
 * It keeps references to both so the page can drive their selected and enabled states. Selection
 * shows whether recording is on.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mm.android.playmodule.R;

/**
 * The landscape playback tool bar: the portrait bar's buttons and progress, and record (tag 6) and
 * snapshot (7).
 */
public class HorizontalPlaybackToolBar extends VerticalPlaybackToolBar {
    private final ImageView recordButton;
    private final ImageView captureButton;

    public HorizontalPlaybackToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordButton = addButton(R.drawable.play_module_livepreview_icon_video_selector, 6);
        captureButton = addButton(R.drawable.play_module_livepreview_icon_screenshot_selector, 7);
    }

    /** 1 recording, 0 not. */
    public void setRecord(int state) {
        // Only exactly 1 selects; 0, 2 or any other value shows not recording.
        recordButton.setSelected(state == 1);
    }

    public void setRecordEnable(boolean enable) {
        recordButton.setEnabled(enable);
    }

    /**
     * Alias of setRecordEnable.
     */
    public void setRecordEnabled(boolean enable) {
        setRecordEnable(enable);
    }

    public void setCaptureEnable(boolean enable) {
        // Changes only enabled, never the selected state.
        captureButton.setEnabled(enable);
    }
}
