package com.mm.android.playmodule.ui;

import seek.SeekEvent;
import toolbar.AnimatorEndListener;

/**
 * The record's progress bar of a playback tool bar: a drag's start, its progress in seconds from the
 * record's start and its end, then the time it leaves the record at.
 */
public final class RecordProgressBar {
    private RecordProgressBar() {
    }

    public interface OnRecordProgressBarListener {
        void onStartTrackingTouch(AnimatorEndListener toolBar);

        void onProgressChanged(AnimatorEndListener toolBar, int seconds);

        void onStopTrackingTouch(AnimatorEndListener toolBar);

        /** The record's play position is moved to the seconds dragged to. */
        default void onSeekBarChanged(SeekEvent source, int seconds) {
        }

        /** The record plays on from the seconds dragged to. */
        default void onSeekByOffset(SeekEvent source, int seconds) {
        }
    }
}
