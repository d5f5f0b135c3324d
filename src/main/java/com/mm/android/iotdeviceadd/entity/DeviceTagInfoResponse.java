package com.mm.android.iotdeviceadd.entity;

import java.io.Serializable;

/** The cloud's tag info for a device: its id, the key its code is sealed with, and the sealed code (the RTSP auth). */
public class DeviceTagInfoResponse implements Serializable {
    private String deviceId;
    private String aesKey;
    private String code;

    public String getDeviceId() { return deviceId; }
    public String getAesKey() { return aesKey; }
    public String getCode() { return code; }
}
