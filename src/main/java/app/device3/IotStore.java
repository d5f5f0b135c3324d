/*
 * Keeps IoT devices in memory under one lock, keyed by DeviceDataModuleHelper.buildIotKey of
 * product id and device id. saveIots adds or replaces entries and never removes others; getIot
 * clones, while setName edits the stored object.
 */
package app.device3;

import com.mm.android.devicedatamodule.helper.DeviceDataModuleHelper;
import com.mm.android.unifiedapimodule.entity.device.DHIot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stored IoT devices, by "productId$deviceId". Lookups hand out copies. */
public class IotStore {

    private final Map<String, DHIot> iots = new LinkedHashMap<>();

    public synchronized void saveIots(List<DHIot> list) {
        for (DHIot iot : list) {
            // Null entries are skipped, and a clone is stored rather than the given object.
            if (iot != null) {
                iots.put(DeviceDataModuleHelper.buildIotKey(iot.getProductId(), iot.getDeviceId()), iot.clone());
            }
        }
    }

    public synchronized DHIot getIot(String productId, String deviceId) {
        DHIot iot = iots.get(DeviceDataModuleHelper.buildIotKey(productId, deviceId));
        return iot == null ? null : iot.clone();
    }

    /** The iot left the account: it is dropped. */
    public synchronized void setNote(String deviceId, String productId) {
        // The arguments come device id first, the reverse of getIot and setName.
        iots.remove(DeviceDataModuleHelper.buildIotKey(productId, deviceId));
    }

    public synchronized void setName(String productId, String deviceId, String name) {
        DHIot iot = iots.get(DeviceDataModuleHelper.buildIotKey(productId, deviceId));
        if (iot != null) {
            iot.setName(name);
        }
    }

    public synchronized void release() {
        iots.clear();
    }
}
