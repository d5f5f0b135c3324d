/*
 * Holds ability states as string maps: one for the device and, in a SparseArray keyed by int, one
 * per channel. Both start null until set.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 设备及各通道的能力开关状态。
 */
public class AbilityStatusInfo implements Serializable {

    private HashMap<String, String> deviceMap;
    private android.util.SparseArray<HashMap<String, String>> channelArray;

    public HashMap<String, String> getDeviceMap() { return deviceMap; }
    public void setDeviceMap(HashMap<String, String> deviceMap) { this.deviceMap = deviceMap; }
    public android.util.SparseArray<HashMap<String, String>> getChannelArray() { return channelArray; }
    public void setChannelArray(android.util.SparseArray<HashMap<String, String>> channelArray) { this.channelArray = channelArray; }
}
