package app.device.view;

import android.os.Bundle;

import mvp.IntentPresenter;

/**
 * The sound volume page's presenter: the volume handed in or read from the device, and the one set.
 */
public interface PasswordView extends IntentPresenter {
    void queryVolume();

    void setVolume(String volume);

    /**
     * volume is the page's level, compared with the last one read.
     */
    boolean isVolumeChanged(int volume);

    void initVolume(Bundle bundle);
}
