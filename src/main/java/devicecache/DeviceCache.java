package devicecache;

import com.lc.device.cache.DeviceLitesMemoryCache;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.android.devicedatamodule.helper.DeviceDataModuleHelper;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices the device cache manager hands out, by device id. A device the home list has loaded
 * (into the device SDK's cache, BasicInfoCacheManager) and that is not held here yet is taken from
 * there the first time it is asked for.
 */
public class DeviceCache {
    private static final DeviceCache INSTANCE = new DeviceCache();

    private final Map<String, DHDevice> devices = new LinkedHashMap<>();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized DHDevice get(String deviceId) {
        DHDevice device = devices.get(deviceId);
        if (device == null) {
            for (BasicDeviceInfo basic : BasicInfoCacheManager.getDeviceList()) {
                if (basic.getDeviceId().equals(deviceId)) {
                    device = DeviceDataModuleHelper.toDevice(basic);
                    devices.put(deviceId, device);
                    break;
                }
            }
        }
        return device;
    }

    public synchronized void put(DHDevice device) {
        devices.put(device.getDeviceId(), device);
    }

    /** The devices of one group (the list loaded for it). */
    public synchronized void putList(long groupId, List<DHDevice> list) {
        for (DHDevice device : list) {
            devices.put(device.getDeviceId(), device);
        }
    }

    /** The held devices by id (a snapshot of the map; the devices are the held ones). */
    public synchronized Map<String, DHDevice> getList() {
        return new LinkedHashMap<>(devices);
    }

    /** The device leaves the device SDK's cache too, which get() would bring it back from until the home list loads again. */
    public synchronized void clear(String deviceId) {
        devices.remove(deviceId);
        for (BasicDeviceInfo basic : BasicInfoCacheManager.getDeviceList()) {
            if (basic.getDeviceId().equals(deviceId)) {
                BasicInfoCacheManager.removeBasicDevice(basic.getProductId(), deviceId);
            }
        }
    }

    public synchronized void clearAll() {
        devices.clear();
    }

    /** Whether the home list is loading its devices now. */
    public boolean isDeviceLitesRefreshing() {
        return DeviceLitesMemoryCache.INSTANCE.isRefreshing();
    }
}
