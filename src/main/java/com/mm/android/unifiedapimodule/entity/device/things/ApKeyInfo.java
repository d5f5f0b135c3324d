package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 配件按键（遥控器/门锁钥匙）信息。
 */
public class ApKeyInfo implements Serializable {

    private String keyId;
    private String name;
    private String type;

    public String getKeyId() { return keyId; }
    public void setKeyId(String keyId) { this.keyId = keyId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
