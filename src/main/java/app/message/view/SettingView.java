package app.message.view;

import mvp.BaseCallback;

public interface SettingView extends BaseCallback {
    void setSwipeEnabled(boolean enable);
    void setTabIndex(int position);
    /**
     * Unlike ParamsView, the channel count here is a primitive int and cannot be null.
     */
    void showDeviceDetail(String deviceId, String deviceName, String deviceType, String deviceSN, int channelCount);
}
