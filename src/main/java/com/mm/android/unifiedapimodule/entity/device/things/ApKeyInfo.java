/*
 * Describes one accessory key by id, name and a DHDevice.KeyType value; all three are plain fields
 * that start null and are set without checks.
 */
package com.mm.android.unifiedapimodule.entity.device.things;

import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.io.Serializable;

/**
 * 配件按键（遥控器/门锁钥匙）信息。
 */
public class ApKeyInfo implements Serializable {

    private String keyId;
    private String name;
    private DHDevice.KeyType type;

    public String getKeyId() { return keyId; }
    public void setKeyId(String keyId) { this.keyId = keyId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public DHDevice.KeyType getType() { return type; }
    public void setType(DHDevice.KeyType type) { this.type = type; }
}
