/*
 * Holds a device's label data, namely id, code, type, IMEI and product id, as plain strings with
 * get and set access and no checks or defaults.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 设备标签（型号类别）信息。
 */
public class DeviceLabelInfo implements Serializable {

    private String deviceId;
    private String code;
    private String type;
    private String imei;
    private String productId;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
