package com.mm.android.blelockmodule.lcble.entity;

import java.io.Serializable;

/** The outcome of a Bluetooth lock login: "success" with the lock's id and its token, or "fail". */
public class BluetoothResult implements Serializable {
    public String result = "";
    public String deviceId = "";
    public String token = "";
}
