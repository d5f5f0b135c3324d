/*
 * Holds the feature switches and a few text settings read from the function config XML.
 * FunctionConfigParser creates it and fills it through the setters as each element closes.
 * FunctionConfigManager then answers feature queries from its getters. A boolean whose element is
 * absent keeps its field default, which is false except for three flags that start true; absent
 * text settings stay null.
 */
package melrinix;

import app.config.base.BaseAppConfig;

public class FunctionConfig extends BaseAppConfig {
    private boolean thirdLoginEnable;
    private boolean facebookLoginEnable;
    private boolean googleLoginEnable;
    private boolean functionGuideEnable;
    private boolean toolSettingEnable;
    private boolean cloudStorageEnable;
    private boolean rateScoreEnable;
    private boolean phoneRegisterEnable;
    private boolean advertEnable;
    private boolean alexaEnable;
    private boolean googleHomeEnable;
    private boolean aliceEnable;
    private boolean buriedPointEnable;
    private boolean deviceWideDynamic;
    private boolean selroNiaDeviceRecord;
    private boolean deviceCustomRing;
    private boolean deviceTlsEnable;
    /**
     * Raw mode code, not validated here; FunctionConfigManager.getHomeListMode maps "0" to
     * standard, "1" to professinal and anything else, including null, to custom.
     */
    private String appMode;
    private boolean deviceMutiControlLinkage;
    private boolean feedbackEnable;
    /**
     * Comma-separated text whose first two parts FunctionConfigManager reads as prefix and model,
     * e.g. "AB,X1" gives prefix AB and model X1; stored exactly as the parser received it.
     */
    private String iotSoftapHotspot;
    private String iotBleHotspot;
    private boolean smartThings;
    /**
     * These three start true, so a config file that omits their elements leaves them on; turning
     * one off needs an element whose text is not "true".
     */
    private boolean supportBuyEnable = true;
    private boolean smartAlgoPlayEnable = true;
    private boolean bluetoothSelfDiscovery = true;

    /**
     * The parser passes Boolean.valueOf of the element text to each boolean setter, so any text
     * other than "true" in any letter case stores false.
     */
    public void setAliceEnable(boolean aliceEnable) {
        this.aliceEnable = aliceEnable;
    }

    /**
     * Accepts any string, including values getHomeListMode does not recognise; those fall through
     * to custom mode.
     */
    public void setAppMode(String appMode) {
        this.appMode = appMode;
    }

    public void setBluetoothSelfDiscovery(boolean bluetoothSelfDiscovery) {
        this.bluetoothSelfDiscovery = bluetoothSelfDiscovery;
    }

    public void setBuriedPointEnable(boolean buriedPointEnable) {
        this.buriedPointEnable = buriedPointEnable;
    }

    public void setCloudStorageEnable(boolean cloudStorageEnable) {
        this.cloudStorageEnable = cloudStorageEnable;
    }

    public void setDeviceCustomRing(boolean deviceCustomRing) {
        this.deviceCustomRing = deviceCustomRing;
    }

    public void setDeviceMutiControlLinkage(boolean deviceMutiControlLinkage) {
        this.deviceMutiControlLinkage = deviceMutiControlLinkage;
    }

    public void setDeviceTlsEnable(boolean deviceTlsEnable) {
        this.deviceTlsEnable = deviceTlsEnable;
    }

    public void setDeviceWideDynamic(boolean deviceWideDynamic) {
        this.deviceWideDynamic = deviceWideDynamic;
    }

    public void setFacebookLoginEnable(boolean facebookLoginEnable) {
        this.facebookLoginEnable = facebookLoginEnable;
    }

    public void setFeedbackEnable(boolean feedbackEnable) {
        this.feedbackEnable = feedbackEnable;
    }

    public void setFunctionGuideEnable(boolean functionGuideEnable) {
        this.functionGuideEnable = functionGuideEnable;
    }

    public void setGoogleHomeEnable(boolean googleHomeEnable) {
        this.googleHomeEnable = googleHomeEnable;
    }

    public void setGoogleLoginEnable(boolean googleLoginEnable) {
        this.googleLoginEnable = googleLoginEnable;
    }

    public void setIotBleHotspot(String iotBleHotspot) {
        this.iotBleHotspot = iotBleHotspot;
    }

    public void setIotSoftapHotspot(String iotSoftapHotspot) {
        this.iotSoftapHotspot = iotSoftapHotspot;
    }

