/*
 * Serves device, room and scene requests by running them either as TaskRunner background tasks, as
 * runnables posted through MainThreadRunner, or as direct calls on the caller's thread. Most
 * background tasks are FailHandlingTask subclasses. Their onBackground wraps a result with
 * HttpErrors.toResponse. Their onFailure and onSuccess pass the outcome on, either to a Callback
 * (error code as text plus message, or the data) or to a FailureInterceptor (the whole
 * HttpResponse). Remote calls go through the dataSource field, property writes through IotManager,
 * and cached device lists through the HomeDeviceRepository singleton. When no family id is given,
 * several methods fall back to the current family from AccountManager, or to an empty id.
 */
package device.api;

import app.http.FailHandlingTask;
import app.http.FailureInterceptor;
import app.http.MessageFailureInterceptor;

import appcontext.AppContextHolder;
import common.MainThreadRunner;

import android.content.Context;
import android.text.TextUtils;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.btl.lf.http.HttpErrors;
import com.lc.device.model.DeviceLite;
import com.lc.lib.R;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.AutoGroupType;
import com.lc.lib.entity.DevProductInfo;
import com.lc.lib.entity.DeviceInfo;
import com.lc.lib.entity.GetModelInfoResponseData;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.entity.HomePage;
import com.lc.lib.entity.api.BasicInfoQueryResponse;
import com.lc.lib.entity.api.BatchSetPropertiesApi;
import com.lc.lib.entity.api.FamilyRoomDevicesRemoveApi;
import com.lc.lib.entity.api.NvrSubDeviceListApi;
import com.lc.lib.helper.RoomDeviceHelper;
import com.lc.lib.http.bean.IOTPropSetParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.lib.report.AndroidDeviceList;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;

import app.home.HomeDeviceRepository;

import app.host.AccountChecker;
import app.host.AccountManager;
import app.host.UserSession;

import app.widget2.WidgetApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import storage.PreferenceStore;
import task.TaskRunner;

import toast.ToastUtils;

import family.FamilyInfo;

public class DeviceHomeRepository implements DeviceCallbacks {

    /**
     * Package-private and not final: it is first set as a side effect of the deviceStore
     * initializer below, then replaced whenever init is called. setPropertiesAndRefresh reads it
     * on its success path.
     */
    Context context;
    /**
     * The assignment inside the argument stores the holder's context in the context field while
     * the preference store is obtained, so the field has a value even if init is never called.
     */
    PreferenceStore deviceStore = PreferenceStore.getInstance(context = AppContextHolder.get());


    /**
     * Every dataSource call in this class passes 40000 as its last argument, so changing that
     * value means changing it at each call site.
     */
    private DeviceApi dataSource = new DeviceApi();
    /**
     * Only setCameraClosed uses this shared instance; setPropertiesWithGroupFlag and
     * setPropertiesAndRefresh each create a new IotManager per call.
     */
    private IotManager iotManager = new IotManager();

    @Override
    public void init(Context context) {
        this.context = context;
    }


