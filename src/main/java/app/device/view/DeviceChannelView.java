/*
 * Declares a channel settings page over IntentPresenter: show, hide, refresh, save and reset
 * calls, setters for index, name, count, enabled, record, audio, checked and visible states, and
 * getters for the DHDevice and DHChannel.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import mvp.IntentPresenter;

public interface DeviceChannelView extends IntentPresenter {
    void showChannelSettings();

    void hideChannelSettings();

    boolean isChannelSelected();

    void refreshChannelSettings();

    void setChannelEnabled(boolean enabled);

    /**
     * setChannelIndex and selectChannelIndex share one int signature but are separate methods,
     * each needing its own body.
     */
    void setChannelIndex(int index);

    void setChannelName(String name);

    void setChannelCount(int count);

    void selectChannelIndex(int index);

    DHDevice getDevice();

    DHChannel getChannel();

    void setChannelRecord(boolean enabled);

    void setChannelAudio(boolean enabled);

    void setChannelChecked(boolean checked);

    void setChannelVisible(boolean visible);

    void resetChannel();

    void saveChannel();

    void showChannelError();
}
