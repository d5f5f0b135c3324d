/*
 * Collects what the add-device flow knows about one device in plain fields that callers fill in
 * step by step. Most accessors only store and return values; two setters turn null into an empty
 * string, and hasAbility reads the comma-separated ability text. The active add method is held as
 * a DeviceAddType enum and exposed as a string through getCurConfigMode, apart from the free-form
 * configMode string.
 */
package com.mm.android.unifiedapimodule.entity.device.deviceadd;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备流程中的设备信息：序列号、型号、配网方式等，由扫码/手动输入得到，随流程逐步补全。
 */
public class DeviceAddInfo implements Serializable {

    /**
     * These constant names are what getCurConfigMode returns, so its strings follow this spelling
     * (for example "SOFTAP"), not ConfigMode's ("SoftAP").
     */
    public enum DeviceAddType { SOFTAP, HUB, WIRED, SMARTCONFIG, BLE }

    public enum ConfigMode { SmartConfig, SoundWave, SoftAP, LAN, Bluetooth }

    /** 所属网关 */
    public static class GatewayInfo implements Serializable {
        private String sn;

        public String getSn() { return sn; }
        public void setSn(String sn) { this.sn = sn; }
    }

    /** 产品支持的一种配网方式 */
    public static class NetworkConfig implements Serializable {
        /**
         * Neither field has a setter, so an instance built with new keeps both null.
         */
        private String identifier;
        private String communicate;

        public String getIdentifier() { return identifier; }
        public String getCommunicate() { return communicate; }
    }

    /** 绑定后赠送的权益 */
    /** 绑定后免费获得的一项增值服务权益 */
    public static class RightInfo implements Serializable {
        /**
         * Only getters exist here too, so code outside this class cannot assign these fields
         * through the accessors.
         */
        private String rightName;
        private String rightDescr;

        public String getRightName() { return rightName; }
        public String getRightDescr() { return rightDescr; }
    }

    private String deviceSn;
    private String productId;
    private String deviceModel;
    private String modelName;
    private String deviceModelPic;
    private String deviceDefaultName;
    private String identifier;
    private String sc;
    private String ssid;
    private String deviceCodeModel;
    private String status;
    private String bindAcount;
    private String bindStatus;
    /**
     * Starts as an empty string rather than null, but setConfigMode stores whatever it gets, null
     * included.
     */
    private String configMode = "";
    private String defaultCommunication;
    private String level;
    private String serviceTimeDescr;
    /** 绑定结果给出的免费云存储：录像保存天数与服务天数（-1 为永久） */
    private String recordSaveDays;
    private String serviceTime;
    /**
     * Has a getter but no setter, and the getter never creates a list, so getRightList returns
     * null unless the field is written directly.
     */
    private ArrayList<RightInfo> rightList;
    private String sectionIcon;
    private String nextStep;
    private String imeiCode;
    private String port;
    private String p2pAk;
    private String p2pToken;
    /**
     * Kept non-null: it starts empty and setAbility maps null to an empty string; there is no
     * getter, so hasAbility is the only accessor that reads it.
     */
    private String ability = "";
    /**
     * Same null-to-empty rule as ability, applied in setBindProcessConfig, so after construction
     * and any setter call getBindProcessConfig does not return null.
     */
    private String bindProcessConfig = "";
    /**
     * Null until setCurDeviceAddType is called; getCurConfigMode then returns an empty string
     * instead of throwing.
     */
    private DeviceAddType curDeviceAddType;
    /**
     * Null until setDevIntroductionInfos is called; nothing here creates a default.
     */
    private DeviceIntroductionInfo devIntroductionInfo;
    private List<String> sectionProductIds;
    /**
     * Stays null when no gateway is set; getGatewayInfo returns it as is, so callers test for null
     * before reading sn.
     */
    private GatewayInfo gatewayInfo;
    /**
     * These flags all start false and have plain setters.
     */
    private boolean iotDevAdd;
    private boolean manualInput;
    private boolean supportBatchAdd;
    private boolean wifiOfflineMode;
    private boolean deviceDetail;