    /**
     * Turns the selected devices into one property-write item per lighting device, with the value
     * 1 when enabled and 0 otherwise. For example, a lighting device whose homepage is [area "2",
     * area "1" with property "p"] and enabled=true yields one item whose properties map is {p: 1}.
     * A device that is not in the lighting auto-group, or that has no homepage entries, adds no
     * item.
     */
    private List<BatchSetPropertiesApi.DevicePropertyItem> buildPropertyItems(
            List<HomeDeviceInfo> selectedDevices, boolean enabled) {

        List<BatchSetPropertiesApi.DevicePropertyItem> items = new ArrayList<>();

        // An empty, mutable list tells batchSetProperties there is nothing to send, and that
        // method then skips the network call.
        if (selectedDevices == null || selectedDevices.isEmpty()) {
            return items;
        }
        String lighting = AutoGroupType.lighting.name();

        for (HomeDeviceInfo device : selectedDevices) {
            // TextUtils.equals is null-safe, so a device whose auto-group is null is skipped
            // rather than throwing.
            if (device == null || !android.text.TextUtils.equals(lighting, device.getAutoGroup())) {
                continue;
            }
            List<HomePage> homepages = device.getHomepage();
            if (homepages == null || homepages.isEmpty()) {
                continue;
            }

            // 在首页分区（propertyArea=1）中取第一项的 property，为空则跳过该设备
            for (HomePage node : homepages) {
                if (node == null) {
                    continue;
                }
                String area = node.getPropertyArea();
                // "1".equalsIgnoreCase(null) is false, so nodes with no property area are skipped
                // as well.
                if (!"1".equalsIgnoreCase(area)) {
                    continue;
                }
                String property = node.getProperty();
                if (TextUtils.isEmpty(property)) {
                    break;
                }

                BatchSetPropertiesApi.DevicePropertyItem item = new BatchSetPropertiesApi.DevicePropertyItem();
                item.productId = device.getProductId();
                item.deviceId = device.getDeviceId();
                java.util.Map<String, Object> properties = new java.util.HashMap<>();
                // The value is written as the integer 1 or 0, not as a boolean.
                properties.put(property, enabled ? 1 : 0);
                item.properties = properties;
                items.add(item);
                // Stops after the first matching node, so each device contributes at most one item
                // and only one property.
                break;
            }
        }
        return items;
    }

