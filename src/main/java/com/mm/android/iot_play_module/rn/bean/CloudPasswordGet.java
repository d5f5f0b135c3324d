/*
 * A plain Serializable bean for one device in the lookup: productId, deviceId and encryptSecret,
 * each null until its setter runs, with no checks on the values set.
 */
package com.mm.android.iot_play_module.rn.bean;

import java.io.Serializable;

/**
 * 云端保存的设备密码查询结果。
 */
public class CloudPasswordGet implements Serializable {

    private String productId;
    private String deviceId;
    private String encryptSecret;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getEncryptSecret() { return encryptSecret; }
    public void setEncryptSecret(String encryptSecret) { this.encryptSecret = encryptSecret; }
}
