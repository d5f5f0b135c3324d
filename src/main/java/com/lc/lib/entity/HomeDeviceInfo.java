/*
 * Holds one device on the home list with the data its card needs: identity, catalogue and model
 * data, status strings, upgrade and battery flags, P2P settings, related and NVR devices, and
 * nested lists of channels and accessories. Nested types group the P2P configuration, its extra
 * ports and the upgrade pop-up text, and an enum names the card's properties. Most fields are
 * stored exactly as received. clone() copies the channel and accessory lists element by element
 * and shares every other reference.
 */
package com.lc.lib.entity;

import com.lc.device.model.RelatedDevice;
import com.lc.device.model.NvrDevDevice;
import com.lc.device.model.RelatedDeviceInfo;
import com.lc.device.vas.VasRights;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页设备列表中的一台设备：基本信息、状态、通道与配件、快捷入口及卡片上展示的属性。
 */
public class HomeDeviceInfo implements Serializable, Cloneable {

    /** 设备卡片关心的物模型属性 */
    public enum HomeDeviceProperty { P_devState, P_channelState, closeCamera }

    /** 设备 P2P 连接配置 */
    public static class P2pConfig implements Serializable {
        /**
         * Public fields with no accessors; every value, including the port, is a string.
         */
        public String type;
        public String port;
        public String account;
        public String password;
        public String ak;
        public String p2pToken;
        /**
         * Extra type and port pairs; null until set.
         */
        public List<ExtP2pInfo> extP2pInfos;
    }

    /** P2P 扩展通道 */
    public static class ExtP2pInfo implements Serializable {
        /**
         * The same type and port string pair as the top-level config, without the credentials.
         */
        public String type;
        public String port;
    }

    /** 固件升级弹窗内容 */
    public static class UpgradePopInfo implements Serializable {
        private String popTitle;
        private String popContent;
        /**
         * A primitive boolean, false until it is set.
         */
        private boolean forceUpgrade;
        /**
         * The interval is kept as a string; this class never converts it to a number.
         */
        private String upgradePopInterval;

        public String getPopTitle() { return popTitle; }
        public void setPopTitle(String popTitle) { this.popTitle = popTitle; }
        public String getPopContent() { return popContent; }
        public void setPopContent(String popContent) { this.popContent = popContent; }
        public boolean isForceUpgrade() { return forceUpgrade; }
        public void setForceUpgrade(boolean forceUpgrade) { this.forceUpgrade = forceUpgrade; }
        public String getUpgradePopInterval() { return upgradePopInterval; }
        public void setUpgradePopInterval(String upgradePopInterval) { this.upgradePopInterval = upgradePopInterval; }
    }

