/*
 * Synchronized singleton of two-level maps, from group id to a map of IoT short forms keyed by
 * buildIotKey. Lookups and removals build that key from the product id and the device id. The same
 * IoT device can sit in several groups, which is why remove walks all of them.
 */
package devicecache;

import com.mm.android.devicedatamodule.helper.DeviceDataModuleHelper;
import com.mm.android.unifiedapimodule.entity.device.DHIotLite;

import java.util.LinkedHashMap;
import java.util.Map;

/** Each group's IoT devices (their short forms), by group id and "productId$deviceId". */
public class IotLiteCache {
    private static final IotLiteCache INSTANCE = new IotLiteCache();

    private final Map<Long, Map<String, DHIotLite>> groups = new LinkedHashMap<>();

    public static IotLiteCache getInstance() {
        return INSTANCE;
    }

    public synchronized DHIotLite getLite(long groupId, String deviceId, String productId) {
        Map<String, DHIotLite> lites = groups.get(groupId);
        // An unknown group returns null, the same as an unknown device in a known group.
        return lites == null ? null : lites.get(DeviceDataModuleHelper.buildIotKey(productId, deviceId));
    }

    /** The IoT device leaves every group. */
    public synchronized void remove(String productId, String deviceId) {
        for (Map<String, DHIotLite> lites : groups.values()) {
            lites.remove(DeviceDataModuleHelper.buildIotKey(productId, deviceId));
        }
    }

    public synchronized void clearAll() {
        groups.clear();
    }
}
