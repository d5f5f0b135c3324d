package app.host;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.base.BaseMessageDialog;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.entity.UpdateDeviceInfo;
import com.mm.android.ims.R;
import com.lc.lib.helper.HomeSettings;
import com.lc.lib.views.DeviceUpdateAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import dialog.DialogHelper;
import storage.PreferenceStore;
import uicontract.DialogResult;
import visibility.PageVisibilityListener;

/**
 * The device side of the app under one handle, as its callers name it (tracker, device service,
 * refresh reporter, home device query, ...): events and refresh origins are written to the local
 * log; devices and channels are answered from the device cache (BasicInfoCacheManager), and a device
 * that is not cached fails its callback; the home page's display switches are the HomeSettings
 * preferences.
 */
public class AnalyticsReporter {
    private static final String TAG = "AnalyticsReporter";
    private static final String KEY_MESSAGE_DISPLAY = "HOME_DEVICE_LIST_MESSAGE_DISPLAY_";
    private static final String KEY_WEATHER = "HOME_WEATHER_ENABLE_";

    public static final AnalyticsReporter instance = new AnalyticsReporter();

    /** The widget device lists made by loadWidgetDevices, by family id, as JSON. */
    private final Map<String, String> widgetDevices = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> widgetDeviceLists = new HashMap<>();
    private static final int WIDGET_PAGE_SIZE = 32;

    private volatile long currentHomeId = -1L;

    public static AnalyticsReporter getInstance() {
        return instance;
    }

    public static AnalyticsReporter instance() {
        return instance;
    }

    public static AnalyticsReporter get() {
        return instance;
    }

    public static AnalyticsReporter getTracker() {
        return instance;
    }

    public static AnalyticsReporter getAnalytics() {
        return instance;
    }

    public static AnalyticsReporter getEventReporter() {
        return instance;
    }

    public static AnalyticsReporter getRefreshReporter() {
        return instance;
    }

    public static AnalyticsReporter getRefreshService() {
        return instance;
    }

    public static AnalyticsReporter refresh() {
        return instance;
    }

    public static AnalyticsReporter getDeviceService() {
        return instance;
    }

    public static AnalyticsReporter getDeviceReporter() {
        return instance;
    }

    public static AnalyticsReporter getDeviceManager() {
        return instance;
    }

    public static AnalyticsReporter device() {
        return instance;
    }

    public static AnalyticsReporter provider() {
        return instance;
    }

    public static AnalyticsReporter getProvider() {
        return instance;
    }

    public static AnalyticsReporter getHomeDeviceQuery() {
        return instance;
    }

    private final PageObserver familyObserver = new PageObserver();

    /** The listeners of the home page's showing and hiding. */
    public static final class PageObserver {
        private final List<PageVisibilityListener> listeners = new CopyOnWriteArrayList<>();

        public void addObserver(PageVisibilityListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeObserver(PageVisibilityListener listener) {
            listeners.remove(listener);
        }
    }

    public PageObserver getFamilyObserver() {
        return familyObserver;
    }

    // ---- events ----

    /** The home page (fragment) set up to hear of its devices' firmware upgrades. */
    public void initAutoUpdate(Activity activity, Fragment page) {
        Log.i(TAG, "auto update set up for " + page.getClass().getSimpleName());
    }

    /**
     * The devices that have a firmware upgrade, in the alert that upgrades them all at once (on the
     * page's own fragment manager, as the home page API shows it); none gives no alert.
     */
    public void showUpgradeDialog(Activity activity, Fragment page, List<UpdateDeviceInfo> devices) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        DeviceUpdateAlertDialog.Companion.newAllDevicesInstance(new ArrayList<>(devices)).show(page.getChildFragmentManager(), "DeviceUpdateAlertDialog");
    }

    /** The guide to the discover page, shown once for the user. */
    public void showDiscoverGuide(Activity activity) {
        PreferenceStore.getInstance().putBoolean("home_discover_enable" + UserSession.getInstance().getUserId(), true);
        DialogHelper.showMessageDialog(activity, activity.getString(R.string.common_notice), activity.getString(R.string.home_discover_guide),
                Gravity.CENTER, new BaseMessageDialog.DialogButton[]{confirmButton(activity)});
    }

