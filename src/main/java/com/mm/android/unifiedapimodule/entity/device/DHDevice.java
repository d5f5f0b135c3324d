/*
 * Holds one cloud device's reported attributes, mostly as strings, together with its channels,
 * accessories, signal and lock state. Helper methods turn those strings into decisions: a
 * DeviceType from a model string, an encrypt mode number, and offline, share, multi-channel,
 * access type and ability checks, each a case-insensitive match so null reads as false. Ability
 * checks split a comma-separated list into whole tokens. clone copies the channel and accessory
 * lists so the copy can add or remove entries without changing the original's lists.
 */
package com.mm.android.unifiedapimodule.entity.device;

import android.text.TextUtils;

import com.lc.btl.lf.bean.DataInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息实体：云端设备列表中的一台设备，含其通道与配件。
 */
public class DHDevice extends DataInfo implements Serializable, Cloneable {

    public enum AbilitysSwitch { localRecord, localStorageEnable, regularCruise, abAlarmSound, tlsEnable, audioEncodeControl, aecv3, linkageWhiteLight, linkageSiren }

    public enum AccessType { P2P, PaaS, Easy4IP }

    public enum DeviceCatalog { IPC, NVR, ARC, IHG, IOT, BluetoothLock }

    public enum Distance { near, middle, far }

    public enum EncryptMode { DEFAULT, custom }

    public enum Function { videoMonitor, configure, seniorConfigure }

    public enum KeyType { password, fingerprint, card }

    public enum NetworkAccessType { Wifi, LAN, SIMCard }

    public enum RelateType { reply, ring, alarm }

    public enum SceneMode { Arm, Disarm, AtHome, OutDoor }

    public enum SoundVolumeType { playsound, decible }

    /**
     * The set of values getDeviceType can produce; that method never returns IOT.
     */
    public enum DeviceType { IPC, NVR, ARC, IOT, UNKNOWN }

    private String deviceId;
    private String name;
    private String status;
    private String catalog;
    private String brand;
    private String accessType;
    private String deviceModel;
    private String deviceModelName;
    private String modeShowName;
    private String devicePassword;
    private String deviceUsername;
    private String productId;
    private String imei;
    private String port;
    private String streamEntryAddr;
    private String salt;
    private String powerStatus;
    private String electric;
    private String electricType;
    private String alkElec;
    private String litElec;
    private String encryptMode;
    private String grayFlag;
    private String shareStatus;
    private String shareFunctions;
    private String sceneMode;
    private String sdcardStatus;
    private String version;
    private String reportTime;
    private String wifiIntensity;
    /** How the device joins the network: a NetworkAccessType name (Wifi, LAN, SIMCard). */
    private String networkAccessType;
    private String wifiLinkEnable;
    private String wifiSsId;
    /**
     * ability and deviceRefs start as "" and their setters turn null into "", so they are never
     * null.
     */
    private String ability = "";
    private String deviceRefs = "";
    /**
     * Starts as "", but setFunctions stores null as given.
     */
    private String functions = "";
    private int channelNum;
    private int alarmInChannels;
    private int maxRecordNum;
    private boolean canBeUpgrade;
    private boolean tlsEnable;
    private boolean ims;
    private boolean tempAuth;
    private boolean familyManager;
    private DHNetworkSignal networkSignal;
    private DHDoorLockState lockState;
    /**
     * Both lists start empty; the setters can replace them with null, and clone accepts that case.
     */
    private List<DHChannel> channels = new ArrayList<>();
    private List<DHAp> aps = new ArrayList<>();
    /**
     * Raw lists with no element type; clone does not copy them, so the copy shares these lists.
     */
    private List netChannels;
    private List netAps;

