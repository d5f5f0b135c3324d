package com.mm.android.react.param;

import java.io.Serializable;

/**
 * Parameters of a React Native protocol call, read from its JSON.
 */
public class DeviceBaseInfo implements Serializable {
    private String deviceId;
    private String channelId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
