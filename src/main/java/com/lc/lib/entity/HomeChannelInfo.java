/*
 * Holds one channel of a home device: its identifiers, status and offline time, cover picture,
 * permissions, media and function strings, shortcuts and several value-added-service structures.
 * Most fields are strings stored as received, with no parsing, and the lists and rights objects
 * are held by reference. clone() makes a shallow copy, and component1/component2 let Kotlin code
 * destructure a channel into its device id and channel id.
 */
package com.lc.lib.entity;

import com.lc.device.model.DevExtInfo;
import com.lc.device.vas.VasInlet;
import com.lc.device.vas.VasRights;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 首页设备下的一个通道：状态、封面、权限、快捷入口及增值服务。
 */
public class HomeChannelInfo implements Serializable, Cloneable {

    private String productId;
    private String deviceId;
    private String channelId;
    private String channelName;
    /**
     * The status is a string, and its accepted values are not checked here.
     */
    private String status;
    /**
     * Kept as a string; nothing here parses it or compares it as a time.
     */
    private String lastOffLineTime;
    private String rules;
    private String picUrl;
    private String picType;
    private String catalogIcon;
    private String role;
    /**
     * A primitive, so it is false until it is set.
     */
    private boolean canBeUpgrade;
    private String refs;
    private String expireTime;
    private String mediaFunction;
    private String functions;
    /**
     * Raw text, not a Map; this class never parses it.
     */
    private String propertiesMap;
    private String agentScene;
    /**
     * supportChargeType and babyModeFlag are strings, not booleans or numbers, and they are stored
     * as given.
     */
    private String supportChargeType;
    private String babyModeFlag;
    /**
     * The list fields from here on start as null, not empty, so readers must handle null.
     */
    private List<String> rightsList;
    /**
     * Each entry is an untyped map from String to Object, so neither its keys nor its value types
     * are checked here.
     */
    private List<Map<String, Object>> vas;
    /**
     * This channel's own ShortCut list, independent of the shortcuts list in HomeDeviceInfo.
     */
    private List<ShortCut> shortcuts;
    private String shareToOthers;
    private String mediaConfig;
    private String familyId;
    /**
     * A single VasRights kept beside vasRightsList; the two are set independently, and nothing
     * here keeps them in step.
     */
    private VasRights vasRights;
    private List<VasRights> vasRightsList;
    private List<VasInlet> vasInlet;
    /**
     * Device extension entries, shared by reference with any clone.
     */
    private List<DevExtInfo> devExtInfoList;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getLastOffLineTime() { return lastOffLineTime; }
    public void setLastOffLineTime(String lastOffLineTime) { this.lastOffLineTime = lastOffLineTime; }
    public String getRules() { return rules; }
    public void setRules(String rules) { this.rules = rules; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getPicType() { return picType; }
    public void setPicType(String picType) { this.picType = picType; }
    public String getCatalogIcon() { return catalogIcon; }
    public void setCatalogIcon(String catalogIcon) { this.catalogIcon = catalogIcon; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public boolean getCanBeUpgrade() { return canBeUpgrade; }
    public void setCanBeUpgrade(boolean canBeUpgrade) { this.canBeUpgrade = canBeUpgrade; }
    public String getRefs() { return refs; }
    public void setRefs(String refs) { this.refs = refs; }
    public String getExpireTime() { return expireTime; }
    public void setExpireTime(String expireTime) { this.expireTime = expireTime; }
    public String getMediaFunction() { return mediaFunction; }
    public void setMediaFunction(String mediaFunction) { this.mediaFunction = mediaFunction; }
    public String getFunctions() { return functions; }
    public void setFunctions(String functions) { this.functions = functions; }
    public String getPropertiesMap() { return propertiesMap; }
    public void setPropertiesMap(String propertiesMap) { this.propertiesMap = propertiesMap; }
    public String getAgentScene() { return agentScene; }
    public void setAgentScene(String agentScene) { this.agentScene = agentScene; }
    public String getSupportChargeType() { return supportChargeType; }
    public void setSupportChargeType(String supportChargeType) { this.supportChargeType = supportChargeType; }
    public String getBabyModeFlag() { return babyModeFlag; }
    public void setBabyModeFlag(String babyModeFlag) { this.babyModeFlag = babyModeFlag; }
    public List<String> getRightsList() { return rightsList; }
    public void setRightsList(List<String> rightsList) { this.rightsList = rightsList; }
    public List<Map<String, Object>> getVas() { return vas; }
    public void setVas(List<Map<String, Object>> vas) { this.vas = vas; }
    public List<ShortCut> getShortcuts() { return shortcuts; }
    public void setShortcuts(List<ShortCut> shortcuts) { this.shortcuts = shortcuts; }
    public String getShareToOthers() { return shareToOthers; }
    public void setShareToOthers(String shareToOthers) { this.shareToOthers = shareToOthers; }
    public VasRights getVasRights() { return vasRights; }
    public void setVasRights(VasRights vasRights) { this.vasRights = vasRights; }
    public List<VasRights> getVasRightsList() { return vasRightsList; }
    public void setVasRightsList(List<VasRights> vasRightsList) { this.vasRightsList = vasRightsList; }
    public List<VasInlet> getVasInlet() { return vasInlet; }
    public void setVasInlet(List<VasInlet> vasInlet) { this.vasInlet = vasInlet; }
    public List<DevExtInfo> getDevExtInfoList() { return devExtInfoList; }
    public void setDevExtInfoList(List<DevExtInfo> devExtInfoList) { this.devExtInfoList = devExtInfoList; }

    public String getMediaConfig() { return mediaConfig; }
    public void setMediaConfig(String mediaConfig) { this.mediaConfig = mediaConfig; }

    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }

    /**
     * A shallow copy through Object.clone. The string and boolean fields are independent
     * afterwards, but every list and the vasRights object are the same instances in both objects,
     * so adding to the copy's shortcuts also changes the original's.
     */
    @Override
    public HomeChannelInfo clone() {
        try {
            return (HomeChannelInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Destructured as (device, channel). */
    public String component1() { return deviceId; }

    /**
     * The second destructuring part is the channel id, so val (dev, ch) = channel yields deviceId
     * and then channelId.
     */
    public String component2() { return channelId; }
}
