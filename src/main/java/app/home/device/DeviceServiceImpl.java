/*
 * Implements the family data source for the home device list by delegating to shared singletons:
 * HomeDeviceRepository holds per-family device and channel state, BasicInfoCacheManager mirrors
 * basic device and channel info, and DeviceHomeRepository instances issue list and property
 * requests that answer through callbacks. Status writes go to both caches. A BusinessEvent is then
 * posted on the default EventBus with product_id, device_id and, for channels, channel_id, so
 * listeners can re-read state. Background fetches run through TaskRunner with failure messages
 * turned off, and results are passed on to the caller's callback. Quick-header switches are stored
 * per user, family and group in HomeQuickHeaderFlags.
 */
package app.home.device;

import app.devicehome.FamilyDataSource;
import app.home.HomeDeviceRepository;
import app.host.AccountManager;
import app.host.UserSession;
import app.http.FailHandlingTask;
import app.http.FailureInterceptor;
import app.mediaprovider.MediaProviders;
import app.mine.filemanager.FileManagerHolder;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lc.btl.image.impl.util.ImageLoader2;
import com.lc.device.cache.DeviceLitesMemoryCache;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.model.DeviceLite;
import com.lc.lib.api.HomeQuickHeaderSwitchType;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.HomeChannelInfo;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.entity.ShortCut;
import com.mm.android.ims.widget.entity.WidgetDeviceInfo;
import com.lc.lib.helper.DeviceNavigator;
import com.lc.lib.helper.DeviceSortHelper;
import com.lc.lib.helper.HomeDeviceHelper;
import com.lc.lib.helper.HomeQuickHeaderFlags;
import com.lc.lib.iot.IIotIdentity;
import com.lc.lib.iot.IOTIdentifyManager;
import com.lc.lib.p_dragsort.DeviceEditActivity;
import com.lc.lib.report.AndroidDeviceList;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.business.event.BusinessEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.ActivityStack;
import appcontext.AppContextHolder;
import event.QuickHeaderChangedEvent;
import family.FamilyInfo;
import media.ImageDecoder;
import multiview.MultiViewHelper;
import task.TaskRunner;
import util.FileNameValidator;

import org.greenrobot.eventbus.EventBus;

import device.api.DeviceApi;
import device.api.DeviceHomeRepository;

public class DeviceServiceImpl implements FamilyDataSource {

    /**
     * One repository instance reused by refreshRoomList and loadDeviceList; the other request
     * methods create a fresh DeviceHomeRepository on each call.
     */
    private final DeviceHomeRepository deviceApi = new DeviceHomeRepository();

