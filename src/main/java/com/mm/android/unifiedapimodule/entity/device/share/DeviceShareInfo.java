/*
 * Holds a device's share count as a string, so callers must parse it before using it as a number.
 */
package com.mm.android.unifiedapimodule.entity.device.share;

import java.io.Serializable;

/**
 * 设备共享情况。
 */
public class DeviceShareInfo implements Serializable {

    private String shareCount;

    public String getShareCount() { return shareCount; }
    public void setShareCount(String shareCount) { this.shareCount = shareCount; }
}
