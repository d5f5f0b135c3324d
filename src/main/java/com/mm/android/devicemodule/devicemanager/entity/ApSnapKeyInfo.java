package com.mm.android.devicemodule.devicemanager.entity;

import java.io.Serializable;

/**
 * A temporary (snap) key of an AP door lock: the key text, its status and when it became unused,
 * was used or expires (milliseconds).
 */
public class ApSnapKeyInfo implements Serializable {
    public enum SnapKeyStatus {
        Unused, Used, Expired
    }

    private String snapKey;
    private SnapKeyStatus status;
    private long unUsedTime;
    private long usedTime;
    private long expiredTime;

    public String getSnapKey() { return snapKey; }
    public void setSnapKey(String snapKey) { this.snapKey = snapKey; }
    public SnapKeyStatus getStatus() { return status; }
    public void setStatus(SnapKeyStatus status) { this.status = status; }
    public long getUnUsedTime() { return unUsedTime; }
    public void setUnUsedTime(long unUsedTime) { this.unUsedTime = unUsedTime; }
    public long getUsedTime() { return usedTime; }
    public void setUsedTime(long usedTime) { this.usedTime = usedTime; }
    public long getExpiredTime() { return expiredTime; }
    public void setExpiredTime(long expiredTime) { this.expiredTime = expiredTime; }
}
