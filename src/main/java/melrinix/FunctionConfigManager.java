/*
 * Loads the function config from the raw resource oem_config_function through ConfigParser and
 * answers feature queries from that one FunctionConfig. init must run before getInstance, which
 * otherwise returns null. Most methods forward straight to the config. getHomeListMode and the
 * four hotspot methods turn its raw text into an enum or a prefix and model, with fixed fallbacks.
 * Calling init again parses the file anew and replaces the shared instance.
 */
package melrinix;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.oemconfigmodule.ConfigParser;
import com.mm.android.oemconfigmodule.R;
import com.mm.lc.config.api.HomeListMode;

public class FunctionConfigManager {

    private FunctionConfig config;
    /**
     * Volatile so a thread that calls getInstance after another thread ran init sees the assigned
     * manager.
     */
    private static volatile FunctionConfigManager instance;
    private FunctionConfigManager(Context context){
        ConfigParser parser = new ConfigParser();
        // The cast relies on ConfigParser returning a FunctionConfig for ConfigType.FUNCTION;
        // parsing happens here, once per init call.
        config = (FunctionConfig)parser.createConfig(context, ConfigParser.ConfigType.FUNCTION, R.raw.oem_config_function);
    }

    public static FunctionConfigManager getInstance() {
        return instance;
    }

    /**
     * No locking: each call builds a new manager, and concurrent calls leave whichever assignment
     * lands last.
     */
    public static void init(Context context){
        instance = new FunctionConfigManager(context);
    }

    public boolean isBluetoothSelfDiscovery() {
        return config.isBluetoothSelfDiscovery();
    }

    public boolean isToolSettingEnable() {
        return config.isToolSettingEnable();
    }

    public boolean isAdvertEnable() {
        return config.isAdvertEnable();
    }

    public boolean isAlexaEnable() {
        return config.isAlexaEnable();
    }

    public boolean isAliceEnable() {
        return config.isAliceEnable();
    }

    public boolean isCloudStorageEnable(){
        return config.isCloudStorageEnable();
    }

    public boolean isDeviceCustomRing() {
        return config.isDeviceCustomRing();
    }

    public boolean isDeviceTlsEnable() {
        return config.isDeviceTlsEnable();
    }

    /** Whether the app offers the devices' TLS setting (isDeviceTlsEnable). */
    public boolean isTlsSupported() {
        return isDeviceTlsEnable();
    }

    public boolean isDeviceWideDynamic() {
        return config.isDeviceWideDynamic();
    }

    public boolean isFacebookLoginEnable() {
        return config.isFacebookLoginEnable();
    }

    public boolean isFeedbackEnable() {
        return config.isFeedbackEnable();
    }

    public boolean isFunctionGuideEnable() {
        return config.isFunctionGuideEnable();
    }

    /**
     * Compares with the constant on the left so a null appMode gives custom instead of throwing;
     * e.g. "1" gives professinal, "2" or null gives custom.
     */
    public HomeListMode getHomeListMode(){
        if("0".equals(config.getAppMode())){
            return HomeListMode.standard;
        }else if("1".equals(config.getAppMode())){
            return HomeListMode.professinal;
        }
        return HomeListMode.custom;
    }

    /**
     * Needs at least two comma parts: "XY,M2" gives XY, while "XY", empty text or null give DAP.
     * ",M2" gives an empty prefix, and "XY," also gives DAP because split drops the trailing empty
     * part.
     */
    public String getIotBleHotspotPrefix() {
        String hotspot = config.getIotBleHotspot();
        if(!TextUtils.isEmpty(hotspot)){
            String[] values = hotspot.split(",");
            if(values.length > 1){
                return values[0];
            }
        }
        return "DAP";
    }

    /**
     * Same split as the prefix method but takes the second part: "XY,M2" gives M2, anything with
     * fewer than two parts gives R4; parts after the second are ignored.
     */
    public String getIotBleHotspotModel() {
        String hotspot = config.getIotBleHotspot();
        if(!TextUtils.isEmpty(hotspot)){
            String[] values = hotspot.split(",");
            if(values.length > 1){
                return values[1];
            }
        }
        return "R4";
    }

    /**
     * Same rules as getIotBleHotspotPrefix applied to the softap setting, with the same DAP
     * fallback.
     */
    public String getIotSoftapHotspotPrefix() {
        String hotspot = config.getIotSoftapHotspot();
        if(!TextUtils.isEmpty(hotspot)){
            String[] values = hotspot.split(",");
            if(values.length > 1){
                return values[0];
            }
        }
        return "DAP";
    }

    /**
     * Second part of the softap setting, falling back to SN when the text has fewer than two comma
     * parts.
     */
    public String getIotSoftapHotspotModel() {
        String hotspot = config.getIotSoftapHotspot();
        if(!TextUtils.isEmpty(hotspot)){
            String[] values = hotspot.split(",");
            if(values.length > 1){
                return values[1];
            }
        }
        return "SN";
    }

    public boolean isGoogleHomeEnable() {
        return config.isGoogleHomeEnable();
    }

    public boolean isGoogleLoginEnable() {
        return config.isGoogleLoginEnable();
    }

    public boolean isBuriedPointEnable() {
        return config.isBuriedPointEnable();
    }

    public boolean isDeviceMutiControlLinkage() {
        return config.isDeviceMutiControlLinkage();
    }

    public boolean isSmartAlgoPlayEnable() {
        return config.isSmartAlgoPlayEnable();
    }

    public boolean isSupportBuyEnable() {
        return config.isSupportBuyEnable();
    }
    public boolean isPhoneRegisterEnable() {
        return config.isPhoneRegisterEnable();
    }

    public boolean isRateScoreEnable() {
        return config.isRateScoreEnable();
    }

    public boolean isSmartThings() {
        return config.isSmartThings();
    }
}
