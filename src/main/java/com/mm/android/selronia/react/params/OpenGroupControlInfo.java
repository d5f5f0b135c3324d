package com.mm.android.selronia.react.params;

import java.io.Serializable;

/** The RN page's request to open a device's smart group screen (index 1 opens it). */
public class OpenGroupControlInfo implements Serializable {
    private int index;
    private String productId;
    private String deviceId;

    public int getIndex() { return index; }
    public String getProductId() { return productId; }
    public String getDeviceId() { return deviceId; }
}
