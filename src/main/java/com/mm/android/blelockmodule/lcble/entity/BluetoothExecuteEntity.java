package com.mm.android.blelockmodule.lcble.entity;

import java.io.Serializable;

/**
 * The React Native page's arguments of a Bluetooth lock call: the lock (product and device id), its
 * Bluetooth name, the token it was bound with (empty before binding) and the login type ("1" derives
 * the session key from the token), or the thing-model JSON to send.
 */
public class BluetoothExecuteEntity implements Serializable {
    public String productId = "";
    public String deviceId = "";
    public String token = "";
    public String bleName = "";
    public String type = "";
    public String modelInfo = "";

    @Override
    public String toString() {
        return "BluetoothExecuteEntity{productId=" + productId + ", deviceId=" + deviceId + ", bleName=" + bleName
                + ", type=" + type + "}";
    }
}
