/*
 * Holds one video channel's reported state as strings and flags, and derives answers from them: an
 * integer id, a composite code, camera and share checks, ability lookups and value-added right
 * lookups. The boolean checks compare a string field case-insensitively against fixed words, so a
 * null or unknown value reads as false. Ability checks split comma-separated lists and match whole
 * tokens only. clone gives a shallow copy that shares every object field with the original.
 */
package com.mm.android.unifiedapimodule.entity.device;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通道信息实体：设备下的一个视频通道。
 */
public class DHChannel implements Serializable, Cloneable {

    public enum CameraStatus { on, off }

    public enum ChannelState { online, offline, sleep, upgrading }

    public enum CoverMode { auto, custom }

    public enum OverturnStatus { Normal, Reverse }

    public enum RemindStatus { on, off }

    public enum ShareToOthersState { none, shareToOthers }

    public enum StorageStatus { notExist, using, expired }

    private String deviceId;
    private String channelId;
    private String channelName;
    private String productId;
    private String uuid;
    private String status;
    private String picType;
    private String picUrl;
    private String electric;
    private String electricType;
    private String alkElec;
    private String litElec;
    private String cameraStatus;
    private String remindStatus;
    private String reportTime;
    private String shareStatus;
    private String shareFunctions;
    private String shareToOthers;
    private String storageStrategyStatus;
    private String wifiIntensity;
    private String wifiLinkEnable;
    private String wifiSsId;
    /**
     * Both ability strings start as "" and their setters turn null into "", so they are never
     * null; contains still guards against empty.
     */
    private String ability = "";
    private String deviceAbility = "";
    private boolean canBeUpgrade;
    private boolean streamEncrypt;
    private boolean tempAuth;
    private boolean familyManager;
    private VasRight vasRights;
    private DHResolutionsElement resolutionsElement;
    /**
     * Starts as an empty list, but setResolutionsElementList stores whatever it is given,
     * including null.
     */
    private List<DHResolutionsElement> resolutionsElementList = new ArrayList<>();

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }

    /**
     * Integer.parseInt throws NumberFormatException for both null and non-numeric text, so both
     * return 0: "3" gives 3, "ch3" gives 0, null gives 0. A result of 0 therefore cannot be told
     * apart from a real channel "0".
     */
    public int getChannelIdInterValue() {
        try {
            return Integer.parseInt(channelId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 设备序列号与通道号合成的通道编码 */
    public String getChannelCode() {
        // Plain string concatenation, so a null field appears as the text "null": deviceId "ABC"
        // and channelId "1" give "ABC$1".
        return deviceId + "$" + channelId;
    }

    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getPicType() { return picType; }
    public void setPicType(String picType) { this.picType = picType; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getElectric() { return electric; }
    public void setElectric(String electric) { this.electric = electric; }
    public String getElectricType() { return electricType; }
    public void setElectricType(String electricType) { this.electricType = electricType; }
    public String getAlkElec() { return alkElec; }
    public void setAlkElec(String alkElec) { this.alkElec = alkElec; }
    public String getLitElec() { return litElec; }
    public void setLitElec(String litElec) { this.litElec = litElec; }
    public String getCameraStatus() { return cameraStatus; }
    public void setCameraStatus(String cameraStatus) { this.cameraStatus = cameraStatus; }
    public String getRemindStatus() { return remindStatus; }
    public void setRemindStatus(String remindStatus) { this.remindStatus = remindStatus; }
    public String getReportTime() { return reportTime; }
    public void setReportTime(String reportTime) { this.reportTime = reportTime; }
    public String getShareStatus() { return shareStatus; }
    public void setShareStatus(String shareStatus) { this.shareStatus = shareStatus; }
    public String getShareFunctions() { return shareFunctions; }
    public void setShareFunctions(String shareFunctions) { this.shareFunctions = shareFunctions; }
    public String getShareToOthers() { return shareToOthers; }
    public void setShareToOthers(String shareToOthers) { this.shareToOthers = shareToOthers; }
    public String getStorageStrategyStatus() { return storageStrategyStatus; }
    public void setStorageStrategyStatus(String storageStrategyStatus) { this.storageStrategyStatus = storageStrategyStatus; }
    public String getWifiIntensity() { return wifiIntensity; }
    public void setWifiIntensity(String wifiIntensity) { this.wifiIntensity = wifiIntensity; }
    public String getWifiLinkEnable() { return wifiLinkEnable; }
    public void setWifiLinkEnable(String wifiLinkEnable) { this.wifiLinkEnable = wifiLinkEnable; }
    public String getWifiSsId() { return wifiSsId; }
    public void setWifiSsId(String wifiSsId) { this.wifiSsId = wifiSsId; }
    public String getAbility() { return ability; }
    /**
     * Null is stored as "", which keeps the field non-null for the getter and for hasAbility.
     */
    public void setAbility(String ability) { this.ability = ability == null ? "" : ability; }
    public String getDeviceAbility() { return deviceAbility; }
    public void setDeviceAbility(String deviceAbility) { this.deviceAbility = deviceAbility == null ? "" : deviceAbility; }
    public boolean isCanBeUpgrade() { return canBeUpgrade; }
    public void setCanBeUpgrade(boolean canBeUpgrade) { this.canBeUpgrade = canBeUpgrade; }
    public boolean isStreamEncrypt() { return streamEncrypt; }
    public void setStreamEncrypt(boolean streamEncrypt) { this.streamEncrypt = streamEncrypt; }
    public VasRight getVasRights() { return vasRights; }
    public void setVasRights(VasRight vasRights) { this.vasRights = vasRights; }
    public DHResolutionsElement getResolutionsElement() { return resolutionsElement; }
    public void setResolutionsElement(DHResolutionsElement resolutionsElement) { this.resolutionsElement = resolutionsElement; }
    public List<DHResolutionsElement> getResolutionsElementList() { return resolutionsElementList; }
    public void setResolutionsElementList(List<DHResolutionsElement> list) { this.resolutionsElementList = list; }

    /**
     * True only when cameraStatus is "off" in any letter case; null, "on" or any other text gives
     * false.
     */
    public boolean isCameraClose() {
        return CameraStatus.off.name().equalsIgnoreCase(cameraStatus);
    }

    public boolean isShare() {
        // "shareAndAuth" makes both this method and isAuthed return true, because each one accepts
        // it.
        return "share".equalsIgnoreCase(shareStatus) || "shareAndAuth".equalsIgnoreCase(shareStatus);
    }

    public boolean isShared() {
        return isShare();
    }

    /** 被授权给我的通道 */
    public boolean isAuthed() {
        return "auth".equalsIgnoreCase(shareStatus) || "shareAndAuth".equalsIgnoreCase(shareStatus);
    }

    public boolean isTempAuth() { return tempAuth; }
    public void setTempAuth(boolean tempAuth) { this.tempAuth = tempAuth; }

    /**
     * The tempAuth flag alone is enough; when it is false, the result falls back to the
     * shareStatus check.
     */
    public boolean isTempAuthOrShared() {
        return tempAuth || isShare();
    }

    public boolean isFamilyManager() { return familyManager; }
    public void setFamilyManager(boolean familyManager) { this.familyManager = familyManager; }

    public boolean hasAbility(String abilityName) {
        // Checks only this channel's own list and ignores deviceAbility.
        return contains(ability, abilityName);
    }

    /** 通道或其所属设备具备该能力 */
    public boolean hasAbilityInDevice(String abilityName) {
        // Tries the channel's list first and then the owning device's list; either match gives
        // true.
        return contains(ability, abilityName) || contains(deviceAbility, abilityName);
    }

    public VasRight.VasSupportRight getVasRight(VasRight.VasSupportRight.RightName rightName) {
        // Returns null when no rights object is set; otherwise it looks the right up by the enum
        // constant's name.
        return vasRights == null ? null : vasRights.findRight(rightName.name());
    }

    public boolean hasVasRight(VasRight.VasSupportRight.RightType rightType) {
        // False when no rights object is set, so callers need no null check.
        return vasRights != null && vasRights.hasRightType(rightType.name());
    }

    /**
     * Whole-token, case-insensitive match inside a comma-separated list. Example: abilities "A,
     * Bc" with name "bc" gives true, because " Bc" is trimmed first; name "B" gives false. An
     * empty list or an empty name gives false.
     */
    private static boolean contains(String abilities, String name) {
        if (TextUtils.isEmpty(abilities) || TextUtils.isEmpty(name)) {
            return false;
        }
        for (String item : abilities.split(",")) {
            if (name.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields directly, so vasRights, resolutionsElement and the same
            // resolutionsElementList instance are shared between the original and the copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the checked exception is
            // wrapped so clone needs no throws clause.
            throw new AssertionError(e);
        }
    }
}