    public void setPhoneRegisterEnable(boolean phoneRegisterEnable) {
        this.phoneRegisterEnable = phoneRegisterEnable;
    }

    public void setRateScoreEnable(boolean rateScoreEnable) {
        this.rateScoreEnable = rateScoreEnable;
    }

    public void setSmartAlgoPlayEnable(boolean smartAlgoPlayEnable) {
        this.smartAlgoPlayEnable = smartAlgoPlayEnable;
    }

    public void setSelroNiaDeviceRecord(boolean selroNiaDeviceRecord) {
        this.selroNiaDeviceRecord = selroNiaDeviceRecord;
    }

    public void setSmartThings(boolean smartThings) {
        this.smartThings = smartThings;
    }

    public void setThirdLoginEnable(boolean thirdLoginEnable) {
        this.thirdLoginEnable = thirdLoginEnable;
    }

    public void setToolSettingEnable(boolean toolSettingEnable) {
        this.toolSettingEnable = toolSettingEnable;
    }

    public void setSupportBuyEnable(boolean supportBuyEnable) {
        this.supportBuyEnable = supportBuyEnable;
    }

    /**
     * Null when the config file had no app_mode element.
     */
    public String getAppMode() {
        return appMode;
    }

    /**
     * Returns the unsplit text, or null if the iot_ble_hotspot element was absent; the manager
     * applies the fallbacks.
     */
    public String getIotBleHotspot() {
        return iotBleHotspot;
    }

    public String getIotSoftapHotspot() {
        return iotSoftapHotspot;
    }

    public boolean isAdvertEnable() {
        return advertEnable;
    }

    public boolean isAlexaEnable() {
        return alexaEnable;
    }

    public boolean isAliceEnable() {
        return aliceEnable;
    }

    /**
     * True by default; it becomes false only when bluetooth_self_discovery holds text other than
     * "true".
     */
    public boolean isBluetoothSelfDiscovery() {
        return bluetoothSelfDiscovery;
    }

    public boolean isBuriedPointEnable() {
        return buriedPointEnable;
    }

    public boolean isCloudStorageEnable() {
        return cloudStorageEnable;
    }

    public boolean isDeviceCustomRing() {
        return deviceCustomRing;
    }

    public boolean isDeviceMutiControlLinkage() {
        return deviceMutiControlLinkage;
    }

    public boolean isDeviceTlsEnable() {
        return deviceTlsEnable;
    }

    public boolean isDeviceWideDynamic() {
        return deviceWideDynamic;
    }

    public boolean isFacebookLoginEnable() {
        return facebookLoginEnable;
    }

    public boolean isFeedbackEnable() {
        return feedbackEnable;
    }

    public boolean isFunctionGuideEnable() {
        return functionGuideEnable;
    }

    public boolean isGoogleHomeEnable() {
        return googleHomeEnable;
    }

    public boolean isGoogleLoginEnable() {
        return googleLoginEnable;
    }

    public boolean isPhoneRegisterEnable() {
        return phoneRegisterEnable;
    }

    public boolean isRateScoreEnable() {
        return rateScoreEnable;
    }

    public boolean isSmartAlgoPlayEnable() {
        return smartAlgoPlayEnable;
    }

    public boolean isSmartThings() {
        return smartThings;
    }

    public boolean isToolSettingEnable() {
        return toolSettingEnable;
    }

    /**
     * Reports only five of the flags, so a logged value does not show the login-provider, device,
     * hotspot or app mode settings.
     */
    @Override
    public String toString() {
        return "FunctionConfig{" +
                "thirdLoginEnable=" + thirdLoginEnable +
                ", functionGuideEnable=" + functionGuideEnable +
                ", toolSettingEnable=" + toolSettingEnable +
                ", cloudStorageEnable=" + cloudStorageEnable +
                ", feedback=" + feedbackEnable +
                '}';
    }

    /**
     * Like isBluetoothSelfDiscovery, returns true unless the config file explicitly sets it
     * otherwise.
     */
    public boolean isSupportBuyEnable() {
        return supportBuyEnable;
    }

    public void setAdvertEnable(boolean advertEnable) {
        this.advertEnable = advertEnable;
    }

    public void setAlexaEnable(boolean alexaEnable) {
        this.alexaEnable = alexaEnable;
    }
}
