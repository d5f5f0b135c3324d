/*
 * Holds a device's panorama image address as a plain string, and nests a two-value login type
 * enum.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备的本地扩展信息：全景图地址等。
 */
public class DHDeviceExtra implements Serializable {

    private String panoUrl;

    public String getPanoUrl() { return panoUrl; }
    public void setPanoUrl(String panoUrl) { this.panoUrl = panoUrl; }

    public enum DeviceLoginType { SafeMode, CompatibleMode }
}
