package com.mm.android.selronia.react.params;

import java.io.Serializable;

/** The device (product, device and AP ids) whose scene list the RN page asks to open. */
public class ToDeviceSelroNiaListInfo implements Serializable {
    private String productId;
    private String deviceId;
    private String apId;

    public String getProductId() { return productId; }
    public String getDeviceId() { return deviceId; }
    public String getApId() { return apId; }
}
