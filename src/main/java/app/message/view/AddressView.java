/*
 * Callback view that takes a device id and shows a channel snapshot chosen by time and key.
 */
package app.message.view;

import mvp.BaseCallback;

public interface AddressView extends BaseCallback {

    void setDeviceId(String deviceId);

    void showSnapshot(String channelId, long time, String key);

}
