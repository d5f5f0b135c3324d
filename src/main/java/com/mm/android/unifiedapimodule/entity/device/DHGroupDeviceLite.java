/*
 * Holds a device id plus its channel ids and accessory ids as comma-joined strings, and returns
 * them as lists for the base type's contract.
 */
package com.mm.android.unifiedapimodule.entity.device;

import android.text.TextUtils;

import com.lc.device.model.BaseDeviceLite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分组中的一台设备及其所选通道、配件（通道、配件 id 以逗号连接）。
 */
public class DHGroupDeviceLite extends BaseDeviceLite implements Serializable {

    private String deviceId;
    private String channelIds;
    private String apIds;

    @Override
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getChannelIds() { return channelIds; }
    public void setChannelIds(String channelIds) { this.channelIds = channelIds; }
    public String getApIds() { return apIds; }
    public void setApIds(String apIds) { this.apIds = apIds; }

    @Override
    public List<String> getChannelIdList() {
        // Null or empty gives a new empty list. Otherwise the string is split on commas without
        // trimming: "1,2" gives ["1","2"], "1, 2" gives ["1"," 2"], and a trailing comma adds no
        // entry. Each call returns a new mutable list, so editing it does not change channelIds.
        return TextUtils.isEmpty(channelIds) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(channelIds.split(",")));
    }

    @Override
    public List<String> getApIdList() {
        // Same rules as getChannelIdList, applied to apIds.
        return TextUtils.isEmpty(apIds) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(apIds.split(",")));
    }
}
