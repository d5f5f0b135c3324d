package com.mm.android.blelockmodule.lcble.entity;

import java.io.Serializable;

/** A Bluetooth lock event told to the React Native pages (a connection error, or a message from the lock). */
public class BlueToothEvent implements Serializable {
    public String type;
    public String productId;
    public String deviceId;
    public int errorCode;
    public String modelJson;
}
