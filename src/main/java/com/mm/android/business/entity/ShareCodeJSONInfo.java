package com.mm.android.business.entity;

/**
 * What a device share QR code holds: the share's id, the device and its product, the shared
 * functions and status, and whether the device is a Bluetooth one.
 */
public class ShareCodeJSONInfo {
    private String sharedId;
    private String deviceId;
    private String productId;
    private String functions;
    private String status;
    private boolean deviceBluetooth;

    public String getSharedId() {
        return sharedId;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDeviceBluetooth() {
        return deviceBluetooth;
    }

    public void setDeviceBluetooth(boolean deviceBluetooth) {
        this.deviceBluetooth = deviceBluetooth;
    }
}
