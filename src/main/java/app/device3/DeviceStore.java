/*
 * Keeps devices in memory behind one lock: whole device records by id, per group an ordered map of
 * lite entries holding the device's channel and ap ids as joined strings, and extras and tcm keys
 * by device id. saveDevice and saveGroup replace entries wholesale, while the setters go through
 * edit or editLites, which change the stored objects in place and do nothing for an unknown id.
 * Devices are cloned on save and on read, but getDeviceLite and getExtra hand back the stored
 * objects themselves. refreshChannels and refreshAps copy the channel or ap store's current lists,
 * so that store must be updated first.
 */
package app.device3;

import com.lc.device.model.BaseDeviceLite;
import com.mm.android.devicedatamodule.helper.DeviceDataModuleHelper;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHDeviceExtra;
import com.mm.android.unifiedapimodule.entity.device.DHDeviceSort;
import com.mm.android.unifiedapimodule.entity.device.DHDoorLockState;
import com.mm.android.unifiedapimodule.entity.device.DHGroupDeviceLite;
import com.mm.android.unifiedapimodule.entity.device.DHNetworkSignal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored devices: each device as last saved (with the channel and ap lists it was saved with),
 * and each group's devices in their order, with the channel and ap ids the group shows. The
 * channel and ap stores hold the channels and aps themselves; refreshChannels and refreshAps copy
 * them back onto the stored device. Lookups hand out copies.
 */
public class DeviceStore {

    /**
     * Single-method interface so callers can pass a lambda that changes a stored device; edit runs
     * it under the store's lock.
     */
    private interface Edit {
        void apply(DHDevice device);
    }

    /**
     * The same for group lite entries; editLites applies it once for each group that holds the
     * device.
     */
    private interface LiteEdit {
        void apply(DHGroupDeviceLite lite);
    }

    /**
     * LinkedHashMap keeps first-insertion order, so getDevices and getDevicesByOwner list devices
     * in the order they were first saved, and re-saving an id keeps its old place.
     */
    private final Map<String, DHDevice> devices = new LinkedHashMap<>();
    /**
     * Group id to that group's lites keyed by device id; the inner order is the order of the list
     * given to saveGroup.
     */
    private final Map<Long, LinkedHashMap<String, DHGroupDeviceLite>> groups = new LinkedHashMap<>();
    private final Map<String, DHDeviceExtra> extras = new LinkedHashMap<>();
    private final Map<String, String> tcmKeys = new LinkedHashMap<>();
    private final Map<String, String> subtypes = new LinkedHashMap<>();

    /**
     * Applies the change to the stored instance, not a clone, so every later read sees it; a null
     * or unknown id makes the call a no-op. The public setters are not synchronized themselves and
     * rely on this lock.
     */
    private synchronized void edit(String deviceId, Edit edit) {
        DHDevice device = deviceId == null ? null : devices.get(deviceId);
        if (device != null) {
            edit.apply(device);
        }
    }

    /**
     * Visits every group, since one device may sit in several; groups without it are skipped, and
     * with no match nothing happens.
     */
    private synchronized void editLites(String deviceId, LiteEdit edit) {
        for (LinkedHashMap<String, DHGroupDeviceLite> group : groups.values()) {
            DHGroupDeviceLite lite = group.get(deviceId);
            if (lite != null) {
                edit.apply(lite);
            }
        }
    }

    /**
     * Works on a copy, so the lite's own list is untouched, and removes only the first match: [a,
     * b, a] without a gives [b, a], and an absent id gives an equal copy.
     */
    private static List<String> without(List<String> ids, String id) {
        List<String> kept = new ArrayList<>(ids);
        kept.remove(id);
        return kept;
    }

    public synchronized DHDevice getDevice(String deviceId) {
        DHDevice device = deviceId == null ? null : devices.get(deviceId);
        // Cloned so the caller can change the result without touching the stored record.
        return device == null ? null : (DHDevice) device.clone();
    }

    public synchronized void saveDevice(DHDevice device) {
        // The stored copy gets empty lists in place of null channels or aps, which
        // removeChannelInfo relies on when it loops over the channels.
        DHDevice copy = (DHDevice) device.clone();
        if (copy.getChannels() == null) {
            copy.setChannels(new ArrayList<>());
        }
        if (copy.getAps() == null) {
            copy.setAps(new ArrayList<>());
        }
        // Keyed by the given device's id; an existing entry with that id is replaced.
        devices.put(device.getDeviceId(), copy);
    }

