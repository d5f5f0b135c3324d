/*
 * Holds a device's Wi-Fi link state: channel id, network name, an int intensity and a linkEnable
 * flag, all plain fields without checks.
 */
package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 设备 Wi-Fi 连接状态。
 */
public class WifiStateInfo implements Serializable {

    private String channelId;
    private String SSID;
    /**
     * An int that reads 0 when unset; no range is enforced.
     */
    private int intensity;
    private boolean linkEnable;

    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getSSID() { return SSID; }
    public void setSSID(String SSID) { this.SSID = SSID; }
    public int getIntensity() { return intensity; }
    public void setIntensity(int intensity) { this.intensity = intensity; }
    public boolean isLinkEnable() { return linkEnable; }
    public void setLinkEnable(boolean linkEnable) { this.linkEnable = linkEnable; }
}
