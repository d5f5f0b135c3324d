/*
 * Holds only a device id as a string, with get and set access.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备排序信息。
 */
public class DHDeviceSort implements Serializable {

    private String deviceId;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
}