    /**
     * Builds the catalog device list for a room in the background and records thread hand-off
     * timings in deviceList. deviceList may be null, and in that case no timing is recorded.
     */
    @Override
    public void queryDeviceList(final String familyId, long deviceRoomId,
                                final AndroidDeviceList deviceList,
                                final Callback callback) {
        // Copied into a final local so the anonymous task can capture it.
        final long groupID = deviceRoomId;
        FailHandlingTask<List<HomeDeviceInfo>> task = new FailHandlingTask<List<HomeDeviceInfo>>() {
            @Override
            public HttpResponse<List<HomeDeviceInfo>> onBackground() throws Exception {

                if (deviceList != null) {
                    // Cost of moving from the caller to the background thread, measured from the
                    // timestamp the caller put in deviceList.
                    deviceList.setMainToChildThreadCostMs(System.currentTimeMillis() - deviceList.getTimestamp());
                }

                List<HomeDeviceInfo> basicInfoQueryResponse = HomeDeviceRepository.INSTANCE.gatherCatalogList(groupID, familyId, deviceList);

                if (deviceList != null) {
                    // Stamped just before returning so onSuccess can measure the hand-off back to
                    // the callback thread.
                    deviceList.setChild_to_main_thread_start_time(System.currentTimeMillis());
                }
                return HttpErrors.toResponse(basicInfoQueryResponse);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    // The numeric code is turned into text by string concatenation; Callback users
                    // get codes as strings across this class.
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<List<HomeDeviceInfo>> response) {

                if (deviceList != null) {
                    deviceList.setChildToMainThreadCostMs(System.currentTimeMillis() - deviceList.getChild_to_main_thread_start_time());
                }


                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        // Failure messages from the task itself are turned off, so the callback is the only
        // failure report. This call and loadHomeDeviceListPage are the only ones here that set a
        // timeout (999).
        TaskRunner.submit("getHomeCatalogDeviceList", task.setShowFailureMessage(false)).setTimeout(999).setPriority(2);
    }

    /**
     * Keeps only the elements that are DeviceInfo instances and silently drops the rest.
     * selectedDevices must not be null, because the loop reads it on the background thread and a
     * null list would end the task with an exception there.
     */
    public void batchExecuteUpdateDevice(List<?> selectedDevices, final Callback callback) {
        FailHandlingTask<Boolean> badgeTask = new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                List<DeviceInfo> temp = new ArrayList<>();
                for (Object device : selectedDevices) {
                    if (device instanceof DeviceInfo) {
                        temp.add((DeviceInfo) device);
                    }
                }

                // An empty filtered list is still sent; this method has no early return for that
                // case.
                boolean batchUpgradeDeviceReponse = dataSource.batchUpgradeDevices(temp, 40000);
                return HttpErrors.toResponse(batchUpgradeDeviceReponse);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                // Unlike queryDeviceList, this success path calls the base onSuccess before
                // notifying the callback.
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("batchExecuteUpdateDevice", badgeTask.setShowFailureMessage(false));
    }


    /**
     * Loads data info for a family and group. On success and on failure it passes the whole
     * HttpResponse to the interceptor instead of unwrapping it.
     */
    @Override
    public void queryDataInfo(final String familyId, long groupId, final boolean isVirtual, final FailureInterceptor<List<DataInfo>> callback) {
        final long groupID = groupId;
        FailHandlingTask<List<DataInfo>> task = new FailHandlingTask<List<DataInfo>>() {
            @Override
            public HttpResponse<List<DataInfo>> onBackground() throws Exception {
                return HttpErrors.toResponse(AccountChecker.getInstance().getDataInfoByPage(familyId, groupID, isVirtual));
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<List<DataInfo>> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        };
        // Submitted under the same task name as loadDataInfoByPage.
        TaskRunner.submit("getDevicesSyncByPage", task.setShowFailureMessage(false)).setPriority(2);
    }


    /**
     * Turns the on/off state of the selected lighting devices into one batch property request. A
     * null list is treated as empty.
     */
    public void batchSetProperties(
            List<HomeDeviceInfo> selectedDevices,
            boolean enabled,
            Callback<Boolean> callback
    ) {
        List<BatchSetPropertiesApi.DevicePropertyItem> items =
                buildPropertyItems(selectedDevices == null ? new ArrayList<>() : selectedDevices, enabled);
        // When no device qualifies, the user sees a "no available device" toast and the callback
        // still gets success with true, with no request sent, so callers cannot tell this case
        // from a real success by the callback alone.
        if (items.isEmpty()) {
            ToastUtils.show(R.string.widget_device_select_device_no_available_device);
            if (callback != null) {
                callback.onSuccess(true);
            }
            return;
        }

        FailHandlingTask<Boolean> task = new FailHandlingTask<Boolean>() {
            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                // items was built on the calling thread before the task was submitted; the
                // background thread only reads it.
                boolean result = dataSource.batchSetProperties(items, 40000);
                return HttpErrors.toResponse(result);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                // 仅在所有操作完全完成、Task 成功结束时，最后弹一个全局 toast
                ToastUtils.show(R.string.homepage_all_lights_perform_suc_toast);

                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("batchSetProperties", task.setShowFailureMessage(false));
    }




    /**
     * Writes properties for one device with an explicit group-control flag. groupFlag "1" (any
     * case) becomes "1", and any other value, null included, becomes "0". The callback receives
     * that boolean, not the response data. For example, groupFlag null leads to flag "0" and
     * callback.onSuccess(false).
     */
    public void setPropertiesWithGroupFlag(String familyId, String deviceId, String groupFlag, HashMap<String, Integer> models, final Callback callback) {
        IOTPropSetParam param = new IOTPropSetParam.Builder(familyId, deviceId).builder();
        param.setProperties(models);

        boolean enabled = "1".equalsIgnoreCase(groupFlag);
        if (!enabled) {
            param.setGroupControlFlg("0");
        } else {
            param.setGroupControlFlg("1");
        }
        MessageFailureInterceptor<Boolean> messageFailureInterceptor = new MessageFailureInterceptor<Boolean>() {
            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess(enabled);
                }
            }
        };
        // Turns off the interceptor's own failure message so the failure goes only to the
        // callback.
        messageFailureInterceptor.setShowMessageOnFailure(false);
        new IotManager().setPropertiesByRefs(param, messageFailureInterceptor);
    }

    /**
     * Like setPropertiesWithGroupFlag, but the group-control flag comes from the cached copy of
     * the device, and a successful write also tells widgets to refresh.
     */
    public void setPropertiesAndRefresh(String familyId, String deviceId, HashMap<String, Integer> models, final Callback<Object> callback) {
        HomeDeviceInfo currentInfo = HomeDeviceRepository.INSTANCE.getHomeDeviceCopy(deviceId, familyId);
        if (currentInfo == null) {
            // If the device is not in the cache, the method returns without sending a request and
            // without calling the callback at all, so a caller that waits on the callback will
            // wait forever.
            return;
        }
        IOTPropSetParam param = new IOTPropSetParam.Builder(familyId, deviceId).builder();
        param.setProperties(models);
        boolean enabled = "1".equalsIgnoreCase(currentInfo.getGroupControlFlg());
        if (!enabled) {
            param.setGroupControlFlg("0");
        } else {
            param.setGroupControlFlg("1");
        }

        MessageFailureInterceptor<Object> messageFailureInterceptor = new MessageFailureInterceptor<Object>() {
            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Object> response) {
                super.onSuccess(response);
                // Uses the context field, so init or construction must have set it; the widget
                // refresh is sent before the caller is notified.
                WidgetApi.Companion.getInstance().notifyWidgetAction(context, "com.mm.android.lc.deviceListRefresh");
                if (callback != null) {
                    callback.onSuccess(enabled);
                }
            }
        };
        messageFailureInterceptor.setShowMessageOnFailure(false);
        new IotManager().setPropertiesByRefs(param, messageFailureInterceptor);
    }

    /**
     * Sets the device's closeCamera property to isClose, with roomId passed as the channel id. The
     * result goes straight to the given interceptor through the shared iotManager.
     */
    public void setCameraClosed(String familyId, String deviceId, String roomId, boolean isClose, FailureInterceptor<Void> callback) {
        IOTPropSetParam param = new IOTPropSetParam.Builder(deviceId, familyId)
                .channelId(roomId)
                .addProperty(HomeDeviceInfo.HomeDeviceProperty.closeCamera.name(), isClose)
                .setSyncLocalCache(true)//设置完成后是否同步本地缓存
                .builder();
        iotManager.setProperties(param, callback);
    }

    /**
     * Asks the backend to delay a device update by delay and forwards the boolean result. delay is
     * passed through unchanged, with no range check here.
     */
    public void delayUpdateDevice(String familyId, String deviceId, long delay, final Callback callback) {
        FailHandlingTask<Boolean> task = new FailHandlingTask<Boolean>() {

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean delayUpgradeDeviceResponse = dataSource.delayUpdateDevice(familyId, deviceId, delay, 40000);
                return HttpErrors.toResponse(delayUpgradeDeviceResponse);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("delayExecuteUpdateDevice", task.setShowFailureMessage(false));
    }

    public void clearDeviceCache(String familyId, String deviceId) {
        HomeDeviceRepository.INSTANCE.removeDevice(familyId,deviceId);
    }

    /**
     * Posts the work to the main thread and returns at once, so the callback fires later on that
     * thread. The family id resolves like this: a visitor always gets "", a signed-in user with an
     * empty familyId gets the current family's id (or "" if there is none), and otherwise the
     * given id is kept. Any exception from adding the devices to the room is caught and reported
     * as code "-1" with its message.
     */
    @Override
    public void queryDeviceStatus(final String familyId, final long roomId, final List<String> deviceIds, final String finalTemp, final Callback callback) {
        MainThreadRunner.post(() -> {
            try {

                String familyIdTemp = familyId;
                if (!UserSession.getInstance().isVisitor()) {
                    if (TextUtils.isEmpty(familyId)) {
                        familyIdTemp = AccountManager.getInstance().getCurrentFamily() == null ? "" : AccountManager.getInstance().getCurrentFamily().getFamilyId();
                    }
                } else {
                    familyIdTemp = "";
                }

                RoomDeviceHelper.INSTANCE.addDevicesToRoom ( roomId, deviceIds, familyIdTemp, finalTemp );
                if (callback != null) {
                    callback.onSuccess(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFail("-1", e.getMessage());
                }
            }
        });
    }

    /**
     * Reads lightweight device entries for a family and room on a background task. The failure
     * code is turned into text with String.valueOf, which gives the same text as the concatenation
     * used elsewhere.
     */
    public void getDeviceBasicList(String familyId, long roomId, Callback callback) {
        TaskRunner.submit("deviceBasicListAsync", new FailHandlingTask<List<DeviceLite>>() {
            @Override
            public HttpResponse<List<DeviceLite>> onBackground() throws Exception {
                List<DeviceLite> list = HomeDeviceRepository.INSTANCE.getDeviceLitesByFamily(familyId,roomId );
                return HttpErrors.toResponse(list);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(String.valueOf(failure.code()), failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<List<DeviceLite>> response) {
                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        }.setShowFailureMessage(false)).setPriority(2);
    }

    /**
     * Removes devices from a family room on the backend. A null or empty list reports success with
     * true and sends no request.
     */
    public void removeFamilyRoomDevices(String familyId,
                                        long roomId,
                                        List<FamilyRoomDevicesRemoveApi.DeviceItem> devices,
                                        Callback<Boolean> callback) {
        if (devices == null || devices.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(true);
            }
            return;
        }

        FailHandlingTask<Boolean> task = new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean result = dataSource.removeFamilyRoomDevices(familyId, roomId, devices, 40000);
                return HttpErrors.toResponse(result);
            }

            @Override
            public void onException(Throwable t) {
                // Unlike most tasks here, an exception thrown in onBackground is also passed to
                // the callback, as code "-1" with the throwable's message, or "" if the throwable
                // is null.
                super.onException(t);
                if (callback != null) {
                    callback.onFail("-1", t != null ? t.getMessage() : "");
                }
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("familyRoomDevicesRemove", task.setShowFailureMessage(false));
    }

    /**
     * Runs on the caller's thread and uses the current family's id, or "" when there is no current
     * family.
     */
    public List<HomeDeviceInfo> getHomeDevices(long roomId) {
        FamilyInfo currFamily = AccountManager.getInstance().getCurrentFamily();
        String familyId = currFamily == null ? "" : currFamily.getId();
        List<HomeDeviceInfo> list = HomeDeviceRepository.INSTANCE.getHomeDeviceListByFamily(roomId, familyId);

        return list;
    }

    /**
     * Runs on the caller's thread and lets BusinessException reach the caller; loadDataInfoByPage
     * wraps the same call in a background task.
     */
    public List<DataInfo> getDataInfoList(long deviceRoomId, boolean isVirtual) throws BusinessException {
        final long groupID = deviceRoomId;
        return AccountChecker.getInstance().getDataInfoList(groupID, isVirtual);
    }

    /**
     * Background version of getDataInfoList. No family id is involved, unlike queryDataInfo, but
     * results reach the interceptor as whole HttpResponse objects in the same way.
     */
    public void loadDataInfoByPage(long deviceRoomId, boolean isVirtual, final FailureInterceptor<List<DataInfo>> callback) {
        final long groupID = deviceRoomId;
        FailHandlingTask<List<DataInfo>> task = new FailHandlingTask<List<DataInfo>>() {
            @Override
            public HttpResponse<List<DataInfo>> onBackground() throws Exception {
                return HttpErrors.toResponse(AccountChecker.getInstance().getDataInfoList(groupID, isVirtual));
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<List<DataInfo>> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        };
        TaskRunner.submit("getDevicesSyncByPage", task.setShowFailureMessage(false)).setPriority(2);
    }

    /**
     * Posts a cache reload for the move from oldRoomId to newRoomId to the main thread. The family
     * id resolves like this: a non-visitor with an empty currentFamilyId and a current family uses
     * that family's id, and a non-visitor with a non-empty currentFamilyId uses it. Everything
     * else, meaning visitors or a non-visitor with an empty id and no current family, uses "".
     * Exceptions are reported as code "-1".
     */
    public void updateDeviceRoom(String currentFamilyId, long oldRoomId, long newRoomId, final Callback callback) {
        MainThreadRunner.post(() -> {

            try {
                List<String> deviceIds = new ArrayList<>();

                FamilyInfo currFamily = AccountManager.getInstance().getCurrentFamily();

                if (!UserSession.getInstance().isVisitor() && currFamily != null && TextUtils.isEmpty(currentFamilyId)) {
                    HomeDeviceRepository.INSTANCE.loadCache(oldRoomId, currFamily.getId(), newRoomId);
                } else if (!UserSession.getInstance().isVisitor() && !TextUtils.isEmpty(currentFamilyId)) {
                    HomeDeviceRepository.INSTANCE.loadCache(oldRoomId, currentFamilyId, newRoomId);
                } else {
                    HomeDeviceRepository.INSTANCE.loadCache(oldRoomId, "", newRoomId);
                }

                if (callback != null) {
                    callback.onSuccess(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFail("-1", e.getMessage());
                }
            }

        });
    }

    /**
     * Synchronous: the basic device list is loaded on the caller's thread, so it must not be
     * called where blocking is not allowed.
     */
    public BasicInfoQueryResponse queryHomeDeviceInfo(long deviceRoomId, long productId, boolean isRefresh, String finalTemp, AndroidDeviceList androidDeviceList) {

        final long groupID = deviceRoomId;

        FamilyInfo currFamily = AccountManager.getInstance().getCurrentFamily();
        String familyId = currFamily == null ? "" : currFamily.getId();
        BasicInfoQueryResponse basicInfoQueryResponse = HomeDeviceRepository.INSTANCE.getBasicDeviceList(groupID, productId, isRefresh, familyId, androidDeviceList, finalTemp);
        return basicInfoQueryResponse;
    }

    /**
     * Background version of queryHomeDeviceInfo that also records thread hand-off timings in
     * deviceList when one is given.
     */
    public void loadHomeDeviceListPage(final long deviceRoomId, final long productId, final boolean isRefresh, final String finalTemp, final AndroidDeviceList deviceList, final Callback callback) {
        final long groupID = deviceRoomId;
        FailHandlingTask<BasicInfoQueryResponse> task = new FailHandlingTask<BasicInfoQueryResponse>() {
            @Override
            public HttpResponse<BasicInfoQueryResponse> onBackground() throws Exception {

                // The current family is read when the task runs, not when it is submitted, so a
                // family switch in between changes the list that is loaded.
                FamilyInfo currFamily = AccountManager.getInstance().getCurrentFamily();
                String familyId = currFamily == null ? "" : currFamily.getId();

                if (deviceList != null) {
                    deviceList.setMainToChildThreadCostMs(System.currentTimeMillis() - deviceList.getTimestamp());
                }

                BasicInfoQueryResponse basicInfoQueryResponse = HomeDeviceRepository.INSTANCE.getBasicDeviceList(groupID, productId, isRefresh, familyId, deviceList, finalTemp);

                if (deviceList != null) {
                    deviceList.setChild_to_main_thread_start_time(System.currentTimeMillis());
                }
                return HttpErrors.toResponse(basicInfoQueryResponse);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<BasicInfoQueryResponse> response) {

                if (deviceList != null) {
                    deviceList.setChildToMainThreadCostMs(System.currentTimeMillis() - deviceList.getChild_to_main_thread_start_time());
                }


                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("getHomeDeviceListSyncByPage", task.setShowFailureMessage(false)).setTimeout(999).setPriority(2);
    }

    /**
     * Loads a room's device list for an explicit familyId. It passes -1L where
     * loadHomeDeviceListPage passes its caller's productId, and it sets no timeout.
     */
    public void loadDeviceListPage(final String familyId, final long roomId, final boolean isRefresh, final String finalTemp, final AndroidDeviceList deviceList, final Callback callback) {

        FailHandlingTask<BasicInfoQueryResponse> task = new FailHandlingTask<BasicInfoQueryResponse>() {
            @Override
            public HttpResponse<BasicInfoQueryResponse> onBackground() throws Exception {


                if (deviceList != null) {
                    deviceList.setMainToChildThreadCostMs(System.currentTimeMillis() - deviceList.getTimestamp());
                }

                BasicInfoQueryResponse basicInfoQueryResponse = HomeDeviceRepository.INSTANCE.getBasicDeviceList(roomId, -1L, isRefresh, familyId, deviceList, finalTemp);

                if (deviceList != null) {
                    deviceList.setChild_to_main_thread_start_time(System.currentTimeMillis());
                }
                return HttpErrors.toResponse(basicInfoQueryResponse);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<BasicInfoQueryResponse> response) {

                if (deviceList != null) {
                    deviceList.setChildToMainThreadCostMs(System.currentTimeMillis() - deviceList.getChild_to_main_thread_start_time());
                }


                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("getHomeDeviceListSyncByPage", task.setShowFailureMessage(false)).setPriority(2);

    }

    /**
     * Fetches model info on a background task and passes the raw HttpResponse to the interceptor
     * on success and on failure.
     */
    public void getThingModel(String deviceId, String channelId, final FailureInterceptor<GetModelInfoResponseData> callback) {
        final String productId = deviceId;
        FailHandlingTask<GetModelInfoResponseData> task = new FailHandlingTask<GetModelInfoResponseData>() {
            @Override
            public HttpResponse<GetModelInfoResponseData> onBackground() throws Exception {
                GetModelInfoResponseData modelInfo = dataSource.getModelInfo(productId, "", 40000);
                return HttpErrors.toResponse(modelInfo);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<GetModelInfoResponseData> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        };
        TaskRunner.submit("getThingModelInf", task.setShowFailureMessage(false)).setPriority(2);
    }

    /**
     * Loads an NVR's sub-device list for the current family; the family is resolved on the
     * background thread when the task runs.
     */
    public void getNvrSubDeviceList(String deviceId, String productId, final Callback callback) {
        final String nvrDeviceId = deviceId;
        final String nvrProductId = productId;
        FailHandlingTask<NvrSubDeviceListApi.Response> task = new FailHandlingTask<NvrSubDeviceListApi.Response>() {
            @Override
            public HttpResponse<NvrSubDeviceListApi.Response> onBackground() throws Exception {
                FamilyInfo currFamily = AccountManager.getInstance().getCurrentFamily();
                String familyIdTemp = currFamily == null ? "" : currFamily.getFamilyId();

                NvrSubDeviceListApi.Response subDeviceList = HomeDeviceRepository.INSTANCE.getNvrSubDevices(familyIdTemp, nvrDeviceId, nvrProductId);
                return HttpErrors.toResponse(subDeviceList);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<NvrSubDeviceListApi.Response> response) {
                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("NvrSubDeviceList", task.setShowFailureMessage(false)).setPriority(2);
    }

    /**
     * Asks for product info about one product by wrapping its id in a single-element list, because
     * the data source takes a list.
     */
    public void queryProductInfo(String productId, final Callback callback) {

        FailHandlingTask<DevProductInfo> badgeTask = new FailHandlingTask<DevProductInfo>() {
            @Override
            public HttpResponse<DevProductInfo> onBackground() throws Exception {
                List<String> prodIds = new ArrayList<>();
                prodIds.add(productId);
                DevProductInfo response = dataSource.queryProductInfo(prodIds, 40000);
                return HttpErrors.toResponse(response);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<DevProductInfo> response) {
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("queryProductInfoById", badgeTask.setShowFailureMessage(false));

    }

    /**
     * The device is fetched again in the background, so its cached state (online, name, ...) is
     * the cloud's.
     */
    public void refreshDeviceState(String productId, String deviceId) {
        // The null callback means the caller is never told when the refresh finishes.
        HomeDeviceRepository.INSTANCE.getHomeDeviceByIdAsync(productId, deviceId, null);
    }

    public void renameDevice(long roomId, String deviceId, String name) {
        HomeDeviceRepository.INSTANCE.removeDeviceFromGroup(roomId, deviceId, name);
    }


    /**
     * 从房间移除设备。
     */
    public void removeDevicesFromRoom(String familyId,
                                      long roomId,
                                      List<String> deviceIds,
                                      Callback callback) {
        // Posts to the main thread. The family id resolves the same way as in queryDeviceStatus,
        // and exceptions are reported as code "-1".
        MainThreadRunner.post(() -> {
            try {
                String familyIdTemp = familyId;
                if (!UserSession.getInstance().isVisitor()) {
                    if (TextUtils.isEmpty(familyId)) {
                        familyIdTemp = AccountManager.getInstance().getCurrentFamily() == null ? "" : AccountManager.getInstance().getCurrentFamily().getFamilyId();
                    }
                } else {
                    familyIdTemp = "";
                }
                RoomDeviceHelper.INSTANCE.removeDevicesFromRoom ( roomId, deviceIds, familyIdTemp );
                if (callback != null) {
                    callback.onSuccess(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFail("-1", e.getMessage());
                }
            }

        });
    }


    /**
     * Changes a device's password on the backend. On success it also stores the password and
     * updates the device cache, both still on the background thread and before the callback runs.
     */
    public void setDevicePassword(String familyId,
                                  String deviceId,
                                  String channelId,
                                  final String password,
                                  final FailureInterceptor<Boolean> callback) {

        FailHandlingTask<Boolean> badgeTask = new FailHandlingTask<Boolean>() {
            @Override
            public void onException(Throwable t) {
                super.onException(t);
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean response = dataSource.modifyPassword(familyId, deviceId, channelId, password, 40000);
                // Local state is written only when the backend returns true, so a failed change
                // leaves the stored password unchanged.
                if (response) {
                    AccountChecker.getInstance().saveDevicePassword(familyId, password);
                    AccountChecker.getInstance().updateDeviceCache(familyId, "");
                }
                return HttpErrors.toResponse(response);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        };
        // Unlike most submissions here, the task's failure-message flag is left at its default, so
        // failures may be shown by the task as well as passed to the interceptor.
        TaskRunner.submit("setDevicePasswordAsync", badgeTask).setPriority(2);
    }

    /**
     * Asks the backend to update the IoT devices of a product in a family and forwards the boolean
     * result to the callback.
     */
    public void refreshIotDevice(String familyId, String productId, final Callback callback) {


        FailHandlingTask<Boolean> badgeTask = new FailHandlingTask<Boolean>() {
            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                boolean response = dataSource.upgradeIotDevice(familyId, productId, 40000);
                return HttpErrors.toResponse(response);
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFail(failure.code() + "", failure.msg());
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                super.onSuccess(response);
                if (callback != null) {
                    callback.onSuccess(response.data());
                }
            }
        };
        TaskRunner.submit("updateIotDevice", badgeTask.setShowFailureMessage(false));
    }

    /**
     * Updates a scene's open state and name for a room and passes the whole HttpResponse to the
     * interceptor.
     */
    public void updateSceneInfo(String sceneId, long deviceRoomId, boolean isOpen, String name, final FailureInterceptor<Boolean> callback) {
        final long groupID = deviceRoomId;
        FailHandlingTask<Boolean> task = new FailHandlingTask<Boolean>() {
            @Override
            public void onException(Throwable t) {
                super.onException(t);
            }

            @Override
            public HttpResponse<Boolean> onBackground() throws Exception {
                return HttpErrors.toResponse(dataSource.updateSceneBasicInfo(sceneId, groupID, isOpen, name, 40000));
            }

            @Override
            public boolean onFailure(HttpResponse failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
                return true;
            }

            @Override
            public void onSuccess(HttpResponse<Boolean> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        };
        // Like setDevicePassword, this task keeps the default failure-message setting.
        TaskRunner.submit("updateSceneBasicInfoAsync", task).setPriority(2);
    }

}
