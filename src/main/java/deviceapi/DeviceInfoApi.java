package deviceapi;

import android.os.Handler;

import app.lifecycle.Plugin;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.stl.exception.BusinessException;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHChannelExtra;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHDeviceExtra;
import com.mm.android.unifiedapimodule.entity.device.DHIot;
import com.mm.android.unifiedapimodule.entity.device.DHNetworkSignal;
import com.mm.android.unifiedapimodule.entity.device.DeviceEletricInfo;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.mm.android.unifiedapimodule.entity.device.things.WifiStateInfo;

import java.util.List;

/**
 * These are mostly synchronous setters and lookups with no declared exceptions. Only getDataInfos,
 * getDataInfoList and getDeviceById throw BusinessException.
 */
public interface DeviceInfoApi extends Plugin {

    void setDeviceOwner(String deviceId, String owner);

    boolean isAllOnline();

    void setDeviceFlag(String deviceId, boolean flag);

    DHDeviceExtra getDeviceExtra(String deviceId);

    /**
     * This has the same parameters as setDeviceDetail plus a trailing extra. With so many
     * positional Strings, argument order is easy to confuse.
     */
    void updateDeviceInfo(String deviceId, String name, String model, String version, String status, String type, String extra);

    void setDeviceSerial(String deviceId, String serial);

    void setDeviceAlias(String deviceId, String alias);

    void setElectricInfo(String deviceId, List<DeviceEletricInfo> electricInfos);

    void setDeviceIp(String deviceId, String channelId, String ip);

    /**
     * All channels in the list are saved with a single time value.
     */
    void saveChannels(List<DHChannel> channels, long time);

    void setDeviceType(String deviceId, String channelId, String type);

    DHChannel getChannel(String deviceId, String channelId);

    void setDeviceCategory(String deviceId, String category);

    void setDeviceGroup(String deviceId, String channelId, String group);

    List<DHAp> getApList(String deviceId);

    List<DHIot> getIotList();

    void setChannelFlag(String deviceId, String channelId, boolean flag);

    List<DHDeviceExtra> getDeviceExtras();

    void setDeviceCredentials(String deviceId, String channelId, String userName, String password, String key);

    void saveDeviceDetails(String deviceId, String channelId, String name, String model, String version, String status, String type, String ability, String extra);

    void setDeviceRegion(String deviceId, String region);

    /**
     * getDevice declares no exception while getDeviceById throws BusinessException, so they differ
     * in how failure reaches the caller.
     */
    DHDevice getDevice(String deviceId);

    /** Keeps the address of the device's panorama picture. */
    void updatePanoPictureUrl(String deviceId, String url);

    void removeDevice(String deviceId);

    void setDeviceStatus(String deviceId, String status);

    void setChannelCount(String deviceId, int count);

    void setDeviceSecret(String deviceId, String secret);

    void setDeviceUuid(String deviceId, String uuid);

    void setDeviceLabel(String deviceId, String label);

    DHIot getIot(String deviceId, String productId);

    void setChannelName(String deviceId, String channelId, String name);

    void setChannelIndex(String deviceId, String channelId, int index);

    DHAp getAp(String deviceId, String apId);

    void setDeviceDetail(String deviceId, String name, String model, String version, String status, String type);

    List<DataInfo> getDataInfos(long time, boolean refresh) throws BusinessException;

    void setDeviceModel(String deviceId, String channelId, String model);

    DHChannelExtra getChannelExtra(String deviceId, String channelId);

    void setDeviceShared(String deviceId, String channelId, boolean shared);

    /**
     * Returns Long values, while getTimestamps returns Strings.
     */
    List<Long> getSavedTimestamps();

    void saveDeviceGroups(List<String> deviceIds, List<String> groups);

    void setChannelEnabled(String deviceId, String channelId, boolean enabled, String type);

    List<DHChannel> getChannels(String deviceId);

    void setDeviceVersion(String deviceId, String channelId, String version);

    /**
     * The result arrives on the Handler, whereas requestDevice reports through a Callback.
     */
    void queryDeviceAsync(String deviceId, Handler handler);

    void setDeviceLanguage(String deviceId, String language);

    void setDeviceToken(String deviceId, String token);

