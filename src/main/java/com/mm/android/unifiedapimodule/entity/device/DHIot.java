/*
 * Holds an IoT device's product id, device id and name, and can copy itself.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * IoT 设备信息。
 */
public class DHIot implements Serializable, Cloneable {

    private String productId;
    private String deviceId;
    private String name;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public DHIot clone() {
        try {
            return (DHIot) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
