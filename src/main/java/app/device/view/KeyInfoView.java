/*
 * Presenter contract for key details on a channel: it stores a key with a refresh flag, looks keys
 * up and reloads them.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.things.DevKeyInfo;

import mvp.IntentPresenter;

/**
 * Contract for key information display.
 */
public interface KeyInfoView extends IntentPresenter {
    void setKeyInfo(DevKeyInfo keyInfo, boolean refresh);

    DHChannel getChannel();

    /**
     * Looks a key up by two int ids, its key id and its channel id.
     */
    DevKeyInfo getKeyInfo(int keyId, int channelId);

    void refreshKeyInfo();
}
