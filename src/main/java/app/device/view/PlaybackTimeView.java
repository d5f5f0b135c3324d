/*
 * Declares a playback time held as a long, with show, hide, refresh, reset, enable and validity
 * calls.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface PlaybackTimeView extends IntentPresenter {
    void showPlaybackTime();

    long getPlaybackTime();

    void hidePlaybackTime();

    void refreshPlaybackTime();

    void setPlaybackTimeEnabled(boolean enabled);

    boolean isPlaybackTimeValid();

    void resetPlaybackTime();
}
