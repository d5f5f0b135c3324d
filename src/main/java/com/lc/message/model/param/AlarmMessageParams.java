/*
 * Carries one device's alarm query. The list setters copy what they are given and turn null into
 * an empty list, so lists set through the constructor or the setters are never shared with the
 * caller.
 */
package com.lc.message.model.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询一台设备最新告警消息的参数：设备、其通道号与配件号列表。
 */
public class AlarmMessageParams implements Serializable {

    public String productId;
    public String deviceId;
    public List<String> channelIds = new ArrayList<>();
    public List<String> apIds = new ArrayList<>();
    public String multiView;
    public boolean bluetooth;

    public AlarmMessageParams() {
    }

    /**
     * Goes through the setters so that both lists are copied; passing null channelIds gives an
     * empty list.
     */
    public AlarmMessageParams(String productId, String deviceId, List<String> channelIds, List<String> apIds) {
        this.productId = productId;
        this.deviceId = deviceId;
        setChannelIds(channelIds);
        setApIds(apIds);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    /**
     * Returns the same live list as getChannelIds, not a copy, so changing it changes these
     * parameters.
     */
    public List<String> getChannelIdList() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        // Example: a null argument yields [], and ["0","1"] yields a new list holding those two
        // ids.
        this.channelIds = channelIds == null ? new ArrayList<>() : new ArrayList<>(channelIds);
    }

    public List<String> getApIds() {
        return apIds;
    }

    /**
     * Returns the same live list as getApIds, not a copy.
     */
    public List<String> getApIdList() {
        return apIds;
    }

    public void setApIds(List<String> apIds) {
        this.apIds = apIds == null ? new ArrayList<>() : new ArrayList<>(apIds);
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }
}