    /** The group's devices, in order, each with the ids of its channels and aps. */
    public synchronized void saveGroup(long groupId, List<DHDevice> list) {
        // Built fresh and put in place of the old map, so earlier lites of the group are dropped,
        // not merged; a device listed twice keeps its first position but the second entry's ids.
        LinkedHashMap<String, DHGroupDeviceLite> group = new LinkedHashMap<>();
        for (DHDevice device : list) {
            DHGroupDeviceLite lite = new DHGroupDeviceLite();
            lite.setDeviceId(device.getDeviceId());
            List<String> channelIds = new ArrayList<>();
            if (device.getChannels() != null) {
                for (DHChannel channel : device.getChannels()) {
                    channelIds.add(channel.getChannelId());
                }
            }
            List<String> apIds = new ArrayList<>();
            if (device.getAps() != null) {
                for (com.mm.android.unifiedapimodule.entity.device.DHAp ap : device.getAps()) {
                    apIds.add(ap.getApId());
                }
            }
            // Devices without channels or aps still get a lite, holding the joinIds of an empty
            // list.
            lite.setChannelIds(DeviceDataModuleHelper.joinIds(channelIds));
            lite.setApIds(DeviceDataModuleHelper.joinIds(apIds));
            group.put(device.getDeviceId(), lite);
        }
        groups.put(groupId, group);
    }

    public synchronized BaseDeviceLite getDeviceLite(long groupId, String deviceId) {
        LinkedHashMap<String, DHGroupDeviceLite> group = groups.get(groupId);
        // Returns the stored lite, not a copy, so changes to it land in the store; null when the
        // group or device is unknown.
        return group == null ? null : group.get(deviceId);
    }

    /**
     * Each sort carries only the device id, in the group's saved order; an unknown group gives an
     * empty list.
     */
    public synchronized List<DHDeviceSort> getDeviceSorts(long groupId) {
        List<DHDeviceSort> sorts = new ArrayList<>();
        LinkedHashMap<String, DHGroupDeviceLite> group = groups.get(groupId);
        if (group != null) {
            for (String deviceId : group.keySet()) {
                DHDeviceSort sort = new DHDeviceSort();
                sort.setDeviceId(deviceId);
                sorts.add(sort);
            }
        }
        return sorts;
    }

    public synchronized List<Long> getTimestampList() {
        // These are the group ids that saveGroup keyed on, in the order groups were first saved,
        // in a new list.
        return new ArrayList<>(groups.keySet());
    }

    /** The device as stored, for an empty id every stored device. */
    public synchronized List<DHDevice> getDevices(String deviceId) {
        List<DHDevice> list = new ArrayList<>();
        for (DHDevice device : devices.values()) {
            // A null id also means all; any other id matches at most the one stored device with
            // that id.
            if (deviceId == null || deviceId.isEmpty() || deviceId.equals(device.getDeviceId())) {
                list.add((DHDevice) device.clone());
            }
        }
        return list;
    }

    /** The stored devices of the given share status (shared with the account, or its own). */
    public synchronized List<DHDevice> getDevicesByOwner(String shareStatus) {
        List<DHDevice> list = new ArrayList<>();
        for (DHDevice device : devices.values()) {
            // Compared ignoring case; a null status matches nothing and gives an empty list.
            if (shareStatus != null && shareStatus.equalsIgnoreCase(device.getShareStatus())) {
                list.add((DHDevice) device.clone());
            }
        }
        return list;
    }

    public synchronized void clearDevice(String deviceId) {
        // Drops the device from the device, extra and tcm key maps and from each group, unlike
        // invalidate, which drops only the full record; subtypes stay.
        devices.remove(deviceId);
        extras.remove(deviceId);
        tcmKeys.remove(deviceId);
        for (LinkedHashMap<String, DHGroupDeviceLite> group : groups.values()) {
            group.remove(deviceId);
        }
    }

    /** The stored copy is out of date: it goes, and the next load saves it anew. */
    public synchronized void invalidate(String deviceId) {
        devices.remove(deviceId);
    }

    public synchronized DHDeviceExtra getExtra(String deviceId) {
        return extras.get(deviceId);
    }

    public synchronized List<DHDeviceExtra> getDeviceExtras() {
        return new ArrayList<>(extras.values());
    }

    public synchronized void saveTcmKey(String deviceId, String key) {
        tcmKeys.put(deviceId, key);
    }

    public synchronized void setSubtype(String deviceId, String subtype) {
        subtypes.put(deviceId, subtype);
    }

    /** The channel's id leaves the groups' lists of the device. */
    public void removeChannel(String deviceId, final String channelId) {
        // Rewrites the joined string in every group lite of the device; the stored record's own
        // channel list is left to removeChannelInfo.
        editLites(deviceId, lite -> lite.setChannelIds(DeviceDataModuleHelper.joinIds(without(lite.getChannelIdList(), channelId))));
    }

    /** The channel leaves the stored device. */
    public void removeChannelInfo(String deviceId, final String channelId) {
        edit(deviceId, device -> {
            List<DHChannel> kept = new ArrayList<>();
            // Assumes the channel list is not null, as saveDevice leaves it; null entries are
            // dropped along with the matching channel.
            for (DHChannel channel : device.getChannels()) {
                if (channel != null && !channelId.equals(channel.getChannelId())) {
                    kept.add(channel);
                }
            }
            device.setChannels(kept);
        });
    }

