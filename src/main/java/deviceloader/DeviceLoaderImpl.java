/*
 * Loads devices through the home device repository and the basic info cache, turns them into
 * DHDevice objects and hands them to the device service and the device store. loadDataInfos fills
 * a whole group's caches in one call. loadDevice fetches one device, and queryDeviceAsync and
 * requestDevice run it on a background task, handing the result to a handler or to a callback on
 * the main thread. The released flag, set by unInit, stops results from being handed on; loads
 * already running still finish and still write to the caches.
 */
package deviceloader;

import android.os.Handler;
import android.os.Looper;

import com.lc.btl.lf.bean.DataInfo;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.entity.api.BasicInfoQueryResponse;
import com.lc.stl.exception.BusinessException;
import com.mm.android.devicedatamodule.helper.DeviceDataModuleHelper;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.ArrayList;
import java.util.List;

import app.device3.DeviceServiceImpl;
import app.device3.DeviceStoreFactory;
import app.home.HomeDeviceRepository;
import app.host.AccountManager;
import devicecache.DeviceGroupCache;
import task.BackgroundTaskRunner;

/**
 * Loads devices through the home list's device calls (the group's device page, one device's basic
 * info, which the home list keeps in the device SDK's cache) and hands them to the device cache
 * manager, which keeps them in its caches and stores.
 */
public class DeviceLoaderImpl implements DeviceLoader {
    private static final int TIMEOUT = 40000;

    /**
     * Holds the loaded devices in memory and is also asked for a device's product id before a
     * single fetch.
     */
    private final DeviceServiceImpl service;
    /**
     * Posts requestDevice's results to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by unInit and read on background and main threads; volatile makes the write visible
     * to them.
     */
    private volatile boolean released;

    public DeviceLoaderImpl(DeviceServiceImpl service) {
        this.service = service;
    }

    @Override
    public List<DataInfo> loadDataInfos(long groupId, long serverTime, boolean isNetTs) throws BusinessException {
        // Without family info, the family id is the empty string.
        String familyId = AccountManager.getInstance().getFamilyInfo() == null ? "" : AccountManager.getInstance().getFamilyInfo().getFamilyId();
        BasicInfoQueryResponse page = HomeDeviceRepository.INSTANCE.getBasicDeviceList(groupId, 0L, true, familyId, null, "");
        List<DHDevice> devices = new ArrayList<>();
        for (HomeDeviceInfo home : page.deviceList) {
            BasicDeviceInfo basic = BasicInfoCacheManager.getBasicDevice(home.getProductId(), home.getDeviceId());
            // Devices with no basic info entry are left out of every cache and of the result, so
            // the returned list can be shorter than the page.
            if (basic != null) {
                devices.add(DeviceDataModuleHelper.toDevice(basic));
            }
        }
        service.addDevicesToCache(groupId, devices);
        DeviceStoreFactory.getDeviceStore().saveGroup(groupId, devices);
        List<com.lc.device.model.BaseDeviceLite> lites = new ArrayList<>();
        for (DHDevice device : devices) {
            // The lite form is read back from the store after saveGroup, one per kept device, in
            // the same order.
            lites.add(DeviceStoreFactory.getDeviceStore().getDeviceLite(groupId, device.getDeviceId()));
        }
        DeviceGroupCache.getInstance().put(groupId, lites);
        // A new list is returned, so changes to it leave the cached lists alone.
        return new ArrayList<DataInfo>(devices);
    }

    @Override
    public DHDevice loadDevice(String deviceId) throws BusinessException {
        DHDevice cached = service.getDevice(deviceId);
        // An unknown device is fetched with an empty product id.
        String productId = cached == null ? "" : cached.getProductId();
        HomeDeviceInfo home = HomeDeviceRepository.INSTANCE.fetchHomeDevice(-1L, productId, deviceId, false, "");
        BasicDeviceInfo basic = BasicInfoCacheManager.getBasicDevice(home.getProductId(), home.getDeviceId());
        // A fetched device without basic info throws BusinessException 9, and nothing is cached.
        if (basic == null) {
            throw new BusinessException(9);
        }
        DHDevice device = DeviceDataModuleHelper.toDevice(basic);
        service.addDevice(device);
        return device;
    }

    @Override
    public void queryDeviceAsync(final String deviceId, final Handler handler) {
        BackgroundTaskRunner.execute(() -> {
            try {
                DHDevice device = loadDevice(deviceId);
                // Checked after the load, so an unInit during the load drops the message, though
                // the device is already in the service's cache.
                if (!released) {
                    // Message what is 1, with the device as obj.
                    handler.obtainMessage(1, device).sendToTarget();
                }
            } catch (BusinessException e) {
                if (!released) {
                    // Message what is 2, arg1 is the error code and obj is the exception; only
                    // BusinessException is turned into a message.
                    handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
                }
            }
        });
    }

    @Override
    public void requestDevice(final String deviceId, final Callback callback) {
        BackgroundTaskRunner.execute(() -> {
            try {
                final DHDevice device = loadDevice(deviceId);
                mainHandler.post(() -> {
                    // The check runs on the main thread just before the callback, so an unInit
                    // after posting still drops it; a null callback is allowed.
                    if (!released && callback != null) {
                        callback.onSuccess(device);
                    }
                });
            } catch (final BusinessException e) {
                mainHandler.post(() -> {
                    if (!released && callback != null) {
                        // The numeric error code is handed on as a string.
                        callback.onFail(String.valueOf(e.errorCode), e.errorDescription);
                    }
                });
            }
        });
    }

    /** Results of loads still running are no longer handed on. */
    @Override
    public void unInit() {
        // Only the flag is set; no running load is cancelled.
        released = true;
    }
}
