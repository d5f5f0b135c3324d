/*
 * Holds each device's aps in a map of device id to an insertion-ordered map of ap id to DHAp.
 * saveAp and addAps store clones, and getAp and getAps return clones, so no caller holds a stored
 * object. Each setter changes the stored ap in place through edit (or editState for DHApState
 * fields), and silently does nothing when the device, the ap or the ap id is unknown or null. All
 * reads and writes take the store's lock, either directly or inside edit.
 */
package app.device3;

import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHApState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored accessories (aps) of each device, in the order they were added: the device cache
 * manager writes each change here as well as on the cached ap. Lookups hand out copies.
 */
public class ApStore {

    private interface Edit {
        void apply(DHAp ap);
    }

    /**
     * Re-saving an ap id replaces its value but keeps its original place in the device's order.
     */
    private final Map<String, LinkedHashMap<String, DHAp>> aps = new LinkedHashMap<>();

    /**
     * The single locked path for every per-ap setter; no ap is created for a missing id.
     */
    private synchronized void edit(String deviceId, String apId, Edit edit) {
        LinkedHashMap<String, DHAp> ofDevice = aps.get(deviceId);
        DHAp ap = ofDevice == null || apId == null ? null : ofDevice.get(apId);
        if (ap != null) {
            edit.apply(ap);
        }
    }

    private void editState(String deviceId, String apId, final StateEdit edit) {
        // An ap whose state is null is skipped, so state setters never create a DHApState.
        edit(deviceId, apId, ap -> {
            DHApState state = ap.getApState();
            if (state != null) {
                edit.apply(state);
            }
        });
    }

    private interface StateEdit {
        void apply(DHApState state);
    }

    public synchronized void saveAp(DHAp ap) {
        // addAps drops aps without a device id, but a direct call here does not check it.
        LinkedHashMap<String, DHAp> ofDevice = aps.get(ap.getDeviceId());
        if (ofDevice == null) {
            ofDevice = new LinkedHashMap<>();
            aps.put(ap.getDeviceId(), ofDevice);
        }
        // Clones, so later changes to the caller's object do not reach the store.
        ofDevice.put(ap.getApId(), (DHAp) ap.clone());
    }

    public synchronized void addAps(List<DHAp> list) {
        if (list == null) {
            return;
        }
        for (DHAp ap : list) {
            // Null entries and aps without a device id are skipped; the rest go through saveAp.
            if (ap != null && ap.getDeviceId() != null) {
                saveAp(ap);
            }
        }
    }

    public synchronized DHAp getAp(String deviceId, String apId) {
        LinkedHashMap<String, DHAp> ofDevice = aps.get(deviceId);
        // A null device id or ap id reads as absent and returns null rather than throwing.
        DHAp ap = ofDevice == null || apId == null ? null : ofDevice.get(apId);
        return ap == null ? null : (DHAp) ap.clone();
    }

    public synchronized List<DHAp> getAps(String deviceId) {
        List<DHAp> list = new ArrayList<>();
        LinkedHashMap<String, DHAp> ofDevice = aps.get(deviceId);
        if (ofDevice != null) {
            for (DHAp ap : ofDevice.values()) {
                list.add((DHAp) ap.clone());
            }
        }
        return list;
    }

    /** Drops the one ap that left the device. */
    public synchronized void refreshAp(String deviceId, String apId) {
        // The device's map stays even when its last ap is removed, so getAps then returns an empty
        // list.
        LinkedHashMap<String, DHAp> ofDevice = aps.get(deviceId);
        if (ofDevice != null) {
            ofDevice.remove(apId);
        }
    }

    public synchronized void removeAps(String deviceId) {
        aps.remove(deviceId);
    }

    public synchronized void removeAll(String deviceId) {
        aps.remove(deviceId);
    }

    /**
     * Writes status as the ap status of every stored ap of the device.
     */
    public synchronized void setCategory(String deviceId, String status) {
        LinkedHashMap<String, DHAp> ofDevice = aps.get(deviceId);
        if (ofDevice != null) {
            for (DHAp ap : ofDevice.values()) {
                ap.setApStatus(status);
            }
        }
    }

    public void setApName(String deviceId, String apId, final String apName) {
        edit(deviceId, apId, ap -> ap.setApName(apName));
    }

    public void setShareToOthers(String deviceId, String apId, final boolean shared) {
        // The boolean is stored as the name of a ShareToOthersState constant: shareToOthers when
        // true, none when false.
        edit(deviceId, apId, ap -> ap.setShareToOthers(shared ? DHAp.ShareToOthersState.shareToOthers.name() : DHAp.ShareToOthersState.none.name()));
    }

    public void setCanBeUpgrade(String deviceId, String apId, final boolean canBeUpgrade) {
        edit(deviceId, apId, ap -> ap.setCanBeUpgrade(canBeUpgrade));
    }

    public void setApVersionCanUpgrade(String deviceId, String apId, final boolean canBeUpgrade, final String apVersion) {
        edit(deviceId, apId, ap -> {
            ap.setCanBeUpgrade(canBeUpgrade);
            ap.setApVersion(apVersion);
        });
    }

    public void setApEnable(String deviceId, String apId, final String apEnable) {
        edit(deviceId, apId, ap -> ap.setApEnable(apEnable));
    }

    public void setApStatus(String deviceId, String apId, final String apStatus) {
        edit(deviceId, apId, ap -> ap.setApStatus(apStatus));
    }

    public void setSigIntensity(String deviceId, String apId, final String sigIntensity) {
        editState(deviceId, apId, state -> state.setSigIntensity(sigIntensity));
    }

    public void setStatusOnline(String deviceId, String apId, final String doorlock) {
        editState(deviceId, apId, state -> state.setDoorlock(doorlock));
    }

    public void setElectric(String deviceId, String apId, final String electric) {
        editState(deviceId, apId, state -> state.setElectric(electric));
    }

    /**
     * Drops every device's aps; later lookups return null or empty lists.
     */
    public synchronized void release() {
        aps.clear();
    }
}
