/*
 * A Serializable bean naming one channel by its device id, channel id and product id; all three
 * are null until set, and GotoPreviewPara carries a list of these.
 */
package com.mm.android.iot_play_module.rn.bean;

import java.io.Serializable;

/**
 * 一个通道：设备、通道号、产品。
 */
public class DeviceBasePara implements Serializable {

    private String deviceId;
    private String channelId;
    private String productId;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
}