    List<DataInfo> getDataInfoList(String deviceId, long time, boolean refresh) throws BusinessException;

    DHDevice getDeviceById(String deviceId) throws BusinessException;

    void setDeviceWifi(String deviceId, String channelId, String wifi);

    void setDeviceFirmware(String deviceId, String channelId, String firmware);

    void setDeviceHardware(String deviceId, String channelId, String hardware);

    void setWifiStates(String deviceId, List<WifiStateInfo> wifiStates);

    void setDeviceBrand(String deviceId, String channelId, String brand);

    void setDeviceNote(String deviceId, String note);

    void setDeviceTag(String deviceId, String tag);

    void setDevicePassword(String deviceId, String password);

    /**
     * Status is a String here, unlike the boolean flag setters.
     */
    void setDeviceOnline(String deviceId, String channelId, String status);

    List<String> getTimestamps(long time);

    void requestDevice(String deviceId, Callback callback);

    void removeCache(String deviceId);

    void setDeviceOrder(String deviceId, String channelId, String order);

    void setVasRight(String deviceId, String channelId, VasRight vasRight);

    void setDeviceRole(String deviceId, String role);

    void setDeviceChannelInfo(String deviceId, String channelId, String name, String type);

    List<DHDevice> getDevices(String key);

    void setNetworkSignal(String deviceId, DHNetworkSignal signal);

    void setDeviceCloud(String deviceId, String channelId, String type, String status);

    void setDeviceStorage(String deviceId, String channelId, String storage);

    void setDeviceAddress(String deviceId, String channelId, String address);

    List<DHDevice> getAllDevices();

    void setDeviceSsid(String deviceId, String channelId, String ssid);

    void setDeviceLocal(String deviceId, String local);

    void setDeviceCity(String deviceId, String channelId, String city);

    void setDeviceVisible(String deviceId, boolean visible, String type);

    void setDeviceSubtype(String deviceId, String subtype);

    List<DHDevice> getDevicesByOwner(String owner);

    void setDoorLockState(String deviceId, String objectType, String state);

    /** The device's own status (e.g. "offline"), as the cache keeps it: setDeviceTag. */
    default void updateDeviceStatus(String deviceId, String status) {
        setDeviceTag(deviceId, status);
    }

    /** One channel's status: setDeviceHardware. */
    default void updateChannelStatus(String deviceId, String channelId, String status) {
        setDeviceHardware(deviceId, channelId, status);
    }

    /** The status of all the device's channels: setDeviceOwner. */
    default void updateDeviceChannels(String deviceId, String status) {
        setDeviceOwner(deviceId, status);
    }

    /** All cached devices: getAllDevices. */
    default List<DHDevice> getDeviceList() {
        return getAllDevices();
    }

    /** The cached device, null when it is not loaded: getDevice. */
    default DHDevice getCachedDevice(String deviceId) {
        return getDevice(deviceId);
    }

    /** Loads the device into the cache, the result on the Callback: requestDevice. */
    default void fetchDevice(String deviceId, Callback callback) {
        requestDevice(deviceId, callback);
    }

    /** Loads the device into the cache, the result on the Callback: requestDevice. */
    default void loadDevice(String deviceId, Callback callback) {
        requestDevice(deviceId, callback);
    }

    /** The status of all the device's channels, stored (run off the main thread). */
    default void syncDeviceStatus(String deviceId, String status) {
        setDeviceOwner(deviceId, status);
    }

