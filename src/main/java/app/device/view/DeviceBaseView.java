/*
 * Common device page contract on IntentPresenter, extended by ChannelDeviceView and
 * DeviceStatusView: identity, online and support checks, refresh and update, and argument
 * handling.
 */
package app.device.view;

import android.os.Bundle;

import mvp.IntentPresenter;

public interface DeviceBaseView extends IntentPresenter {
    String getDeviceName();

    void refreshDevice();

    void updateDevice(String checkCode, String encryptCode);

    boolean isOnline();

    String getDeviceId();

    boolean isSupported();

    boolean handleArguments(Bundle bundle);

    void onBackPressed();
}