    /**
     * Classifies a model string by substring, with letter case ignored. Empty or null gives
     * UNKNOWN.
     */
    public static DeviceType getDeviceType(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return DeviceType.UNKNOWN;
        }
        String model = deviceModel.toUpperCase();
        // NVR is tested before ARC, so a model such as "x-nvr-arc" gives NVR.
        if (model.contains("NVR")) {
            return DeviceType.NVR;
        }
        if (model.contains("ARC")) {
            return DeviceType.ARC;
        }
        // Any non-empty model without "NVR" or "ARC" falls back to IPC.
        return DeviceType.IPC;
    }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCatalog() { return catalog; }
    public void setCatalog(String catalog) { this.catalog = catalog; }
    /**
     * Returns the same catalog field that getCatalog returns; there is no separate category field.
     */
    public String getCategory() { return catalog; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getAccessType() { return accessType; }
    public void setAccessType(String accessType) { this.accessType = accessType; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getDeviceModelName() { return deviceModelName; }
    public void setDeviceModelName(String deviceModelName) { this.deviceModelName = deviceModelName; }
    public String getModeShowName() { return modeShowName; }
    public void setModeShowName(String modeShowName) { this.modeShowName = modeShowName; }
    public String getDevicePassword() { return devicePassword; }
    public void setDevicePassword(String devicePassword) { this.devicePassword = devicePassword; }
    public String getDeviceUsername() { return deviceUsername; }
    public void setDeviceUsername(String deviceUsername) { this.deviceUsername = deviceUsername; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getStreamEntryAddr() { return streamEntryAddr; }
    public void setStreamEntryAddr(String streamEntryAddr) { this.streamEntryAddr = streamEntryAddr; }
    public String getSalt() { return salt; }
    public void setSalt(String salt) { this.salt = salt; }
    public String getPowerStatus() { return powerStatus; }
    public void setPowerStatus(String powerStatus) { this.powerStatus = powerStatus; }
    public String getElectric() { return electric; }
    public void setElectric(String electric) { this.electric = electric; }
    public String getElectricType() { return electricType; }
    public void setElectricType(String electricType) { this.electricType = electricType; }
    public String getAlkElec() { return alkElec; }
    public void setAlkElec(String alkElec) { this.alkElec = alkElec; }
    public String getLitElec() { return litElec; }
    public void setLitElec(String litElec) { this.litElec = litElec; }
    public String getEncryptMode() { return encryptMode; }
    public void setEncryptMode(String encryptMode) { this.encryptMode = encryptMode; }

    /** 1 为自定义密码加密，0 为默认加密 */
    public int getEncryptModeIntValue() {
        // Only "custom" in any letter case gives 1; "DEFAULT", null or any other text gives 0.
        return EncryptMode.custom.name().equalsIgnoreCase(encryptMode) ? 1 : 0;
    }

    public String getGrayFlag() { return grayFlag; }
    public void setGrayFlag(String grayFlag) { this.grayFlag = grayFlag; }
    public String getShareStatus() { return shareStatus; }
    public void setShareStatus(String shareStatus) { this.shareStatus = shareStatus; }
    public String getShareFunctions() { return shareFunctions; }
    public void setShareFunctions(String shareFunctions) { this.shareFunctions = shareFunctions; }
    public String getSceneMode() { return sceneMode; }
    public void setSceneMode(String sceneMode) { this.sceneMode = sceneMode; }
    public String getSdcardStatus() { return sdcardStatus; }
    public void setSdcardStatus(String sdcardStatus) { this.sdcardStatus = sdcardStatus; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getReportTime() { return reportTime; }
    public void setReportTime(String reportTime) { this.reportTime = reportTime; }
    public String getWifiIntensity() { return wifiIntensity; }
    public String getNetworkAccessType() { return networkAccessType; }
    public void setNetworkAccessType(String networkAccessType) { this.networkAccessType = networkAccessType; }
    public void setWifiIntensity(String wifiIntensity) { this.wifiIntensity = wifiIntensity; }
    public String getWifiLinkEnable() { return wifiLinkEnable; }
    public void setWifiLinkEnable(String wifiLinkEnable) { this.wifiLinkEnable = wifiLinkEnable; }
    public String getWifiSsId() { return wifiSsId; }
    public void setWifiSsId(String wifiSsId) { this.wifiSsId = wifiSsId; }
    public String getAbility() { return ability; }
    public void setAbility(String ability) { this.ability = ability == null ? "" : ability; }
    public String getDeviceRefs() { return deviceRefs; }
    public void setDeviceRefs(String deviceRefs) { this.deviceRefs = deviceRefs == null ? "" : deviceRefs; }
    public String getFunctions() { return functions; }
    public void setFunctions(String functions) { this.functions = functions; }
    public int getChannelNum() { return channelNum; }
    public void setChannelNum(int channelNum) { this.channelNum = channelNum; }
    public int getAlarmInChannels() { return alarmInChannels; }
    public void setAlarmInChannels(int alarmInChannels) { this.alarmInChannels = alarmInChannels; }
    public int getMaxRecordNum() { return maxRecordNum; }
    public void setMaxRecordNum(int maxRecordNum) { this.maxRecordNum = maxRecordNum; }
    public boolean isCanBeUpgrade() { return canBeUpgrade; }
    public void setCanBeUpgrade(boolean canBeUpgrade) { this.canBeUpgrade = canBeUpgrade; }
    public boolean isTlsEnable() { return tlsEnable; }
    public void setTlsEnable(boolean tlsEnable) { this.tlsEnable = tlsEnable; }
    public boolean isIms() { return ims; }
    public void setIms(boolean ims) { this.ims = ims; }
    public boolean isTempAuth() { return tempAuth; }
    public void setTempAuth(boolean tempAuth) { this.tempAuth = tempAuth; }
    public boolean isFamilyManager() { return familyManager; }
    public void setFamilyManager(boolean familyManager) { this.familyManager = familyManager; }
    public DHNetworkSignal getNetworkSignal() { return networkSignal; }
    public void setNetworkSignal(DHNetworkSignal networkSignal) { this.networkSignal = networkSignal; }
    public DHDoorLockState getLockState() { return lockState; }
    public void setLockState(DHDoorLockState lockState) { this.lockState = lockState; }
    public List<DHChannel> getChannels() { return channels; }
    public void setChannels(List<DHChannel> channels) { this.channels = channels; }
    public List<DHAp> getAps() { return aps; }
    public void setAps(List<DHAp> aps) { this.aps = aps; }
    public List getNetChannels() { return netChannels; }
    public void setNetChannels(List netChannels) { this.netChannels = netChannels; }
    public List getNetAps() { return netAps; }
    public void setNetAps(List netAps) { this.netAps = netAps; }

    public boolean isOffline() {
        // Only "offline" in any letter case counts, so a null or unknown status reads as not
        // offline.
        return "offline".equalsIgnoreCase(status);
    }

    /** 共享给我的设备 */
    public boolean isShare() {
        // Accepts "share" or "shareAndAuth", compared without regard to letter case.
        return "share".equalsIgnoreCase(shareStatus) || "shareAndAuth".equalsIgnoreCase(shareStatus);
    }

    public boolean isShared() {
        return isShare();
    }

    public boolean isTempAuthOrShared() {
        // True when tempAuth is set, even if shareStatus is null.
        return tempAuth || isShare();
    }

    public boolean isMultiDevice() {
        // True for more than one channel or for an NVR catalog: channelNum 4 with "IPC" gives
        // true, and channelNum 1 with "nvr" also gives true.
        return channelNum > 1 || DeviceCatalog.NVR.name().equalsIgnoreCase(catalog);
    }

    /** 非乐橙云平台接入（P2P 直连）的设备 */
    public boolean isNonPaasDevice() {
        // True only for "P2P" in any letter case; "PaaS", "Easy4IP" or null give false.
        return AccessType.P2P.name().equalsIgnoreCase(accessType);
    }

    /**
     * Splits on commas, trims each token and compares whole tokens case-insensitively: ability "A,
     * Bc" with "bc" gives true, and with "B" gives false.
     */
    public boolean hasAbility(String abilityName) {
        if (TextUtils.isEmpty(ability) || TextUtils.isEmpty(abilityName)) {
            return false;
        }
        for (String item : ability.split(",")) {
            if (abilityName.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAbilityInDevice(String abilityName) {
        // Unlike the channel version, this checks no second list; it gives the same result as
        // hasAbility.
        return hasAbility(abilityName);
    }

    @Override
    public Object clone() {
        try {
            // Takes whatever field copy the superclass clone provides; the lines below replace
            // only the two typed lists.
            DHDevice copy = (DHDevice) super.clone();
            // New ArrayLists hold the same element references, so each DHChannel and DHAp object
            // is shared between original and copy; a null list stays null.
            copy.channels = channels == null ? null : new ArrayList<>(channels);
            copy.aps = aps == null ? null : new ArrayList<>(aps);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception so clone needs no throws clause; DHDevice itself
            // implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