    // Cache updates and lookups that the settings model calls after a setting is saved, each the
    // setter above that does it.
    default void updateApName(String deviceId, String apId, String apName) {
        setDeviceGroup(deviceId, apId, apName);
    }
    DHAp findAp(String deviceId, String apId);
    default void updateRemindStatus(String deviceId, String channelId, String remindStatus) {
        setDeviceIp(deviceId, channelId, remindStatus);
    }
    default List<DHAp> getAps(String deviceId) {
        return getApList(deviceId);
    }
    default void updateDeviceName(String deviceId, String name) {
        setDeviceUuid(deviceId, name);
    }
    /** An IoT device's name (setDeviceStorage); a device without a product id is named as above. */
    default void updateDeviceName(String productId, String deviceId, String name) {
        if (productId == null || productId.isEmpty()) {
            setDeviceUuid(deviceId, name);
        } else {
            setDeviceStorage(productId, deviceId, name);
        }
    }
    /** An IoT device leaves (setDeviceNote); a device without a product id is removed as above. */
    default void removeDevice(String deviceId, String productId) {
        if (productId == null || productId.isEmpty()) {
            removeDevice(deviceId);
        } else {
            setDeviceNote(deviceId, productId);
        }
    }
    /** Tells the app of a device event: a BusinessEvent of that code carrying the device's ids. */
    default void notifyDeviceEvent(String code, String deviceId, String productId) {
        android.os.Bundle bundle = new android.os.Bundle();
        // the main window reads the devices of an event as a JSON list of their did and pid
        bundle.putString("deviceList", new com.alibaba.fastjson.JSONArray().fluentAdd(
                new com.alibaba.fastjson.JSONObject().fluentPut("did", deviceId).fluentPut("pid", productId)).toJSONString());
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.mm.android.business.event.BusinessEvent(code, bundle));
    }
    /** The ap leaves the device, and the device too when nothing else is left on it (setDeviceLanguage). */
    default void removeApDevice(String deviceId, String apId) {
        setDeviceLanguage(deviceId, apId);
    }
    /** A shared ap leaves the device (setDeviceLocal). */
    default void removeSharedApDevice(String deviceId, String apId) {
        setDeviceLocal(deviceId, apId);
    }
    void removeChannel(String deviceId, String channelId);
    default void updateChannelName(String deviceId, String channelId, String name) {
        setDeviceSsid(deviceId, channelId, name);
    }
    default void updateWifiState(String deviceId, String linkEnable, String ssid, String intensity) {
        setDeviceChannelInfo(deviceId, linkEnable, ssid, intensity);
    }
    default void updateElectric(String deviceId, String channelId, String electricType, String electric, String alkElec, String litElec, String wifiStatus) {
        updateDeviceInfo(deviceId, channelId, electricType, electric, alkElec, litElec, wifiStatus);
    }
    default void setEncryptMode(String deviceId, String encryptMode) {
        setDeviceSerial(deviceId, encryptMode);
    }
    default void updateChannels(List<DHChannel> channels, long timestamp) {
        saveChannels(channels, timestamp);
    }
    default void updateApShareState(String deviceId, String apId, boolean isShareToOthers) {
        setChannelFlag(deviceId, apId, isShareToOthers);
    }
    default void updateApState(String deviceId, String apId, String apEnable) {
        setDeviceWifi(deviceId, apId, apEnable);
    }
    default void updatePassword(String deviceId, String newPwd, String channelId) {
        setDeviceLabel(deviceId, newPwd);
    }
    default void updateDeviceUpgradeState(String deviceId, boolean upgrading, String version) {
        setDeviceVisible(deviceId, upgrading, version);
    }
    default void updateApUpgradeState(String deviceId, String apId, boolean upgrading, String version) {
        setChannelEnabled(deviceId, apId, upgrading, version);
    }
    default void setShareToOthers(String deviceId, String channelId, String shareToOthers) {
        setDeviceOrder(deviceId, channelId, shareToOthers);
    }
    default void saveDevicePassword(String deviceId, String password) {
        setDeviceLabel(deviceId, password);
    }
    default void updateDevicePassword(String deviceId, String password) {
        saveDevicePassword(deviceId, password);
    }

    default void updateDevicePassword(String deviceId, String password, String productId) {
        setDeviceBrand(deviceId, password, productId);
    }

    // video encryption page
    default void updateEncryptMode(String deviceId, String encryptMode) {
        setEncryptMode(deviceId, encryptMode);
    }

    // live preview page (device calls)
    /** Keeps the channel's picture direction (a DHChannel.OverturnStatus name) where DeviceCacheKeys reads it. */
    default void updateOverturnStatus(String deviceId, String channelId, String status) {
        DHDevice device = getDevice(deviceId);
        app.alarm5.DeviceCacheKeys.INSTANCE.setOverturnStatus(device != null && device.getProductId() != null
                ? device.getProductId() : "", deviceId, channelId, status);
    }
}
