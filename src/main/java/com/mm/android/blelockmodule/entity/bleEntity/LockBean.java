/*
 * Serializable bean for one bound lock, filled by plain setters with no checks. Two reads are
 * derived: isSharedOrTempAuth joins the two holding flags, and hasInquireCap reads one bit of the
 * inquireCap mask. The nested LockUpdateInfo is serialized along with it, which works because that
 * class is Serializable too.
 */
package com.mm.android.blelockmodule.entity.bleEntity;

import java.io.Serializable;

/** A BLE lock bound to the user: its identity, how the user holds it (own, shared, temporary) and its link state. */
public class LockBean implements Serializable {
    private String deviceSN;
    private String deviceMac;
    private String deviceName;
    private String deviceModelName;
    private boolean shared;
    private boolean tempAuth;
    private boolean familyManager;
    private boolean online;
    private int connectStatus;
    /**
     * Bit mask of capabilities. Bit n set means capability n, read through hasInquireCap.
     */
    private long inquireCap;
    private LockUpdateInfo lockUpdateInfo;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isTempAuth() {
        return tempAuth;
    }

    public void setTempAuth(boolean tempAuth) {
        this.tempAuth = tempAuth;
    }

    /**
     * True when the user holds the lock in either non-owner way; false only when both flags are
     * false.
     */
    public boolean isSharedOrTempAuth() {
        return shared || tempAuth;
    }

    public boolean isFamilyManager() {
        return familyManager;
    }

    public void setFamilyManager(boolean familyManager) {
        this.familyManager = familyManager;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public long getInquireCap() {
        return inquireCap;
    }

    public void setInquireCap(long inquireCap) {
        this.inquireCap = inquireCap;
    }

    /** Whether the lock has capability index (a bit of inquireCap). */
    public boolean hasInquireCap(int index) {
        // Shifts the wanted bit down to position 0 and masks it. With inquireCap 10 (binary 1010),
        // index 1 gives 5 & 1 = 1, true, and index 2 gives 2 & 1 = 0, false. Java uses only the
        // low six bits of a long shift count, so index 64 reads bit 0.
        return ((inquireCap >> index) & 1) == 1;
    }

    public LockUpdateInfo getLockUpdateInfo() {
        return lockUpdateInfo;
    }

    public void setLockUpdateInfo(LockUpdateInfo lockUpdateInfo) {
        this.lockUpdateInfo = lockUpdateInfo;
    }
}