    public void clearChannelInfo(String deviceId) {
        // Empties only the record's channel list; the group lites keep their ids until
        // clearChannelCache.
        edit(deviceId, device -> device.setChannels(new ArrayList<>()));
    }

    public void clearChannelCache(String deviceId) {
        // Sets the ids string to empty in every group lite of the device, leaving the record's
        // channels alone.
        editLites(deviceId, lite -> lite.setChannelIds(""));
    }

    public void clearAps(String deviceId) {
        // Ap counterparts of the two channel clears: this empties the record's list, clearApCache
        // the groups' id strings.
        edit(deviceId, device -> device.setAps(new ArrayList<>()));
    }

    public void clearApCache(String deviceId) {
        editLites(deviceId, lite -> lite.setApIds(""));
    }

    /** The stored device takes the channels the channel store now holds for it. */
    public void refreshChannels(final String deviceId, String apId) {
        // Reads the channel store at call time while holding this store's lock.
        edit(deviceId, device -> device.setChannels(ChannelStoreFactory.getChannelStore().getChannels(deviceId)));
    }

    /** The stored device takes the aps the ap store now holds for it; the ap that left drops out of the groups. */
    public void refreshAps(final String deviceId, final String apId) {
        // The two steps take the lock separately, so another thread may see the record updated
        // before the group lists lose apId.
        edit(deviceId, device -> device.setAps(ApStoreFactory.getApStore().getAps(deviceId)));
        editLites(deviceId, lite -> lite.setApIds(DeviceDataModuleHelper.joinIds(without(lite.getApIdList(), apId))));
    }

    /**
     * Writes the device's tlsEnable field.
     */
    public void setFlag(String deviceId, final boolean tlsEnable) {
        edit(deviceId, device -> device.setTlsEnable(tlsEnable));
    }

    public void setEncryptMode(String deviceId, final String encryptMode) {
        edit(deviceId, device -> device.setEncryptMode(encryptMode));
    }

    /**
     * Writes the device's shareFunctions field.
     */
    public void setRegion(String deviceId, final String shareFunctions) {
        edit(deviceId, device -> device.setShareFunctions(shareFunctions));
    }

    public void setChannelCount(String deviceId, final int channelNum) {
        edit(deviceId, device -> device.setChannelNum(channelNum));
    }

    public void setSceneMode(String deviceId, final String sceneMode) {
        edit(deviceId, device -> device.setSceneMode(sceneMode));
    }

    public void setName(String deviceId, final String name) {
        edit(deviceId, device -> device.setName(name));
    }

    public void setDevicePassword(String deviceId, final String password) {
        edit(deviceId, device -> device.setDevicePassword(password));
    }

    /**
     * All five battery fields change in one locked edit, so the synchronized reads never see a
     * partial update.
     */
    public void setElectricInfo(String deviceId, final String electricType, final String electric, final String alkElec, final String litElec, final String reportTime) {
        edit(deviceId, device -> {
            device.setElectricType(electricType);
            device.setElectric(electric);
            device.setAlkElec(alkElec);
            device.setLitElec(litElec);
            device.setReportTime(reportTime);
        });
    }

    public void setLockState(String deviceId, final DHDoorLockState lockState) {
        edit(deviceId, device -> device.setLockState(lockState));
    }

    public void setPowerStatus(String deviceId, final String powerStatus) {
        edit(deviceId, device -> device.setPowerStatus(powerStatus));
    }

    public void setStatus(String deviceId, final String status) {
        edit(deviceId, device -> device.setStatus(status));
    }

    public void setSdcardStatus(String deviceId, final String sdcardStatus) {
        edit(deviceId, device -> device.setSdcardStatus(sdcardStatus));
    }

    public void setWifi(String deviceId, final String linkEnable, final String ssid, final String intensity) {
        edit(deviceId, device -> {
            device.setWifiLinkEnable(linkEnable);
            device.setWifiSsId(ssid);
            device.setWifiIntensity(intensity);
        });
    }

    public void setNetworkSignal(String deviceId, final DHNetworkSignal networkSignal) {
        edit(deviceId, device -> device.setNetworkSignal(networkSignal));
    }

    /**
     * Sets canBeUpgrade and version together on the stored record.
     */
    public void setVisible(String deviceId, final boolean canBeUpgrade, final String version) {
        edit(deviceId, device -> {
            device.setCanBeUpgrade(canBeUpgrade);
            device.setVersion(version);
        });
    }

    public synchronized void release() {
        // Empties all five maps; the instance DeviceStoreFactory hands out is shared, so this
        // clears that data for every caller in the process.
        devices.clear();
        groups.clear();
        extras.clear();
        tcmKeys.clear();
        subtypes.clear();
    }
}