    private static BaseMessageDialog.DialogButton confirmButton(Activity activity) {
        return new BaseMessageDialog.DialogButton() {
            @Override
            public boolean canClick(DialogResult result) {
                result.dismiss();
                return true;
            }

            @Override
            public String getText() {
                return activity.getString(R.string.common_confirm);
            }
        };
    }

    /** A page view: the page (fragment) shown again in its activity. */
    public void onPageResumed(Activity activity, Fragment page) {
        Log.i(TAG, "page resumed " + page.getClass().getSimpleName() + " in " + activity.getClass().getSimpleName());
    }

    public void reportEvent(String event, String deviceId) {
        Log.i(TAG, "event " + event + " device " + deviceId);
    }

    public void reportEvent(String event, String productId, String deviceId) {
        Log.i(TAG, "event " + event + " device " + productId + "/" + deviceId);
    }

    public void trackEvent(String event, String productId, String deviceId) {
        reportEvent(event, productId, deviceId);
    }

    public void report(String event, String deviceId) {
        reportEvent(event, deviceId);
    }

    public void report(String event, String productId, String deviceId) {
        reportEvent(event, productId, deviceId);
    }

    /** A refresh of one device, and the origin that asked for it, e.g. AbnormalEmpty. */
    public void reportRefresh(String origin, String productId, String deviceId) {
        Log.i(TAG, "refresh " + origin + " device " + productId + "/" + deviceId);
    }

    public void reportRefresh(String origin, String deviceId) {
        Log.i(TAG, "refresh " + origin + " device " + deviceId);
    }

    public void refreshSingle(String origin, String productId, String deviceId) {
        reportRefresh(origin, productId, deviceId);
    }

    public void refreshDevice(String origin, String productId, String deviceId) {
        reportRefresh(origin, productId, deviceId);
    }

    /** A snapshot taken of a channel while it played. */
    public void reportSnap(String productId, String deviceId, String channelId) {
        Log.i(TAG, "snapshot " + BasicDeviceHelper.getChannelUUID(productId, deviceId, channelId));
    }

    public void logSnap(String productId, String deviceId, String channelId) {
        reportSnap(productId, deviceId, channelId);
    }

    public void notifySnapshotSaved(String productId, String deviceId, String channelId) {
        reportSnap(productId, deviceId, channelId);
    }

    /** The device's password changed from the one the app held; the new one is saved by the caller. */
    public void onDevicePasswordChanged(String deviceId, String productId, String oldPassword, String username) {
        Log.i(TAG, "password changed device " + productId + "/" + deviceId + " user " + username);
    }

    // ---- devices ----

