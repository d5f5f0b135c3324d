package app.device.view;

import mvp.BasePresenter2;

public interface PlaybackTimeView extends BasePresenter2 {
    void showPlaybackTime();

    /**
     * Returns a long, so storing it in an int would truncate large values.
     */
    long getPlaybackTime();

    void hidePlaybackTime();

    void refreshPlaybackTime();

    void setPlaybackTimeEnabled(boolean enabled);

    boolean isPlaybackTimeValid();

    void resetPlaybackTime();
}
