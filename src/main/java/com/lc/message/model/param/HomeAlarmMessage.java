/*
 * Request body for one device in the home alarm query, in which each channel and accessory entry
 * carries its own list of alarm ids. Unlike AlarmMessageParams, these setters store the caller's
 * list as given, so a null or shared list passes straight through.
 */
package com.lc.message.model.param;

import java.io.Serializable;
import java.util.List;

/**
 * 首页告警查询的一台设备：各通道与配件，以及本地已有的告警 id（服务端据此只回新的）。
 */
public class HomeAlarmMessage implements Serializable {
    private String productId;
    private String deviceId;
    private List<HomeAlarmMessageIds> channelIds;
    private List<HomeAlarmMessageIds> apIds;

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

    public List<HomeAlarmMessageIds> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<HomeAlarmMessageIds> channelIds) {
        this.channelIds = channelIds;
    }

    public List<HomeAlarmMessageIds> getApIds() {
        return apIds;
    }

    public void setApIds(List<HomeAlarmMessageIds> apIds) {
        this.apIds = apIds;
    }
}
