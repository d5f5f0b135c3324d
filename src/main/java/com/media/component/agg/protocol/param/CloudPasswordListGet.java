/*
 * Read-only from code: with no setters or constructor, the fields start null and the getters
 * return them unchanged.
 */
package com.media.component.agg.protocol.param;

import java.io.Serializable;

/**
 * 批量取云录像密码中的一项：结果以 id 为键，按设备与加密串取密码
 */
public class CloudPasswordListGet implements Serializable {
    private String id;
    private String productId;
    private String deviceId;
    private String encryptSecret;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEncryptSecret() {
        return encryptSecret;
    }
}
