/*
 * Synchronized singleton map of full IoT device objects, keyed by the string
 * DeviceDataModuleHelper.buildIotKey makes from the product id and the device id, so get and put
 * must use the same pair to meet. clear takes that built key itself, not the two ids.
 */
package devicecache;

import com.mm.android.devicedatamodule.helper.DeviceDataModuleHelper;
import com.mm.android.unifiedapimodule.entity.device.DHIot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The IoT devices the device cache manager hands out, by "productId$deviceId". */
public class IotCache {
    private static final IotCache INSTANCE = new IotCache();

    private final Map<String, DHIot> iots = new LinkedHashMap<>();

    public static IotCache getInstance() {
        return INSTANCE;
    }

    public synchronized DHIot get(String productId, String deviceId) {
        return iots.get(DeviceDataModuleHelper.buildIotKey(productId, deviceId));
    }

    public synchronized void putIot(DHIot iot) {
        iots.put(DeviceDataModuleHelper.buildIotKey(iot.getProductId(), iot.getDeviceId()), iot);
    }

    /**
     * A later device with the same key replaces the earlier one.
     */
    public synchronized void put(List<DHIot> list) {
        for (DHIot iot : list) {
            putIot(iot);
        }
    }

    public synchronized void clear(String key) {
        iots.remove(key);
    }

    public synchronized void clearAll() {
        iots.clear();
    }
}