    /**
     * Posts eventName with device_id and product_id in its bundle; a null key is stored as a null
     * value rather than left out.
     */
    private void postDeviceEvent(String eventName, String productKey, String deviceKey) {
        com.mm.android.business.event.BusinessEvent businessEvent = new com.mm.android.business.event.BusinessEvent(eventName);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceKey);
        bundle.putString("product_id", productKey);
        businessEvent.setParams(bundle);
        org.greenrobot.eventbus.EventBus.getDefault().post(businessEvent);
    }

    /**
     * Channel form of postDeviceEvent that also adds channel_id, so subscribers can narrow the
     * update to one channel of the device.
     */
    private void postChannelEvent(String eventName, String productKey, String deviceKey, String channelKey) {
        com.mm.android.business.event.BusinessEvent businessEvent = new com.mm.android.business.event.BusinessEvent(eventName);
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productKey);
        bundle.putString("device_id", deviceKey);
        bundle.putString("channel_id", channelKey);
        businessEvent.setParams(bundle);
        org.greenrobot.eventbus.EventBus.getDefault().post(businessEvent);
    }

    /**
     * Turns a group id string into a long, giving -1 for null, blank or non-numeric input;
     * whitespace is trimmed first, so " 12 " yields 12 while "12a" yields -1.
     */
    private static long parseLongId(String idStr) {
        if (idStr == null || idStr.trim().isEmpty()) {
            return -1L;
        }
        try {
            return Long.parseLong(idStr.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * The session user id as text, the first part of every key passed to HomeQuickHeaderFlags.
     */
    @NonNull
    private static String getCurrentUserId() {
        long userId = UserSession.getInstance().getUserId();
        return String.valueOf(userId);
    }

    /**
     * The numeric family id is always -1 and the device filter empty, so only the string id picks
     * the family; a blank familyIdStr is normalised to "". Each call stamps the request with the
     * current time.
     */
    @Override
    public void loadFamilyDevices(String familyIdStr, Callback callback, boolean forceFresh) {
        AndroidDeviceList request = new AndroidDeviceList();
        request.setTimestamp(System.currentTimeMillis());
        long familyId = -1L;
        String deviceIdFilter = "";
        new DeviceHomeRepository().loadDeviceListPage(FileNameValidator.isBlank(familyIdStr) ? "" : familyIdStr, familyId, forceFresh, deviceIdFilter, request, callback);

    }


    /**
     * Closes the drag-sort editing screen if it is on the activity stack; no other state is
     * touched.
     */
    @Override
    public void clearCache() {
        String simpleName = DeviceEditActivity.class.getSimpleName();
        if (ActivityStack.findActivity(simpleName) != null) {
            ActivityStack.finishActivity(DeviceEditActivity.class.getSimpleName());
        }

    }

    @Override
    public void saveDeviceSort(long categoryId, @NonNull List<String> deviceKeys, String scope) {
        DeviceSortHelper.INSTANCE.saveSortList(categoryId, deviceKeys, scope);

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void updateDeviceProperty(String productKey, String deviceKey, String propKey, String propValue) {
        HomeDeviceRepository.INSTANCE.setPropertyValue(productKey, deviceKey, propKey, propValue);

    }

    /**
     * Acts only when a media aggregation provider is registered. It creates a player decoder for
     * the device with an empty tag, loads the channel's play url into it through ImageLoader2,
     * then posts CHANNEL_UPDATE. With no provider, nothing is loaded and no event is sent.
     */
    @Override
    public void removeChannel(String productKey, String deviceKey, String channelKey) {
        MediaProviders.Companion companion = MediaProviders.factory;
        if (companion.getMediaAggProvider() != null) {
            String tag = "";
            ImageDecoder decoder = companion.getMediaAggProvider().createPlayer(deviceKey, tag, null);
            String filePath = FileManagerHolder.instance.getManager().getPlayUrl(deviceKey, channelKey);
            Context context = AppContextHolder.getContext();
            ImageLoader2.load(context, filePath, decoder);
            postChannelEvent(BusinessEvent.CHANNEL_UPDATE, productKey, deviceKey, channelKey);
        }

    }

    /**
     * Collects cached basic info for each channel of each device in the current family and default
     * group. Null devices, null channel lists, null channels and channels absent from
     * BasicInfoCacheManager are skipped, so the result can be shorter than the real channel count.
     * With no current family the family id is "".
     */
    @Override
    public List<BasicChannelInfo> getChannelInfoList() {
        FamilyInfo familyInfo = AccountManager.getInstance().getCurrentFamily();
        String familyId = (familyInfo == null || FileNameValidator.isBlank(familyInfo.getId())) ? "" : familyInfo.getId();
        // The default group id from getHomeId, used as the group filter for the family lookup.
        long deviceId = getHomeId();
        List<HomeDeviceInfo> homeDeviceListByFamily = HomeDeviceRepository.INSTANCE.getHomeDeviceListByFamily(deviceId, familyId);
        List<BasicChannelInfo> channelInfoList = new ArrayList<>();
        for (HomeDeviceInfo homeDeviceInfo : homeDeviceListByFamily) {
            if (homeDeviceInfo != null && homeDeviceInfo.getChannelList() != null) {
                for (HomeChannelInfo homeChannelInfo : homeDeviceInfo.getChannelList()) {
                    if (homeChannelInfo != null) {
                        BasicChannelInfo basicChannel = BasicInfoCacheManager.INSTANCE.getBasicChannel(
                                homeDeviceInfo.getProductId(), homeDeviceInfo.getDeviceId(), homeChannelInfo.getChannelId());
                        if (basicChannel != null) {
                            channelInfoList.add(basicChannel);
                        }
                    }
                }
            }
        }
        return channelInfoList;

    }

    @Override
    public void fetchDeviceCredentials(String kindId, String typeId, Callback<Object> callback) {
        HomeDeviceRepository.INSTANCE.getHomeDeviceByIdAsync(kindId, typeId, callback);

    }

    /**
     * Calls setNoiseReduction in a background task with the fixed value 45000 and wraps the
     * boolean result as a success response. Failure messages are turned off. Both outcomes are
     * passed to listener when it is non-null, and onFailure returns true either way.
     */
    @Override
    public void queryDeviceByImei(String productKey, String deviceKey, FailureInterceptor<Boolean> listener) {

        TaskRunner.create("iotDeviceNoiseReduction",
                new FailHandlingTask<Boolean>() {
                    @Override
                    public HttpResponse<Boolean> onBackground() throws Exception {
                        int i = 45000;
                        boolean noiseReduction = new DeviceApi().setNoiseReduction(productKey, deviceKey, i);
                        return com.lc.btl.lf.http.HttpErrors.success(noiseReduction);
                    }

                    @Override
                    public boolean onFailure(HttpResponse response) {
                        if (listener != null) {
                            listener.onFailure(response);
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(HttpResponse<Boolean> response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }.setShowFailureMessage(false)
        ).execute(2);
    }

    @NonNull
    @Override
    public String getCachedString(String keyName) {
        // Reads keyName from the repository's property icon map.
        Map<String, String> propertyIcons = HomeDeviceRepository.INSTANCE.getPropertyIcons();
        return propertyIcons.get(keyName);

    }

    /**
     * Returns the count of the family's devices with group filter -1; fallbackId plays no part,
     * e.g. a family holding 7 devices gives 7.
     */
    @Override
    public long resolveGroupId(long fallbackId, String familyIdStr) {
        List<HomeDeviceInfo> homeDeviceListByFamily = HomeDeviceRepository.INSTANCE.getHomeDeviceListByFamily(-1L, familyIdStr);
        return homeDeviceListByFamily.size();

    }

    /**
     * UUID of the repository's copy of the device, or null when it holds no entry for this pair.
     */
    @Override
    public String getProductDeviceKey(String productKey, String deviceKey) {
        HomeDeviceInfo homeDeviceInfo = HomeDeviceRepository.INSTANCE.getHomeDeviceCopy(productKey, deviceKey);
        if (homeDeviceInfo != null) {
            return homeDeviceInfo.getUuid();
        }
        return null;
    }

    /**
     * typeId is passed as the product key and kindId as the device key; action and extra go on to
     * the settings screen, which opens only if a cached copy exists.
     */
    @Override
    public void saveDeviceCredentials(String kindId, String typeId, String action, String extra) {
        HomeDeviceInfo copy = HomeDeviceRepository.INSTANCE.getHomeDeviceCopy(typeId, kindId);
        if (copy != null) {
            DeviceNavigator.openDeviceSettings(copy, action, extra);
        }

    }

    /**
     * Fetches the device in a background task with group -1 and an empty data source, then gives
     * the HomeDeviceInfo to callback.onSuccess. On failure the numeric response code is turned
     * into a string for onFail. Failure messages are turned off, and a null callback is tolerated
     * on both paths.
     */
    @Override
    public void bindDeviceToFamily(String productKey, String deviceKey, boolean forceFresh, Callback<Object> callback) {
        TaskRunner.create("getHomeDeviceByIdAsync",
                new FailHandlingTask<HomeDeviceInfo>() {
                    @Override
                    public HttpResponse<HomeDeviceInfo> onBackground() throws Exception {
                        HomeDeviceInfo homeDeviceInfo = HomeDeviceRepository.INSTANCE.fetchHomeDevice(
                                -1L, productKey, deviceKey, forceFresh, "");
                        // Reached only if fetchHomeDevice returns without throwing, so a failed
                        // fetch posts no event.
                        postDeviceEvent(BusinessEvent.DEVICE_UPDATE, productKey, deviceKey);
                        return com.lc.btl.lf.http.HttpErrors.success(homeDeviceInfo);
                    }

                    @Override
                    public boolean onFailure(HttpResponse response) {
                        if (callback != null) {
                            callback.onFail("" + response.code(), response.msg());
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(HttpResponse<HomeDeviceInfo> response) {
                        if (callback != null) {
                            callback.onSuccess(response.data());
                        }
                    }
                }.setShowFailureMessage(false)
        ).execute(2);
    }

    /**
     * Synchronous form of bindDeviceToFamily with forceFresh false; the fetched device is not
     * returned, and a BusinessException from the fetch propagates before any event is posted.
     */
    @Override
    public void checkDeviceBinding(String productKey, String deviceKey) throws com.lc.stl.exception.BusinessException {
        long familyId = -1L;
        String dataSource = "";
        HomeDeviceRepository.INSTANCE.fetchHomeDevice(familyId, productKey, deviceKey, false, dataSource);
        postDeviceEvent(BusinessEvent.DEVICE_UPDATE, productKey, deviceKey);
    }

    /**
     * Returns 1 when the chosen quick-header switch is on for this user, family and group, and 0
     * otherwise. Switch types other than MULTI_VIEW_PREVIEW and ALL_LIGHTING always give 0. A
     * non-numeric param2 becomes group -1 through parseLongId.
     */
    @Override
    public int getRoomSwitchState(@NonNull String familyIdStr, String param2, @NonNull HomeQuickHeaderSwitchType switchType) {
        String userId = getCurrentUserId();
        long groupId = parseLongId(param2);

        if (switchType == HomeQuickHeaderSwitchType.MULTI_VIEW_PREVIEW) {
            return HomeQuickHeaderFlags.isShowPlayAll(userId, familyIdStr, groupId) ? 1 : 0;
        }

        if (switchType == HomeQuickHeaderSwitchType.ALL_LIGHTING) {
            return HomeQuickHeaderFlags.isShowLights(userId, familyIdStr, groupId) ? 1 : 0;
        }
        return 0;
    }

    /**
     * Applies apStatus at one of three levels, each time to both HomeDeviceRepository and
     * BasicInfoCacheManager so the two stay in step. A non-blank channelId sets that channel's AP
     * status. Otherwise a channelIndex of -1 sets the whole device and each of its channels, and
     * any other index sets the channel whose id is that index as text, e.g. 2 becomes "2". When
     * channelId is blank, channelIndex must be non-null because it is unboxed for the -1 test.
     */
    @Override
    public void updateChannelState(String productKey, String deviceKey, String channelId, Integer channelIndex, String apStatus) {

        if (!FileNameValidator.isBlank(channelId)) {
            HomeDeviceRepository.INSTANCE.setApStatus(productKey, deviceKey, channelId, apStatus);
            BasicInfoCacheManager.INSTANCE.updateApStatus(productKey, deviceKey, channelId, apStatus);
            postDeviceEvent(BusinessEvent.DEVICE_UPDATE, productKey, deviceKey);
        } else {
            if (channelIndex == -1) {
                HomeDeviceRepository.INSTANCE.setDeviceStatus(productKey, deviceKey, apStatus);
                BasicInfoCacheManager.INSTANCE.updateDeviceStatus(productKey, deviceKey, apStatus);
                BasicDeviceInfo basicDevice = BasicInfoCacheManager.INSTANCE.getBasicDevice(productKey, deviceKey);
                // The cascade runs only if the basic device is cached with at least one channel;
                // null channel entries are skipped.
                if (basicDevice != null && basicDevice.getChannelList() != null && basicDevice.getChannelList().size() >= 1) {
                    for (BasicChannelInfo basicChannelInfo : basicDevice.getChannelList()) {
                        if (basicChannelInfo == null) {
                            continue;
                        }
                        HomeDeviceRepository.INSTANCE.setChannelStatus(productKey, deviceKey, basicChannelInfo.getChannelId(), apStatus);
                        BasicInfoCacheManager.INSTANCE.updateChannelStatus(productKey, deviceKey, basicChannelInfo.getChannelId(), apStatus);
                        // equals is called on apStatus, so apStatus must be non-null on this path.
                        // When offline, each channel gets the value 4 for both its device-state
                        // and channel-state properties in the basic cache, keyed by the ref of the
                        // identity found for each property name. A property with no identity is
                        // skipped.
                        if (apStatus.equals("offline")) {
                            IIotIdentity iIotIdentity = IOTIdentifyManager.getInstance().findPropById("-1", "", HomeDeviceInfo.HomeDeviceProperty.P_devState.name());
                            if (iIotIdentity != null) {
                                Map<String, Object> stateProperties = new HashMap<>();
                                stateProperties.put(iIotIdentity.getRef().toString(), 4);
                                BasicInfoCacheManager.INSTANCE.updateChannelProperties(productKey, deviceKey, basicChannelInfo.getChannelId(), stateProperties);

                            }

                            IIotIdentity iIotIdentity2 = IOTIdentifyManager.getInstance().findPropById("-1", "", HomeDeviceInfo.HomeDeviceProperty.P_channelState.name());
                            if (iIotIdentity2 != null) {
                                Map<String, Object> stateProperties = new HashMap<>();
                                stateProperties.put(iIotIdentity2.getRef().toString(), 4);
                                BasicInfoCacheManager.INSTANCE.updateChannelProperties(productKey, deviceKey, basicChannelInfo.getChannelId(), stateProperties);
                            }

                        }

                    }

                }

                // This branch posts DEVICE_UPDATE only when the basic device is cached; the other
                // two branches always post.
                if (basicDevice != null) {
                    postDeviceEvent(BusinessEvent.DEVICE_UPDATE, productKey, deviceKey);
                }
            } else {
                // The index, as text, serves as the channel id for both caches.
                HomeDeviceRepository.INSTANCE.setChannelStatus(productKey, deviceKey, String.valueOf(channelIndex), apStatus);
                BasicInfoCacheManager.INSTANCE.updateChannelStatus(productKey, deviceKey, String.valueOf(channelIndex), apStatus);
                // Only the channel-state property is set to 4 here, and the constant-first equals
                // accepts a null apStatus.
                if ("offline".equals(apStatus)) {
                    IIotIdentity iIotIdentity2 = IOTIdentifyManager.getInstance().findPropById("-1", "", HomeDeviceInfo.HomeDeviceProperty.P_channelState.name());
                    if (iIotIdentity2 != null) {
                        Map<String, Object> stateProperties = new HashMap<>();
                        stateProperties.put(iIotIdentity2.getRef().toString(), 4);
                        BasicInfoCacheManager.INSTANCE.updateChannelProperties(productKey, deviceKey, String.valueOf(channelIndex), stateProperties);
                    }

                }
                postDeviceEvent(BusinessEvent.DEVICE_UPDATE, productKey, deviceKey);
            }

        }
    }

    @Override
    public void updatePropertyIcon(String productKey, String deviceKey, String propKey, String iconVal) {
        HomeDeviceRepository.INSTANCE.setPropertyIcon(productKey, deviceKey, propKey, iconVal);

    }

    @Override
    public void setDataFlag(boolean active) {
        // Forwards the flag as the repository's refreshing state.
        HomeDeviceRepository.INSTANCE.setRefreshing(active);
    }

    /**
     * Builds "productId$deviceId" keys for the family's devices in groupId, skipping null entries;
     * product P1 with device D9 gives "P1$D9".
     */
    @Override
    public List<String> listGroupDevices(long groupId, String familyIdStr) {
        List<HomeDeviceInfo> homeDeviceListByFamily = HomeDeviceRepository.INSTANCE.getHomeDeviceListByFamily(groupId, familyIdStr);
        List<String> idStrList = new ArrayList<>();
        for (HomeDeviceInfo info : homeDeviceListByFamily) {
            if (info != null) {
                idStrList.add(info.getProductId() + "$" + info.getDeviceId());
            }
        }
        return idStrList;
    }

    @Override
    public void queryGroupControlFlag(String kindId, String typeId, String channelId, FailureInterceptor<String> listener) {
        // Asynchronous widget lookup with group -1; the result goes to listener.
        HomeDeviceRepository.INSTANCE.getWidgetDeviceByIdAsync(-1L, kindId, typeId, channelId, listener);

    }

    /**
     * Reads the stored order from DeviceSortHelper rather than the repository's device list.
     */
    @Override
    public List<String> listDeviceIdsInGroup(long groupId, String familyIdStr) {
        return DeviceSortHelper.INSTANCE.getSortList(groupId, familyIdStr);
    }

    /**
     * Same key format as listGroupDevices, over all groups (-1) of the given family.
     */
    @Override
    @NonNull
    public List<String> listGroupIds(String familyIdStr) {
        List<HomeDeviceInfo> homeDeviceListByFamily = HomeDeviceRepository.INSTANCE.getHomeDeviceListByFamily(-1L, familyIdStr);
        List<String> idStrList = new ArrayList<>();
        for (HomeDeviceInfo info : homeDeviceListByFamily) {
            if (info != null) {
                idStrList.add(info.getProductId() + "$" + info.getDeviceId());
            }
        }
        return idStrList;
    }

    /**
     * Keys for every device of the current family; with no current family, or a blank id, the
     * family tag stays "-1".
     */
    @Override
    @NonNull
    public List<String> listAllDeviceIds() {
        FamilyInfo familyInfo = AccountManager.getInstance().getCurrentFamily();
        String tag = "-1";
        if (familyInfo != null && !FileNameValidator.isBlank(familyInfo.getId())) {
            tag = familyInfo.getId();
        }

        List<HomeDeviceInfo> homeDeviceListByFamily = HomeDeviceRepository.INSTANCE.getHomeDeviceListByFamily(-1L, tag);
        List<String> idStrList = new ArrayList<>();
        for (HomeDeviceInfo info : homeDeviceListByFamily) {
            if (info != null) {
                idStrList.add(info.getProductId() + "$" + info.getDeviceId());
            }
        }
        return idStrList;
    }

    /**
     * Cached device lites for group -1, with a new empty list when the cache has none, so callers
     * never get null.
     */
    @Override
    public List<DeviceLite> getDeviceLiteList() {
        List<DeviceLite> list = DeviceLitesMemoryCache.INSTANCE.getDeviceLites(-1L);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Forces a fresh load of the home device list for group -1 and parent 0 with an empty data
     * source; the result goes to callback.
     */
    @Override
    public void refreshDeviceList(Callback callback) {
        AndroidDeviceList request = new AndroidDeviceList();
        request.setTimestamp(System.currentTimeMillis());
        long familyId = -1L;
        long parentId = 0L;
        boolean forceFresh = true;
        String dataSource = "";
        DeviceHomeRepository deviceApi = new DeviceHomeRepository();
        deviceApi.loadHomeDeviceListPage(familyId, parentId, forceFresh, dataSource, request, callback);
    }

    @Override
    public void refreshRoomList(Callback callback) {
        // A logged-in session asks with family id "", and a session that is not logged in asks
        // with "-1".
        String familyId = UserSession.getInstance().isLoggedIn() ? "" : "-1";
        deviceApi.getDeviceBasicList(familyId, -1L, callback);
    }

    @Override
    public void loadDeviceList(Callback callback) {

        // Empty family id and -1 for both numeric ids; the result reaches callback.
        deviceApi.updateDeviceRoom("", -1L, -1L, callback);

    }

    /**
     * Same "productId$deviceId" key format as listGroupDevices, over the repository's devices that
     * match catalog.
     */
    @Override
    @NonNull
    public List<String> listDevicesByCatalog(long familyIdLong, String deviceIdStr, @NonNull String catalog) {
        List<HomeDeviceInfo> homeDeviceListByFamily = HomeDeviceRepository.INSTANCE.getCatalogDevices(familyIdLong, deviceIdStr, catalog);
        List<String> idStrList = new ArrayList<>();
        for (HomeDeviceInfo info : homeDeviceListByFamily) {
            if (info != null) {
                idStrList.add(info.getProductId() + "$" + info.getDeviceId());
            }
        }
        return idStrList;
    }

    /**
     * Stores a quick-header switch for the user, family and group, where a non-numeric deviceId
     * becomes -1 and any non-zero enabled means on. It then posts QuickHeaderChangedEvent. Other
     * switch types return early, with no write and no event.
     */
    @Override
    public void setRoomSwitch(@NonNull String familyId, String deviceId, @NonNull HomeQuickHeaderSwitchType switchType, int enabled) {
        String userId = getCurrentUserId();
        long groupId = parseLongId(deviceId);
        boolean isEnabled = enabled != 0;
        if (switchType == HomeQuickHeaderSwitchType.MULTI_VIEW_PREVIEW) {
            HomeQuickHeaderFlags.setShowPlayAll(userId, familyId, groupId, isEnabled);
        } else {
            if (switchType != HomeQuickHeaderSwitchType.ALL_LIGHTING) {
                return;
            }
            HomeQuickHeaderFlags.setShowLights(userId, familyId, groupId, isEnabled);
        }
        EventBus.getDefault().post(new QuickHeaderChangedEvent());
    }

    @Override
    public void saveDeviceProperties(String productKey, String deviceKey, String familyIdStr, HashMap<String, Integer> properties, Callback<Boolean> callback) {
        new DeviceHomeRepository().setPropertiesWithGroupFlag(productKey, deviceKey, familyIdStr, properties, callback);

    }

    /**
     * Default group id held by the repository, used by getChannelInfoList.
     */
    public long getHomeId() {
        return HomeDeviceRepository.INSTANCE.getDefaultGroupId();
    }

    /**
     * Serialises the family's devices, group filter -1, as a Gson JSON array of WidgetDeviceInfo.
     * A blank rawDeviceId selects the current family, or "" when none is set.
     */
    @Override
    @NonNull
    public String getFamilyNameById(String rawDeviceId) {
        String resolvedId = rawDeviceId;
        if (FileNameValidator.isBlank(rawDeviceId)) {
            FamilyInfo currentFamily = AccountManager.getInstance().getCurrentFamily();
            if (currentFamily == null) {
                resolvedId = "";
            } else {
                resolvedId = currentFamily.getId();
            }
        }

        List<HomeDeviceInfo> deviceList = HomeDeviceRepository.INSTANCE.getHomeDeviceListByFamily(-1L, resolvedId);
        List<WidgetDeviceInfo> widgetList = new ArrayList<>();
        for (HomeDeviceInfo item : deviceList) {
            WidgetDeviceInfo widget = new WidgetDeviceInfo();
            widget.setMultiViewDevice(MultiViewHelper.isMultiViewDevice(item));
            widget.setDeviceId(item.getDeviceId());
            widget.setProductId(item.getProductId());
            // The widget's channelId field receives the display order text from HomeDeviceHelper.
            widget.setChannelId(HomeDeviceHelper.INSTANCE.getDisplayOrderText(item));
            widget.setIcon(item.getIcon());
            widget.setName(item.getName());
            widget.setCatalog(item.getCatalog());
            widget.setHomepage(item.getHomepage());
            widget.setChannelNum(item.getChannelNum());
            // A null list counts as size 0.
            widget.setChannelListSize(item.getChannelList() == null ? 0 : item.getChannelList().size());
            widget.setApListSize(item.getApList() == null ? 0 : item.getApList().size());
            widget.setShareToOthers(item.getShareToOthers());
            widget.setStatus(item.getStatus());
            widget.setAlarmMode(item.getAlarmMode());
            widget.setOwnerNickname(item.getOwnerNickname());
            widget.setGroupControlFlg(item.getGroupControlFlg());

            // Only the first shortcut whose show model is small or both is copied; devices without
            // one leave the shortcut fields unset.
            if (item.getShortcuts() != null && item.getShortcuts().size() > 0) {
                for (ShortCut shortcut : item.getShortcuts()) {
                    if (ShortCut.ShowModel.small.name().equals(shortcut.getShowModel()) ||
                            ShortCut.ShowModel.both.name().equals(shortcut.getShowModel())) {
                        widget.setShortcutsAction(shortcut.getAction());
                        widget.setShortcutsIcon(shortcut.getIcon());
                        break;
                    }
                }
            }
            widgetList.add(widget);
        }
        return new Gson().toJson(widgetList);

    }

}
