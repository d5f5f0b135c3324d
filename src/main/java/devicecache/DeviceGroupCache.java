/*
 * Process-wide singleton holding each group's device list by group id. Every method except
 * getInstance is synchronized on the instance, so callers on different threads see one consistent
 * map. Lists are copied on put, so later changes to the caller's list do not reach the cache.
 */
package devicecache;

import com.lc.device.model.BaseDeviceLite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Each loaded group's devices (their short forms), by group id. */
public class DeviceGroupCache {
    private static final DeviceGroupCache INSTANCE = new DeviceGroupCache();

    private final Map<Long, List<BaseDeviceLite>> groups = new LinkedHashMap<>();

    public static DeviceGroupCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(long groupId, List<? extends BaseDeviceLite> lites) {
        groups.put(groupId, new ArrayList<>(lites));
    }

    public synchronized Map<Long, List<BaseDeviceLite>> getList() {
        // Shallow copy: the map is new, but the lists inside it are the cached ones.
        return new LinkedHashMap<>(groups);
    }

    public synchronized BaseDeviceLite getLite(long groupId, String deviceId) {
        List<BaseDeviceLite> lites = groups.get(groupId);
        if (lites != null) {
            for (BaseDeviceLite lite : lites) {
                // Null entries and a null deviceId never match, so a null id finds nothing.
                if (lite != null && deviceId != null && deviceId.equals(lite.getDeviceId())) {
                    return lite;
                }
            }
        }
        return null;
    }

    /** The device leaves every group. */
    public synchronized void remove(String deviceId) {
        // Removal goes through the iterator, so the list can shrink during the loop without a
        // ConcurrentModificationException; groups left empty stay in the map.
        for (List<BaseDeviceLite> lites : groups.values()) {
            Iterator<BaseDeviceLite> iter = lites.iterator();
            while (iter.hasNext()) {
                BaseDeviceLite lite = iter.next();
                if (lite != null && deviceId != null && deviceId.equals(lite.getDeviceId())) {
                    iter.remove();
                }
            }
        }
    }

    public synchronized void clearAll() {
        groups.clear();
    }
}