    /**
     * The cached device with these ids; an empty product id matches a device by its device id alone.
     */
    private static BasicDeviceInfo findDevice(String productId, String deviceId) {
        if (productId != null && !productId.isEmpty()) {
            return BasicInfoCacheManager.getBasicDevice(productId, deviceId);
        }
        for (BasicDeviceInfo device : BasicInfoCacheManager.getDeviceList()) {
            if (device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    /** Answers the callback with the cached device, or fails it when the device is not cached. */
    private static void answer(String productId, String deviceId, Callback<Object> callback) {
        BasicDeviceInfo device = findDevice(productId, deviceId);
        if (callback == null) {
            return;
        }
        if (device != null) {
            callback.onSuccess(device);
        } else {
            callback.onFail("DV1002", "device not in the account: " + deviceId);
        }
    }

    public void refreshDevice(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void refreshDevice(String productId, String deviceId, boolean silent, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void fetchDevice(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void requestBasicDevice(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void requestDeviceInfo(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void loadDeviceInfo(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void syncDeviceInfo(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void refreshDeviceInfo(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void reportDevice(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    /** The event is logged and the device looked up, as report(event, deviceId) then a fetch. */
    public void report(String event, String deviceId, Callback<Object> callback) {
        if (event != null && !event.isEmpty()) {
            reportEvent(event, deviceId);
        }
        answer("", deviceId, callback);
    }

    /** Succeeds when the device is in the signed-in account (its device cache). */
    public void checkDeviceAccount(String productId, String deviceId, Callback<Object> callback) {
        answer(productId, deviceId, callback);
    }

    public void updateDeviceInfo(String productId, String deviceId) {
        reportRefresh("UpdateDeviceInfo", productId, deviceId);
    }

    /** The status of one access point (apId) of the device, or of the device itself for an empty apId. */
    public void updateDeviceStatus(String productId, String deviceId, String apId, int code, String status) {
        if (apId == null || apId.isEmpty()) {
            BasicInfoCacheManager.updateDeviceStatus(productId, deviceId, status);
        } else {
            BasicInfoCacheManager.updateApStatus(productId, deviceId, apId, status);
        }
        Log.i(TAG, "status " + status + " (" + code + ") device " + productId + "/" + deviceId + " ap " + apId);
    }

    /** The keys (productId_deviceId) of the cached devices, in cache order. */
    public List<String> listDeviceKeys() {
        List<String> keys = new ArrayList<>();
        for (BasicDeviceInfo device : BasicInfoCacheManager.getDeviceList()) {
            keys.add(device.getProductId() + "_" + device.getDeviceId());
        }
        return keys;
    }

    /** The device ids of the family; the cache holds the signed-in user's current family. */
    public List<String> getDeviceIdsOfFamily(String familyId) {
        List<String> ids = new ArrayList<>();
        for (BasicDeviceInfo device : BasicInfoCacheManager.getDeviceList()) {
            ids.add(device.getDeviceId());
        }
        return ids;
    }

    /** The devices of a room (group); -1 is the group of all devices, and no device holds another room. */
    public List<BasicDeviceInfo> getRoomDevices(long groupId, String familyId, boolean includeShared) {
        if (groupId == -1L) {
            return BasicInfoCacheManager.getDeviceList();
        }
        return new ArrayList<>();
    }

    /** A local time in the family's server time; the family keeps the phone's clock. */
    public long toServerTime(long localTime, String familyId) {
        return localTime;
    }

    /** The channels of every cached device, in cache order. */
    public List<BasicChannelInfo> getBasicChannelInfos() {
        List<BasicChannelInfo> channels = new ArrayList<>();
        for (BasicDeviceInfo device : BasicInfoCacheManager.getDeviceList()) {
            channels.addAll(device.getChannelList());
        }
        return channels;
    }

    /** The channels the signed-in user may open: those of the devices in the account. */
    public List<BasicChannelInfo> getAuthorizedChannels() {
        return getBasicChannelInfos();
    }

    /** The cached device as the home list shows it; null when it is not cached. */
    public HomeDeviceInfo getDeviceInfo(String productId, String deviceId) {
        BasicDeviceInfo device = findDevice(productId, deviceId);
        if (device == null) {
            return null;
        }
        HomeDeviceInfo info = new HomeDeviceInfo();
        info.setProductId(device.getProductId());
        info.setDeviceId(device.getDeviceId());
        info.setName(device.getName());
        info.setIcon(device.getIcon());
        info.setCatalog(device.getCatalog());
        info.setChannelNum(device.getChannelNum());
        info.setMultiView(device.getMultiView());
        info.setStatus(device.getStatus());
        info.setLastOffLineTime(device.getLastOffLineTime());
        info.setRole(device.getRole());
        return info;
    }

    public HomeDeviceInfo getHomeDevice(String productId, String deviceId) {
        return getDeviceInfo(productId, deviceId);
    }

    public HomeDeviceInfo getHomeDeviceByProduct(String productId, String deviceId) {
        return getDeviceInfo(productId, deviceId);
    }

    public HomeDeviceInfo getHomeDeviceById(long groupId, String productId, String deviceId) {
        return getDeviceInfo(productId, deviceId);
    }

    /** The group the home list shows: -1 (all devices) until one is selected. */
    public long getCurrentHomeId() {
        return currentHomeId;
    }

    /** The home list selected a group; it is the current one from now on. */
    public void trackGroupSelected(long groupId) {
        currentHomeId = groupId;
        Log.i(TAG, "group selected " + groupId);
    }

    /**
     * Loads a page of 32 of the family's devices for the widget list: the first pull starts the
     * list over, a later one adds the next page. The list so far is kept, as JSON, for
     * getCachedWidgetDevices, and answered.
     */
    public void loadWidgetDevices(String familyId, Callback<Object> callback, boolean isFirstPull) {
        List<BasicDeviceInfo> devices = BasicInfoCacheManager.getDeviceList();
        String json;
        synchronized (widgetDevices) {
            List<Map<String, Object>> list = isFirstPull || !widgetDeviceLists.containsKey(familyId)
                    ? new ArrayList<>() : widgetDeviceLists.get(familyId);
            int end = Math.min(devices.size(), list.size() + WIDGET_PAGE_SIZE);
            for (int i = list.size(); i < end; i++) {
                BasicDeviceInfo device = devices.get(i);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("multiViewDevice", device.getMultiView() > 1);
                item.put("deviceId", device.getDeviceId());
                item.put("productId", device.getProductId());
                item.put("icon", device.getIcon());
                item.put("name", device.getName());
                item.put("catalog", device.getCatalog());
                item.put("channelNum", device.getChannelNum());
                item.put("channelListSize", device.getChannelList().size());
                item.put("apListSize", device.getApList().size());
                item.put("status", device.getStatus());
                list.add(item);
            }
            widgetDeviceLists.put(familyId, list);
            json = new Gson().toJson(list);
            widgetDevices.put(familyId, json);
        }
        if (callback != null) {
            callback.onSuccess(json);
        }
    }

    public String getCachedWidgetDevices(String familyId) {
        synchronized (widgetDevices) {
            return widgetDevices.get(familyId);
        }
    }

    // ---- home display settings ----

    private static String userKey(String key) {
        return key + UserSession.getInstance().getUserId();
    }

    public boolean isHomeEnabled() {
        return HomeSettings.SettingsAccessor.isSupported();
    }

    public int getModeDisplay() {
        return HomeSettings.SettingsAccessor.getSettings();
    }

    public void setModeDisplay(int modeDisplay) {
        HomeSettings.SettingsAccessor.setDeviceListMode(modeDisplay);
    }

    public int getHomeMsgMode() {
        return HomeSettings.SettingsAccessor.getMsgMode();
    }

    public void setHomeMsgMode(int mode) {
        HomeSettings.SettingsAccessor.setMsgMode(mode);
    }

    public boolean isMessageVisible() {
        return PreferenceStore.getInstance().getBoolean(userKey(KEY_MESSAGE_DISPLAY), true);
    }

    public void setMessageVisible(boolean visible) {
        HomeSettings.SettingsAccessor.setMessageDisplay(visible);
    }

    public boolean isProfessionalMode() {
        return HomeSettings.SettingsAccessor.isProfessionalMode();
    }

    public void setProfessionalMode(boolean professional) {
        HomeSettings.SettingsAccessor.setAppMode(professional);
    }

    public boolean isShortcutVisible() {
        return HomeSettings.SettingsAccessor.isShortcutDisplayed();
    }

    public void setShortcutVisible(boolean visible) {
        HomeSettings.SettingsAccessor.setShortcutDisplay(visible);
    }

    public boolean isGroupVisible() {
        return HomeSettings.SettingsAccessor.isGroupDisplayEnabled();
    }

    public void setGroupVisible(boolean visible) {
        HomeSettings.SettingsAccessor.setGroupDisplay(visible);
    }

    public boolean isWeatherVisible() {
        return PreferenceStore.getInstance().getBoolean(userKey(KEY_WEATHER), true);
    }

    public void setWeatherVisible(boolean visible) {
        HomeSettings.SettingsAccessor.setWeatherVisible(visible);
    }

    public boolean isDeviceStatusVisible() {
        return HomeSettings.SettingsAccessor.isDeviceStatusShown();
    }

    public void setDeviceStatusVisible(boolean visible) {
        HomeSettings.SettingsAccessor.setDeviceStatusVisible(visible);
    }

    public void setServiceStatusVisible(boolean visible) {
        HomeSettings.SettingsAccessor.setServiceStatus(visible);
    }

    /** The small live-view cover on the home cards. */
    public boolean isQualaNixVisible() {
        return HomeSettings.SettingsAccessor.isSmallCoverDisplayed();
    }

    public void setQualaNixVisible(boolean visible) {
        HomeSettings.SettingsAccessor.setSmallCoverDisplay(visible);
    }

    public boolean isQuickPreviewVisible() {
        return HomeSettings.SettingsAccessor.isVideoQuickPreviewEnabled();
    }

    public void setQuickPreviewVisible(boolean visible) {
        HomeSettings.SettingsAccessor.setVideoQuickPreview(visible);
    }

    public boolean isVideoQuickPreviewEnabled() {
        return isQuickPreviewVisible();
    }

    public void setVideoQuickPreviewEnabled(boolean enabled) {
        setQuickPreviewVisible(enabled);
    }
}
