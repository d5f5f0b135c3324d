/*
 * A public-field holder for the device id, channel id and product id strings.
 */
package com.lc.lib.entity;

import java.io.Serializable;

/**
 * 协议跳转参数：设备序列号、通道号、产品 ID。
 */
public class DeviceInfo implements Serializable {

    public String deviceId;
    public String channelId;
    public String productId;
}
