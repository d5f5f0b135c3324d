/*
 * Declares playback calls over IntentPresenter: an error with message before code, the reverse of
 * ErrorView.showError, recording, motion, audio and loop flags, reset, and a file-name lookup.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface PlaybackView extends IntentPresenter {
    void showPlaybackError(String message, int code);

    void setRecordingEnabled(boolean enabled);

    int indexOfFile(String fileName);

    void setMotionEnabled(boolean enabled);

    void setAudioEnabled(boolean enabled);

    void setLoopEnabled(boolean enabled);

    void resetPlayback();
}
