/*
 * A serializable holder for a channel's zoom focus. The channel is kept as text, set either
 * directly or from its number.
 */
package com.mm.android.playmodule.entity;

import java.io.Serializable;

/**
 * 通道的变倍焦距：设备、通道与当前焦距
 */
public class ZoomFocusInfo implements Serializable {
    private String deviceId;
    private String channelId;
    /**
     * Reads 0.0 until set.
     */
    private double zoomFocus;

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

    /** 以通道号设置通道 */
    public void setChannel(int channel) {
        // E.g. channel 3 is stored as "3".
        this.channelId = String.valueOf(channel);
    }

    public double getZoomFocus() {
        return zoomFocus;
    }

    public void setZoomFocus(double zoomFocus) {
        this.zoomFocus = zoomFocus;
    }
}