    public String getDeviceSn() { return deviceSn; }
    public void setDeviceSn(String deviceSn) { this.deviceSn = deviceSn; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getDeviceModelPic() { return deviceModelPic; }
    public void setDeviceModelPic(String deviceModelPic) { this.deviceModelPic = deviceModelPic; }
    public String getDeviceDefaultName() { return deviceDefaultName; }
    public void setDeviceDefaultName(String deviceDefaultName) { this.deviceDefaultName = deviceDefaultName; }
    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getSc() { return sc; }
    public void setSc(String sc) { this.sc = sc; }
    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getDeviceCodeModel() { return deviceCodeModel; }
    public void setDeviceCodeModel(String deviceCodeModel) { this.deviceCodeModel = deviceCodeModel; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    /** 已绑定该设备的账号（设备被他人绑定时） */
    public void setBindAcount(String bindAcount) { this.bindAcount = bindAcount; }
    public String getBindAcount() { return bindAcount; }
    public String getBindStatus() { return bindStatus; }
    public void setBindStatus(String bindStatus) { this.bindStatus = bindStatus; }
    public String getConfigMode() { return configMode; }
    public void setConfigMode(String configMode) { this.configMode = configMode; }
    public String getDefaultCommunication() { return defaultCommunication; }
    public void setDefaultCommunication(String defaultCommunication) { this.defaultCommunication = defaultCommunication; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getRecordSaveDays() { return recordSaveDays; }
    public String getServiceTime() { return serviceTime; }
    public ArrayList<RightInfo> getRightList() { return rightList; }
    public String getServiceTimeDescr() { return serviceTimeDescr; }
    public void setServiceTimeDescr(String serviceTimeDescr) { this.serviceTimeDescr = serviceTimeDescr; }
    public String getSectionIcon() { return sectionIcon; }
    public void setSectionIcon(String sectionIcon) { this.sectionIcon = sectionIcon; }
    public String getNextStep() { return nextStep; }
    public void setNextStep(String nextStep) { this.nextStep = nextStep; }
    public void setImeiCode(String imeiCode) { this.imeiCode = imeiCode; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getP2pAk() { return p2pAk; }
    public void setP2pAk(String p2pAk) { this.p2pAk = p2pAk; }
    public String getP2pToken() { return p2pToken; }
    public void setP2pToken(String p2pToken) { this.p2pToken = p2pToken; }
    public String getBindProcessConfig() { return bindProcessConfig; }
    public void setBindProcessConfig(String bindProcessConfig) { this.bindProcessConfig = bindProcessConfig == null ? "" : bindProcessConfig; }
    public DeviceAddType getCurDeviceAddType() { return curDeviceAddType; }
    public void setCurDeviceAddType(DeviceAddType curDeviceAddType) { this.curDeviceAddType = curDeviceAddType; }
    /** 当前使用的配网方式（未选定时为空） */
    public String getCurConfigMode() { return curDeviceAddType == null ? "" : curDeviceAddType.name(); }
    public DeviceIntroductionInfo getDevIntroductionInfo() { return devIntroductionInfo; }
    public void setDevIntroductionInfos(DeviceIntroductionInfo devIntroductionInfo) { this.devIntroductionInfo = devIntroductionInfo; }
    public List<String> getSectionProductIds() { return sectionProductIds; }
    public void setSectionProductIds(List<String> sectionProductIds) { this.sectionProductIds = sectionProductIds; }
    public GatewayInfo getGatewayInfo() { return gatewayInfo; }
    public void setGatewayInfo(GatewayInfo gatewayInfo) { this.gatewayInfo = gatewayInfo; }
    public boolean isIotDevAdd() { return iotDevAdd; }
    public void setIotDevAdd(boolean iotDevAdd) { this.iotDevAdd = iotDevAdd; }
    public boolean isManualInput() { return manualInput; }
    public void setManualInput(boolean manualInput) { this.manualInput = manualInput; }
    public boolean isSupportBatchAdd() { return supportBatchAdd; }
    public void setSupportBatchAdd(boolean supportBatchAdd) { this.supportBatchAdd = supportBatchAdd; }
    public boolean isWifiOfflineMode() { return wifiOfflineMode; }
    public void setWifiOfflineMode(boolean wifiOfflineMode) { this.wifiOfflineMode = wifiOfflineMode; }
    public boolean isDeviceDetail() { return deviceDetail; }
    public void setDeviceDetail(boolean deviceDetail) { this.deviceDetail = deviceDetail; }

    /**
     * Null is stored as an empty string, so the field is not null after this call.
     */
    public void setAbility(String ability) { this.ability = ability == null ? "" : ability; }

    /**
     * Returns false when either side is empty or null. Otherwise it splits ability on commas,
     * trims each item and compares ignoring case: ability "Foo, Bar" with abilityName "bar" yields
     * items "Foo" and " Bar", the second trims to "Bar" and matches. Partial text does not match,
     * so "Ba" gives false.
     */
    public boolean hasAbility(String abilityName) {
        if (TextUtils.isEmpty(ability) || TextUtils.isEmpty(abilityName)) {
            return false;
        }
        // Empty items from ",," cannot match, because an empty abilityName was already rejected
        // above.
        for (String item : ability.split(",")) {
            if (abilityName.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }
}
