/*
 * Holds the device fields carried in a share code: share id, device id, product id, model,
 * functions and status. All are plain strings with no parsing or checks.
 */
package com.mm.android.unifiedapimodule.entity.device;

import java.io.Serializable;

/**
 * 扫码共享设备时二维码中的设备信息。
 */
public class DeviceSharedJSON implements Serializable {

    private String sharedId;
    private String deviceId;
    private String productId;
    private String deviceModel;
    private String functions;
    private String status;

    public String getSharedId() { return sharedId; }
    public void setSharedId(String sharedId) { this.sharedId = sharedId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getFunctions() { return functions; }
    public void setFunctions(String functions) { this.functions = functions; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
