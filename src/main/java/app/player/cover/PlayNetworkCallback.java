package app.player.cover;

/**
 * What a record playback page sets on its window's cover: the playback mode, the buttons to the
 * previous and next record, and the device's sleep state.
 */
public interface PlayNetworkCallback {
    void setPlaybackMode(int winId, boolean playback);

    void setRecordSwitchState(int winId, boolean hasPrevious, boolean hasNext);

    void refreshSleepState(int winId);
}
