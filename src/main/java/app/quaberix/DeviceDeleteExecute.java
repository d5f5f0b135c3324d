/*
 * Protocol handler that carries out a device deletion requested by a page, then closes screens
 * tied to that device. A request that names parent ids only closes matching child pages. Otherwise
 * doExecute follows one of three paths: a gray-flagged device has its cache, media config, latest
 * message and channel covers cleared; a request with device and product ids has several caches, a
 * preference, a media channel and cloud record rows cleared; any other request is removed through
 * the device cache manager with events sent. On every non-failing path the callback gets success
 * before any activity is finished, and finishing runs later on the main thread.
 */
package app.quaberix;

import utils.ActivityStack;
import common.MainThreadRunner;
import callback.ProtocolCallback;
import app.device4.RecordManager;
import devicecache.DeviceGroupCache;
import mediaapi.DeviceConfigStore;
import events.EditModeExitEvent;
import events.SourceChangedEvent;
import reactnative.ReactTags;
import app.provider.ProviderLocator;
import storage.PreferenceStore;
import app.util3.FileUtils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.device.cache.BasicDeviceInfoCache;
import com.lc.device.ext.BasicDeviceInfoExtKt;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.model.NvrDevDevice;
import com.lc.lib.dispatch.protocol.BaseProtocol;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.lc.http.request.DeleteDBCalreRioByDidRequest;
import com.mm.android.react.param.DeviceDeletInfo;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceDeleteExecute extends BaseProtocol<DeviceDeletInfo> {

    private final String tag = "DeviceDeleteExecute";

    /**
     * Calls finish unless the activity is null or is both finishing and destroyed; any exception
     * is printed and swallowed, so the loops that call this carry on with the remaining keys.
     */
    private void finishActivity(Activity ac) {
        try {
            if (ac != null) {
                if (!ac.isFinishing() || !ac.isDestroyed()) {
                    ac.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the device id from the "deviceId" key, falling back to "did".
    String getDeviceIdFromExtend(JSONObject extendJson) {
        if (extendJson == null) {
            return null;
        }
        // A present deviceId wins even when did is also set; for {"did":"X"} the result is "X",
        // and with neither key the result is null, which both filters treat as no match.
        if (extendJson.getString("deviceId") != null) {
            return extendJson.getString("deviceId");
        }
        return extendJson.getString("did");
    }

    // Reads the product id from the "productId" key, falling back to "pid".
    String getProductIdFromExtend(JSONObject extendJson) {
        if (extendJson == null) {
            return null;
        }
        if (extendJson.getString("productId") != null) {
            return extendJson.getString("productId");
        }
        return extendJson.getString("pid");
    }

    /**
     * A null info, as when the device was not cached, closes nothing. IoT NVRs and subcategories
     * VTO_IN and Family_Hub finish every open activity on the stack. Otherwise a channel count of
     * zero or less closes nothing, a channel device linked to an NVR closes only what the NVR
     * filter selects, and any other channel device finishes every open activity.
     */
    private void finishLinkedActivities(final BasicDeviceInfo info) {
        if (info == null) {
            return;
        }
        if (BasicDeviceInfoExtKt.isIotNVR(info)) {
            finishDeviceActivities(info);
            return;
        } else if ("VTO_IN".equals(info.getSubCategory())) {
            finishDeviceActivities(info);
            return;
        } else if ("Family_Hub".equals(info.getSubCategory())) {
            finishDeviceActivities(info);
            return;
        }

        if (info.getChannelNum() <= 0) {
            return;
        }

        NvrDevDevice nvrDevice = info.getNvrDevInfo();
        if (nvrDevice != null) {
            ReactTags.rnTag.info("nvrDevice ==> pid = %s did=%s", nvrDevice.getProductId(), nvrDevice.getDeviceId());
            //摄像机的删除。
            List<Integer> deleteActiviyIds = ActivityStack.findActivityIds(new NvrDeleteActivityFilter(this,nvrDevice,info));
            // Each key returned for the NVR filter is looked up and finished; a null lookup is
            // ignored by finishActivity.
            for (Integer deleteActiviyId : deleteActiviyIds) {
                Activity deleteActivity = ActivityStack.getActivity(deleteActiviyId);
                finishActivity(deleteActivity);
            }
        }else {
            finishDeviceActivities(info);
        }

    }


    /**
     * Wraps the parent-id search in a main-thread post; doExecute reaches this through a 100 ms
     * delayed post, so the search runs after both posts.
     */
    private void finishMatchingActivitiesAsync(final DeviceDeletInfo info) {
        MainThreadRunner.post(() -> finishMatchingActivities(info));
    }

    private void finishDeviceActivities(final BasicDeviceInfo info) {
        // The ids are copied first, so the loop walks a snapshot rather than the list
        // ActivityStack returned.
        List<Integer> activityIds = ActivityStack.getActivityIds();
        List<Integer> keys = new ArrayList<>();
        for (Integer key : activityIds) {
            keys.add(key);
        }
        for (Integer key : keys) {
            Activity activity = ActivityStack.getActivity(key);
            if (!ActivityStack.isFinished(activity)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every activity whose key comes back for the parent-device filter built from this
     * request.
     */
    private void finishMatchingActivities(DeviceDeletInfo info) {

        //Activity栈中关联的对应ReqctActivity列表。
        List<Integer> deleteActiviyIds = ActivityStack.findActivityIds(new DeviceDeleteActivityFilter(this,info));

        for (Integer deleteActiviyId : deleteActiviyIds) {
            Activity deleteActivity = ActivityStack.getActivity(deleteActiviyId);
            finishActivity(deleteActivity);
        }
    }

    /**
     * A null request fails with an argument error. When both parent ids are set, the request also
     * needs a deviceId; success is then reported at once, and matching child pages are closed
     * about 100 ms later without touching any cache.
     */
    @Override
    public void doExecute(final Activity activity, final ProtocolCallback callback, final DeviceDeletInfo protocolParam) {
        if (protocolParam == null) {
            fail_arg_error(callback);
            return;
        }
        if (!TextUtils.isEmpty(protocolParam.parentPid) && !TextUtils.isEmpty(protocolParam.parentDid)) {
            if (TextUtils.isEmpty(protocolParam.deviceId)) {
                fail_arg_error(callback);
                return;
            } else {
                success(callback);
                MainThreadRunner.postDelayed(() -> finishMatchingActivitiesAsync(protocolParam), 100);
                return;
            }
        }

        // The cached info is cloned, so finishLinkedActivities still has the device's category,
        // channel count and NVR link after the id path below deletes this cache entry.
        BasicDeviceInfo basicDeviceInfo = BasicDeviceInfoCache.INSTANCE.get(protocolParam.productId, protocolParam.deviceId);
        if (basicDeviceInfo != null) {
            basicDeviceInfo = basicDeviceInfo.clone();
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(protocolParam.getDeviceId());
        // On the gray path the channel list is read before the cache entry is removed, because the
        // cover cleanup below needs it.
        if (dhDevice != null && "true".equals(dhDevice.getGrayFlag())) {
            List<DHChannel> variable = ProviderLocator.getDeviceCacheManager().getChannels(protocolParam.getDeviceId());
            ProviderLocator.getDeviceCacheManager().removeCache(protocolParam.getDeviceId());
            DeviceConfigStore mediaProvider = ProviderLocator.getMediaProvider();
            if (mediaProvider != null) {
                mediaProvider.saveConfig(protocolParam.getDeviceId(), "");
            }
            ProviderLocator.getMessageProvider().removeLatestMessage(protocolParam.productId, protocolParam.deviceId);
            if (variable != null && !variable.isEmpty()) {
                for (DHChannel dhChannel : variable) {
                    int channelId = 0;
                    try {
                        // A channel id that is not an integer skips both the cover file and the
                        // image cache cleanup for that channel; for "2" the cover path is built
                        // for channel 2.
                        channelId = Integer.parseInt(dhChannel.getChannelId());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    String picPath = ProviderLocator.getAppProvider().getCoverPath(protocolParam.getDeviceId(), channelId);
                    if (!TextUtils.isEmpty(picPath)) {
                        FileUtils.deleteFile(picPath);
                    }
                    // The cover URL is evicted from both the memory cache and the disk cache of
                    // the image loader.
                    String uri = ProviderLocator.getAppProvider().getChannelCoverUrl(protocolParam.getDeviceId(), dhChannel.getChannelId());
                    MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
                    DiscCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
                }
            }
            ProviderLocator.getDeviceCacheManager().removeCache(protocolParam.getDeviceId());
            ProviderLocator.getIoTMediaProvider().refresh();
            // On this path the change event carries only the device id.
            SourceChangedEvent event = new SourceChangedEvent();
            event.setDeviceId(protocolParam.deviceId);
            EventBus.getDefault().post(event);
        } else if (!TextUtils.isEmpty(protocolParam.deviceId) && !TextUtils.isEmpty(protocolParam.productId)) {
            ProviderLocator.getDeviceCacheManager().removeDevice(protocolParam.deviceId, protocolParam.productId);
            DeviceGroupCache.getInstance().remove(protocolParam.deviceId);
            SourceChangedEvent event = new SourceChangedEvent();
            event.setDeviceId(protocolParam.deviceId);
            event.setProductId(protocolParam.productId);
            EventBus.getDefault().post(event);
            BasicDeviceInfoCache.INSTANCE.delete(protocolParam.productId, protocolParam.deviceId);

            // The per-device preference, keyed by device and product id, is set to 0 rather than
            // removed.
            PreferenceStore.getInstance(activity).putInt(PreferenceStore.getDeviceKey(protocolParam.deviceId, protocolParam.productId), 0);
            ProviderLocator.getMessageProvider().removeLatestMessage(protocolParam.productId, protocolParam.deviceId);
            BasicInfoCacheManager basicInfoCacheManager = BasicInfoCacheManager.INSTANCE;
            BasicDeviceInfo device = basicInfoCacheManager.getBasicDevice(protocolParam.productId, protocolParam.deviceId);
            // Each NVR id stays an empty string when the device, its NVR link or that id is
            // missing or empty; both ids feed the channel UUID below.
            String nvrPId = "";
            String nvrDId = "";

            if (device != null && device.getNvrDevInfo() != null && !TextUtils.isEmpty(device.getNvrDevInfo().getProductId())) {
                nvrPId = device.getNvrDevInfo().getProductId();
            }

            if (device != null && device.getNvrDevInfo() != null && !TextUtils.isEmpty(device.getNvrDevInfo().getDeviceId())) {
                nvrDId = device.getNvrDevInfo().getDeviceId();
            }
            DeviceConfigStore mediaProvider = ProviderLocator.getIoTMediaProvider();

            // The UUID combines product, device and channel (channel "0" when channelId is null)
            // with the NVR ids, and that channel is removed from the IoT media provider.
            mediaProvider.removeChannel(BasicDeviceHelper.Companion.getChannelUUID(protocolParam.productId,
                    protocolParam.deviceId,
                    protocolParam.channelId == null ? "0" : protocolParam.channelId,
                    nvrPId,
                    nvrDId));

            EventBus.getDefault().post(new EditModeExitEvent("event_message_device_deleted"));
            // A null or non-numeric channelId throws NumberFormatException, so the trace is
            // printed and channel 0 is used; for "3" both record deletions use channel 3.
            int channelId = 0;
            try {
                channelId = Integer.parseInt(protocolParam.channelId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Record rows are deleted twice, first with the builder's default type and then with
            // type "picture".
            new RecordManager().deleteDbCloudRecordsByDid(new DeleteDBCalreRioByDidRequest.Builder(protocolParam.deviceId, channelId, protocolParam.productId)
                    .build());
            new RecordManager().deleteDbCloudRecordsByDid(new DeleteDBCalreRioByDidRequest.Builder(protocolParam.deviceId, channelId, protocolParam.productId).setType("picture").build());
        } else {
            ProviderLocator.getDeviceCacheManager().removeDevice(protocolParam.getDeviceId(), protocolParam.getProductId());
            ProviderLocator.getDeviceCacheManager().notifyDeviceEvent(BusinessEvent.DEVICE_DELETED, protocolParam.getDeviceId(), protocolParam.getProductId());
            EventBus.getDefault().post(new BusinessEvent("event_exit_robot_middle_page"));
        }
        // Success is reported before any activity closes; the clone is copied into an effectively
        // final local for the lambda, and finishing runs 10 ms later on the main thread.
        success(callback);
        BasicDeviceInfo finalBasicDeviceInfo = basicDeviceInfo;
        MainThreadRunner.postDelayed(() -> finishLinkedActivities(finalBasicDeviceInfo),10);
    }


}
