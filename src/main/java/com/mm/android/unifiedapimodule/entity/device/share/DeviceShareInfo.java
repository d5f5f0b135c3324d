package com.mm.android.unifiedapimodule.entity.device.share;

import java.io.Serializable;

/**
 * 设备共享情况。
 */
public class DeviceShareInfo implements Serializable {

    private int shareCount;

    public int getShareCount() { return shareCount; }
    public void setShareCount(int shareCount) { this.shareCount = shareCount; }
}
