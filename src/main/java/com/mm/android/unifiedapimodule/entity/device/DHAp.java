/*
 * Holds one accessory under a gateway device: its ids, name, model, type, status, version, sharing
 * and ability list, mostly as plain strings, along with its state and owning DHDevice. isShared,
 * isFamilyManager and hasAbility derive answers from those fields, and clone gives a shallow copy.
 */
package com.mm.android.unifiedapimodule.entity.device;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 配件信息实体：挂在网关设备下的配件（门磁、门锁、报警器等）。
 */
public class DHAp implements Serializable, Cloneable {

    public enum ApEnable { on, off }

    public enum ApType { AlarmBell, GasSensor, RemoteControl, SmartLock, SmokeDetector, UrgencyButton, WaterDetector }

    public enum IoType { in, out }

    public enum ShareStatus { share, auth, shareAndAuth }

    public enum ShareToOthersState { none, shareToOthers }

    private String deviceId;
    private String apId;
    private String apName;
    private String apModel;
    private String apType;
    private String apStatus;
    private String apEnable;
    private String apVersion;
    private String ioType;
    private String shareStatus;
    private String shareToOthers;
    /**
     * Starts empty and setAbility turns null into empty, so hasAbility normally sees a string
     * rather than null.
     */
    private String ability = "";
    private boolean canBeUpgrade;
    private DHApState apState;
    private DHDevice dhDevice;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getApId() { return apId; }
    public void setApId(String apId) { this.apId = apId; }
    public String getApName() { return apName; }
    public void setApName(String apName) { this.apName = apName; }
    public String getApModel() { return apModel; }
    public void setApModel(String apModel) { this.apModel = apModel; }
    public String getApType() { return apType; }
    public void setApType(String apType) { this.apType = apType; }
    public String getApStatus() { return apStatus; }
    public void setApStatus(String apStatus) { this.apStatus = apStatus; }
    public String getApEnable() { return apEnable; }
    public void setApEnable(String apEnable) { this.apEnable = apEnable; }
    public String getApVersion() { return apVersion; }
    public void setApVersion(String apVersion) { this.apVersion = apVersion; }
    public String getIoType() { return ioType; }
    public void setIoType(String ioType) { this.ioType = ioType; }
    public String getShareStatus() { return shareStatus; }
    public void setShareStatus(String shareStatus) { this.shareStatus = shareStatus; }
    public String getShareToOthers() { return shareToOthers; }
    public void setShareToOthers(String shareToOthers) { this.shareToOthers = shareToOthers; }
    public String getAbility() { return ability; }
    public void setAbility(String ability) { this.ability = ability == null ? "" : ability; }
    public boolean isCanBeUpgrade() { return canBeUpgrade; }
    public void setCanBeUpgrade(boolean canBeUpgrade) { this.canBeUpgrade = canBeUpgrade; }
    public DHApState getApState() { return apState; }
    public void setApState(DHApState apState) { this.apState = apState; }
    public DHDevice getDhDevice() { return dhDevice; }
    public void setDhDevice(DHDevice dhDevice) { this.dhDevice = dhDevice; }

    /**
     * Any non-empty shareStatus counts as shared, whatever its value; null or empty does not.
     */
    public boolean isShared() {
        return !TextUtils.isEmpty(shareStatus);
    }

    /**
     * Without an owning device this answers false rather than throwing.
     */
    public boolean isFamilyManager() {
        return dhDevice != null && dhDevice.isFamilyManager();
    }

    /**
     * Ability is a comma-separated list; an empty list or an empty name gives false. Example:
     * ability "A, b" and name "B" match, since " b" trims to "b" and the match ignores case.
     */
    public boolean hasAbility(String abilityName) {
        if (TextUtils.isEmpty(ability) || TextUtils.isEmpty(abilityName)) {
            return false;
        }
        // Only whole items match: the name "A" does not match the item "AB".
        for (String item : ability.split(",")) {
            if (abilityName.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Object.clone copies field by field, so the copy shares apState and dhDevice with this
     * object.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected; it turns the checked
            // exception into an error.
            throw new AssertionError(e);
        }
    }
}
