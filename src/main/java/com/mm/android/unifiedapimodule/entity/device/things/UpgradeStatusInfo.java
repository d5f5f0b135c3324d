/*
 * Holds upgrade progress for a device and its channels.
 */
package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 设备升级进度。
 */
public class UpgradeStatusInfo implements Serializable {

    /**
     * A string, so matching it against UpgradeStatus means comparing with a constant's name(),
     * such as "downloading".
     */
    private String status;
    /**
     * Also a string; callers parse it before using it as a number.
     */
    private String percent;
    private HashMap<String, String> deviceMap;
    /**
     * Keyed by int, with one string map per key; both collections may be null, as neither field
     * has an initializer.
     */
    private android.util.SparseArray<HashMap<String, String>> channelArray;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getPercent() { return percent; }
    public void setPercent(String percent) { this.percent = percent; }
    public HashMap<String, String> getDeviceMap() { return deviceMap; }
    public void setDeviceMap(HashMap<String, String> deviceMap) { this.deviceMap = deviceMap; }
    public android.util.SparseArray<HashMap<String, String>> getChannelArray() { return channelArray; }
    public void setChannelArray(android.util.SparseArray<HashMap<String, String>> channelArray) { this.channelArray = channelArray; }

    public enum UpgradeStatus { idle, downloading, upgrading }
}
