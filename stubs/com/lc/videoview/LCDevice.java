// Stand-in for the maker's video view SDK (outside code, not served): the device a live channel is played from, with its stream encryption and the auth header its streams are opened with.
package com.lc.videoview;

public class LCDevice {
    private final String deviceId;
    private final boolean encrypt;
    private final String channelDeviceId;
    private final String authToken;
    private String password;

    public LCDevice(String deviceId, boolean encrypt, String channelDeviceId, String authToken) {
        this.deviceId = deviceId;
        this.encrypt = encrypt;
        this.channelDeviceId = channelDeviceId;
        this.authToken = authToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public String getChannelDeviceId() {
        return channelDeviceId;
    }

    public String getAuthToken() {
        return authToken;
    }

    /** The device password its streams were last opened with. */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
