package app.device.view;

import mvp.BaseCallback;

/**
 * The sound volume page: it shows a volume level and the volume that was set.
 */
public interface SoundVolumeView extends BaseCallback {
    void showVolume(int volume);

    void onVolumeSet(String volume);

    /**
     * Maps a volume text to its level; -1 for an unknown text.
     */
    int parseVolume(String volume);
}