    private String productId;
    private String deviceId;
    /**
     * uuid is stored apart from deviceId, and neither is derived from the other here.
     */
    private String uuid;
    private String name;
    private String icon;
    /**
     * catalog and originalCatalog are separate strings; nothing here copies one into the other.
     */
    private String catalog;
    private String catalogIcon;
    private String originalCatalog;
    private String category;
    private String subCategory;
    private String deviceModel;
    private String accessType;
    /**
     * Independent of channelList: nothing in this class keeps channelNum equal to the list size,
     * so a count of 2 can sit beside an empty list.
     */
    private int channelNum;
    private int multiView;
    private String status;
    private String lastOffLineTime;
    private String helpDoc;
    private String role;
    private boolean canBeUpgrade;
    /**
     * The device-level rights object. HomeChannelInfo has its own, and neither is derived from the
     * other here.
     */
    private VasRights vasRights;
    private String rules;
    private String refs;
    private String expireTime;
    /**
     * Raw text rather than a Map; this class never parses it.
     */
    private String propertiesMap;
    private String deviceUsername;
    private String devicePassword;
    /**
     * The flag fields here are strings, not booleans, and they are not validated.
     */
    private String grayFlag;
    private String groupControlFlg;
    private String autoGroup;
    /**
     * familyId also appears on HomeChannelInfo; the two are set separately and are not synced
     * here.
     */
    private String familyId;
    private String familyName;
    private String ownerNickname;
    /**
     * A plain id string; this class holds no link to the parent object.
     */
    private String parentDeviceId;
    private String serverDeviceType;
    private String shareToOthers;
    private String alarmMode;
    private String cardType;
    private String lockState;
    /**
     * Boxed Boolean and Integer, so unlike the primitive flags they can be null when unset.
     * Unboxing them without a null check throws a NullPointerException.
     */
    private Boolean lowBattery;
    private Integer lowBatteryType;
    /**
     * A primitive int, 0 until it is set.
     */
    private int clientUpgradeFlag;
    /**
     * A boxed Boolean that may be null, while devAuthStatus beside it is a string.
     */
    private Boolean nvrAuthStatus;
    private String devAuthStatus;
    private String mediaConfig;
    private String ownerId;
    private String streamEntryAddrV4;
    /**
     * clone() shares this field instead of copying it, so the copy and the original point to the
     * same P2pConfig.
     */
    private P2pConfig p2pConfig;
    private NvrDevDevice nvrDevInfo;
    private RelatedDeviceInfo relatedDeviceInfo;
    /**
     * The relatedDevices list is kept beside the single relatedDeviceInfo, and the two are set
     * separately.
     */
    private List<RelatedDevice> relatedDevices;
    /**
     * Null when no pop-up has been set; clones share it by reference.
     */
    private UpgradePopInfo upgradePopInfo;
    /**
     * Starts as an empty ArrayList, so getChannelList() returns a usable list until setChannelList
     * replaces it, possibly with null.
     */
    private List<HomeChannelInfo> channelList = new ArrayList<>();
    /**
     * Has the same empty default as channelList; clone() rebuilds both lists.
     */
    private List<HomeApInfo> apList = new ArrayList<>();
    /**
     * shortcuts and homepage start as null, and clones share them by reference.
     */
    private List<ShortCut> shortcuts;
    private List<HomePage> homepage;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getCatalog() { return catalog; }
    public void setCatalog(String catalog) { this.catalog = catalog; }
    public String getCatalogIcon() { return catalogIcon; }
    public void setCatalogIcon(String catalogIcon) { this.catalogIcon = catalogIcon; }
    public String getOriginalCatalog() { return originalCatalog; }
    public void setOriginalCatalog(String originalCatalog) { this.originalCatalog = originalCatalog; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getSubCategory() { return subCategory; }
    public void setSubCategory(String subCategory) { this.subCategory = subCategory; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getAccessType() { return accessType; }
    public void setAccessType(String accessType) { this.accessType = accessType; }
    public int getChannelNum() { return channelNum; }
    public void setChannelNum(int channelNum) { this.channelNum = channelNum; }
    public int getMultiView() { return multiView; }
    public void setMultiView(int multiView) { this.multiView = multiView; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getLastOffLineTime() { return lastOffLineTime; }
    public void setLastOffLineTime(String lastOffLineTime) { this.lastOffLineTime = lastOffLineTime; }
    public String getHelpDoc() { return helpDoc; }
    public void setHelpDoc(String helpDoc) { this.helpDoc = helpDoc; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    /**
     * Named getCanBeUpgrade, not isCanBeUpgrade, even though the field is a primitive boolean.
     */
    public boolean getCanBeUpgrade() { return canBeUpgrade; }
    public void setCanBeUpgrade(boolean canBeUpgrade) { this.canBeUpgrade = canBeUpgrade; }
    public VasRights getVasRights() { return vasRights; }
    public void setVasRights(VasRights vasRights) { this.vasRights = vasRights; }
    public String getRules() { return rules; }
    public void setRules(String rules) { this.rules = rules; }
    public String getRefs() { return refs; }
    public void setRefs(String refs) { this.refs = refs; }
    public String getExpireTime() { return expireTime; }
    public void setExpireTime(String expireTime) { this.expireTime = expireTime; }
    public String getPropertiesMap() { return propertiesMap; }
    public void setPropertiesMap(String propertiesMap) { this.propertiesMap = propertiesMap; }
    public String getDeviceUsername() { return deviceUsername; }
    public void setDeviceUsername(String deviceUsername) { this.deviceUsername = deviceUsername; }
    public String getDevicePassword() { return devicePassword; }
    public void setDevicePassword(String devicePassword) { this.devicePassword = devicePassword; }
    public String getGrayFlag() { return grayFlag; }
    public void setGrayFlag(String grayFlag) { this.grayFlag = grayFlag; }
    public String getGroupControlFlg() { return groupControlFlg; }
    public void setGroupControlFlg(String groupControlFlg) { this.groupControlFlg = groupControlFlg; }
    public String getAutoGroup() { return autoGroup; }
    public void setAutoGroup(String autoGroup) { this.autoGroup = autoGroup; }
    public String getFamilyId() { return familyId; }
    public void setFamilyId(String familyId) { this.familyId = familyId; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public String getOwnerNickname() { return ownerNickname; }
    public void setOwnerNickname(String ownerNickname) { this.ownerNickname = ownerNickname; }
    public String getParentDeviceId() { return parentDeviceId; }
    public void setParentDeviceId(String parentDeviceId) { this.parentDeviceId = parentDeviceId; }
    public String getServerDeviceType() { return serverDeviceType; }
    public void setServerDeviceType(String serverDeviceType) { this.serverDeviceType = serverDeviceType; }
    public String getShareToOthers() { return shareToOthers; }
    public void setShareToOthers(String shareToOthers) { this.shareToOthers = shareToOthers; }
    public String getAlarmMode() { return alarmMode; }
    public void setAlarmMode(String alarmMode) { this.alarmMode = alarmMode; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getLockState() { return lockState; }
    public void setLockState(String lockState) { this.lockState = lockState; }
    public Boolean getLowBattery() { return lowBattery; }
    public void setLowBattery(Boolean lowBattery) { this.lowBattery = lowBattery; }
    public Integer getLowBatteryType() { return lowBatteryType; }
    public void setLowBatteryType(Integer lowBatteryType) { this.lowBatteryType = lowBatteryType; }
    public int getClientUpgradeFlag() { return clientUpgradeFlag; }
    public void setClientUpgradeFlag(int clientUpgradeFlag) { this.clientUpgradeFlag = clientUpgradeFlag; }
    public Boolean getNvrAuthStatus() { return nvrAuthStatus; }
    public void setNvrAuthStatus(Boolean nvrAuthStatus) { this.nvrAuthStatus = nvrAuthStatus; }
    public String getDevAuthStatus() { return devAuthStatus; }
    public void setDevAuthStatus(String devAuthStatus) { this.devAuthStatus = devAuthStatus; }
    public P2pConfig getP2pConfig() { return p2pConfig; }
    public void setP2pConfig(P2pConfig p2pConfig) { this.p2pConfig = p2pConfig; }
    public NvrDevDevice getNvrDevInfo() { return nvrDevInfo; }
    public void setNvrDevInfo(NvrDevDevice nvrDevInfo) { this.nvrDevInfo = nvrDevInfo; }
    public RelatedDeviceInfo getRelatedDeviceInfo() { return relatedDeviceInfo; }
    public void setRelatedDeviceInfo(RelatedDeviceInfo relatedDeviceInfo) { this.relatedDeviceInfo = relatedDeviceInfo; }
    public List<RelatedDevice> getRelatedDevices() { return relatedDevices; }
    public void setRelatedDevices(List<RelatedDevice> relatedDevices) { this.relatedDevices = relatedDevices; }
    public UpgradePopInfo getUpgradePopInfo() { return upgradePopInfo; }
    public void setUpgradePopInfo(UpgradePopInfo upgradePopInfo) { this.upgradePopInfo = upgradePopInfo; }
    /**
     * Returns the live list, not a copy, so adding to it changes this device.
     */
    public List<HomeChannelInfo> getChannelList() { return channelList; }
    public void setChannelList(List<HomeChannelInfo> channelList) { this.channelList = channelList; }
    public List<HomeApInfo> getApList() { return apList; }
    public void setApList(List<HomeApInfo> apList) { this.apList = apList; }
    public List<ShortCut> getShortcuts() { return shortcuts; }
    public void setShortcuts(List<ShortCut> shortcuts) { this.shortcuts = shortcuts; }
    public List<HomePage> getHomepage() { return homepage; }
    public void setHomepage(List<HomePage> homepage) { this.homepage = homepage; }

    /** 深拷贝：通道与配件列表各自复制 */
    public String getMediaConfig() { return mediaConfig; }
    public void setMediaConfig(String mediaConfig) { this.mediaConfig = mediaConfig; }

    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }

    public String getStreamEntryAddrV4() { return streamEntryAddrV4; }
    public void setStreamEntryAddrV4(String streamEntryAddrV4) { this.streamEntryAddrV4 = streamEntryAddrV4; }

    /**
     * Object.clone copies every field, and then channelList and apList are replaced with new
     * ArrayLists of per-element clones. All other references, such as shortcuts, homepage,
     * relatedDevices and p2pConfig, stay shared. A device with 3 channels yields a copy with 3 new
     * HomeChannelInfo objects, but those copies are shallow, so their own lists are still shared.
     */
    @Override
    public HomeDeviceInfo clone() {
        try {
            HomeDeviceInfo copy = (HomeDeviceInfo) super.clone();
            // A null list stays null in the copy, because super.clone already copied the null
            // reference.
            if (channelList != null) {
                copy.channelList = new ArrayList<>();
                for (HomeChannelInfo channel : channelList) {
                    // Null entries stay null instead of throwing, so the list positions are
                    // preserved.
                    copy.channelList.add(channel == null ? null : channel.clone());
                }
            }
            if (apList != null) {
                copy.apList = new ArrayList<>();
                for (HomeApInfo ap : apList) {
                    // Each HomeApInfo clone is fully independent, because its fields are all
                    // strings and booleans.
                    copy.apList.add(ap == null ? null : ap.clone());
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
