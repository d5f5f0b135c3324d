/*
 * Keeps device, channel, ap and iot records in two layers: singleton in-memory caches that hold
 * live objects, and persistent stores obtained from factories in init. Typical setters write a
 * store and patch the live cached object found through getDevice2, findChannel or findAp, and many
 * then post a BusinessEvent whose Bundle carries the ids on the default EventBus. getDevice,
 * getChannel, getAp, getApList, getIot and the list getters hand out clones, so callers cannot
 * change cached objects through them. Devices added through addDevice or addDevicesToCache reach
 * the cache at once and are persisted and merged with stored aps and channels on a background task
 * through handleDeviceUpdate. init must run before anything that touches the caches or stores, and
 * unInit clears the caches and releases the stores.
 */
package app.device3;

import app.host.AccountManager;
import app.host.AnalyticsReporter;
import app.config2.ServerSettings;
import app.device4.PasswordManager;
import app.provider.ProviderLocator;
import app.util3.FileUtils;
import deviceapi.DeviceInfoApi;
import device.p2p.LcSdkHelper;
import deviceconfig.DeviceConfigStore;
import util.AuthUtils;
import authority.ChannelRecordAuthority;
import events.EditModeExitEvent;
import task.BackgroundTaskRunner;
import deviceloader.DeviceLoader;
import deviceloader.DeviceLoaderImpl;
import devicecache.DeviceGroupCache;
import devicecache.DeviceCache;
import devicecache.IotLiteCache;
import devicecache.IotCache;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lc.btl.lf.bean.DataInfo;
import com.lc.device.cache.NvrDevDeviceCache;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.model.BaseDeviceLite;
import com.lc.device.model.NvrDevDevice;
import com.lc.device.model.NvrDevice;
import com.lc.lib.dispatch.callback.Callback;
import com.lc.message.bean.UniChannelLatestMessageInfo;
import com.lc.stl.exception.BusinessException;
import com.mm.android.business.event.BusinessEvent;
import com.mm.android.business.p2p.DeviceLoginParams;
import com.mm.android.devicedatamodule.helper.DeviceDataModuleHelper;
import com.mm.android.unifiedapimodule.entity.device.DHAp;
import com.mm.android.unifiedapimodule.entity.device.DHApState;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHChannelExtra;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.entity.device.DHDeviceExtra;
import com.mm.android.unifiedapimodule.entity.device.DHDeviceSort;
import com.mm.android.unifiedapimodule.entity.device.DHDoorLockState;
import com.mm.android.unifiedapimodule.entity.device.DHGroupDeviceLite;
import com.mm.android.unifiedapimodule.entity.device.DHIot;
import com.mm.android.unifiedapimodule.entity.device.DHIotLite;
import com.mm.android.unifiedapimodule.entity.device.DHNetworkSignal;
import com.mm.android.unifiedapimodule.entity.device.DeviceEletricInfo;
import com.mm.android.unifiedapimodule.entity.device.VasRight;
import com.mm.android.unifiedapimodule.entity.device.things.WifiStateInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiscCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class DeviceServiceImpl implements DeviceInfoApi {

    /**
     * This field and the cache, store and loader references below are assigned only in init and
     * are null before it runs, so the methods that use them depend on init having been called
     * first.
     */
    private DeviceGroupCache groupCache;

    private DeviceCache deviceCache;

    private DeviceStore deviceStore;

    private ChannelStore channelStore;

    private ApStore apStore;

    private DeviceLoader deviceLoader;

    private IotStore iotStore;

    private IotLiteCache iotLiteCache;

    private IotCache iotCache;

    /** The address of each device's panorama picture, by device id. */
    private final Map<String, String> panoPictureUrls = new java.util.HashMap<>();

    /**
     * Returns a new list of clones, so callers can change the result without touching the cached
     * channels; a null input list throws, which is why getChannels checks for null before calling.
     */
    private List<DHChannel> cloneChannels(List<DHChannel> channels) {
        ArrayList copies = new ArrayList();
        Iterator iter = channels.iterator();

        while(iter.hasNext()) {
            DHChannel channel = (DHChannel)iter.next();
            copies.add((DHChannel)channel.clone());
        }

        return copies;
    }

    /**
     * Looks up a live channel of the cached device by id, ignoring case, and returns the cached
     * object itself, so the setters below change the cache through it. The scan runs over a copy
     * taken once, so changes to the device's channel list during the scan do not affect it. A null
     * channelId or an uncached device gives null.
     */
    private DHChannel findChannel(String deviceId, String channelId) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null && device.getChannels() != null) {
            CopyOnWriteArrayList snapshot = new CopyOnWriteArrayList(device.getChannels());
            Iterator iter = snapshot.iterator();

            while(iter.hasNext()) {
                DHChannel channel = (DHChannel)iter.next();
                if (channel != null && channelId != null && channelId.equalsIgnoreCase(channel.getChannelId())) {
                    return channel;
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as findChannel but for aps, matching ap ids without regard to case. It iterates
     * the device's ap list directly rather than a copy and returns the live ap, or null.
     */
    public DHAp findAp(String deviceId, String apId) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null && device.getAps() != null) {
            Iterator iter = device.getAps().iterator();

            while(iter.hasNext()) {
                DHAp ap = (DHAp)iter.next();
                if (ap != null && apId != null && apId.equalsIgnoreCase(ap.getApId())) {
                    return ap;
                }
            }
        }

        return null;
    }

    /**
     * Static accessor used by the background Runnable in addIots to reach the iot store.
     */
    static IotStore getIotStore(DeviceServiceImpl service) {
        return service.iotStore;
    }

    private List<DHIot> getIotsFromIds(List<String> ids) {
        ArrayList iots = new ArrayList();
        if (ids != null) {
            Iterator iter = ids.iterator();

            while(iter.hasNext()) {
                String id = (String)iter.next();
                // Empty ids are skipped, as are ids that begin with the exact characters of this
                // prefix (startsWith compares text, not a pattern); every other id is parsed by
                // parseIot.
                if (!TextUtils.isEmpty(id) && !id.startsWith("\\$")) {
                    DHIot iot = this.parseIot(id);
                    // Keys that do not resolve to a cached iot are dropped, so the result can be
                    // shorter than ids.
                    if (iot != null) {
                        iots.add(iot);
                    }
                }
            }
        }

        return iots;
    }

    /**
     * Clones each iot so the returned list shares no objects with the iot cache; a null list
     * throws.
     */
    private List<DHIot> cloneIots(List<DHIot> iots) {
        ArrayList copies = new ArrayList();
        Iterator iter = iots.iterator();

        while(iter.hasNext()) {
            DHIot iot = (DHIot)iter.next();
            copies.add(iot.clone());
        }

        return copies;
    }

    // Keys have the form "<productId>$<deviceId>".
    private DHIot parseIot(String key) {
        // For "P1$D1" the parts are P1 and D1, which leads to getIot("D1", "P1"). Any other part
        // count, such as "A$B$C" or "P1" alone, falls back to two empty ids, which findIot turns
        // into null.
        String[] parts = key.split("\\$");
        String productId;
        String deviceId;
        if (parts != null && parts.length == 2) {
            productId = parts[0];
            deviceId = parts[1];
        } else {
            productId = "";
            deviceId = productId;
        }

        // getIot takes the device id first and returns a clone, so the result is detached from the
        // cache.
        return this.getIot(deviceId, productId);
    }

    /**
     * Returns the cached device's live channel list, not a copy, or null when the device is not
     * cached or has no channel list.
     */
    private List<DHChannel> getChannelsOf(String deviceId) {
        DHDevice dev = this.getDevice2(deviceId);
        return dev != null && dev.getChannels() != null ? dev.getChannels() : null;
    }

    /**
     * Puts a clone into the device cache at once, then persists and merges that same clone on a
     * background task; the caller's object is never stored, so later changes to it have no effect
     * on cache or store.
     */
    private void syncDevice(final DHDevice device) {
        final DHDevice copyDev = (DHDevice)device.clone();
        deviceCache.put(copyDev);
        List<DHDevice> devs = new ArrayList();
        devs.add(copyDev);
        // handleDeviceUpdate runs later on another thread, so the store can still hold the old
        // record right after addDevice returns.
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                DeviceServiceImpl.onDeviceUpdate(DeviceServiceImpl.this, copyDev);
            }
        });
    }

    // Returns the cached device itself, filling in the stored password when it has none.
    private DHDevice getDevice2(String deviceId) {
        // A null or empty id returns null without consulting the cache.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        } else {
            DHDevice device = (DHDevice)deviceCache.get(deviceId);
            // The stored password is written into the cached object itself, so later calls skip
            // the lookup once a non-empty password is in place; an empty result leads to another
            // lookup next time.
            if (device != null && TextUtils.isEmpty(device.getDevicePassword())) {
                device.setDevicePassword(this.fetchPassword(deviceId));
            }

            return device;
        }
    }

    /**
     * For local timestamps (isNetTs false) converts ts to server time for the current family,
     * using an empty family id when no family info exists; for net timestamps the result is 0,
     * e.g. (1000, true) gives 0. Callers pass both the original and this value to the loader.
     */
    private long resolveTimestamp(long ts, boolean isNetTs) {
        if (!isNetTs) {
            String familyId = AccountManager.getInstance().getFamilyInfo() == null ? "" : AccountManager.getInstance().getFamilyInfo().getFamilyId();
            ts = AnalyticsReporter.getInstance().toServerTime(ts, familyId);
        } else {
            ts = 0L;
        }

        return ts;
    }

    /**
     * Refreshes the single ap in the ap store and the device's ap and channel data in the device
     * store, then copies the store's ap lists into the group and device caches via refreshNetAps.
     * The store steps must come first, since refreshNetAps reads from the store.
     */
    private void refreshApRelated(String deviceId, String apId) {
        apStore.refreshAp(deviceId, apId);
        deviceStore.refreshAps(deviceId, apId);
        deviceStore.refreshChannels(deviceId, apId);
        this.refreshNetAps(deviceId);
    }

    /**
     * Resolves the current family's device ids (family id empty when there is no family info) and
     * maps them to cached iots; a null or empty id list gives an empty list.
     */
    private List<DHIot> getIotsOfFamily() {
        ArrayList iotList = new ArrayList();
        String familyId = AccountManager.getInstance().getFamilyInfo() == null ? "" : AccountManager.getInstance().getFamilyInfo().getFamilyId();
        List ids = AnalyticsReporter.getInstance().getDeviceIdsOfFamily(familyId);
        if (ids != null && !ids.isEmpty()) {
            iotList.addAll(this.getIotsFromIds(ids));
        }

        return iotList;
    }

    /**
     * Same family lookup as getIotsOfFamily, but resolved through getDevicesFromIds, so the list
     * holds live cached devices that callers must clone before handing out.
     */
    private List<DHDevice> getDevicesOfFamily() {
        ArrayList devices = new ArrayList();
        String familyId = AccountManager.getInstance().getFamilyInfo() == null ? "" : AccountManager.getInstance().getFamilyInfo().getFamilyId();
        List ids = AnalyticsReporter.getInstance().getDeviceIdsOfFamily(familyId);
        if (ids != null && !ids.isEmpty()) {
            devices.addAll(this.getDevicesFromIds(ids));
        }

        return devices;
    }

    // Reads the locally stored encrypted password and decrypts it.
    private String fetchPassword(String deviceId) {
        // An empty or missing token yields an empty password without decrypting; otherwise the app
        // key and device id are passed to the decryption along with the token.
        String token = PasswordManager.obtainInstance().getEncryptedPassword("", deviceId, 0, null);
        return TextUtils.isEmpty(token) ? "" : AuthUtils.decryptPassword(ServerSettings.getInstance().getAppKey(), token, deviceId);
    }

    /**
     * Returns the live cached iot, not a copy. Both ids must be non-empty, or the result is null
     * without a cache lookup; the cache takes the product id first.
     */
    private DHIot findIot(String productId, String deviceId) {
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(productId) ? (DHIot)this.iotCache.get(productId, deviceId) : null;
    }

    private List<DHDevice> getDevicesFromIds(List<String> ids) {
        ArrayList devicesList = new ArrayList();
        if (ids != null) {
            Iterator it = ids.iterator();

            while(it.hasNext()) {
                String id = (String)it.next();
                if (!TextUtils.isEmpty(id)) {
                    // Ids of the form "P1$D1" are reduced to the device part D1, and plain ids
                    // such as "D1" are used as they are. An id like "D1$" splits into a single
                    // part and is skipped.
                    if (id.contains("$")) {
                        String[] items = id.split("\\$");
                        if (items != null && items.length >= 2) {
                            id = items[1];
                        } else {
                            continue;
                        }
                    }

                    // Ids with no cached device are left out, so the result can be shorter than
                    // ids and holds live objects.
                    DHDevice dev = this.getDevice2(id);
                    if (dev != null) {
                        devicesList.add(dev);
                    }
                }
            }
        }

        return devicesList;
    }

    /**
     * Clones each ap so getApList's result shares no objects with the cache; a null list throws,
     * which getApList avoids by checking first.
     */
    private List<DHAp> cloneAps(List<DHAp> aps) {
        ArrayList copies = new ArrayList();
        Iterator iter = aps.iterator();

        while(iter.hasNext()) {
            DHAp ap = (DHAp)iter.next();
            copies.add((DHAp)ap.clone());
        }

        return copies;
    }

    /**
     * Posts an event of the given type whose bundle carries only device_id to the default
     * EventBus.
     */
    private void postDeviceEvent(String eventType, String deviceId) {
        BusinessEvent event = new BusinessEvent(eventType);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }

    /**
     * Does nothing unless both devices are present; otherwise rebuilds the stored ap list and
     * channel list from the old stored lists plus the new device's net lists.
     */
    private void mergeDevice(DHDevice newDev, DHDevice oldDev) {
        if (newDev != null && oldDev != null) {
            this.mergeAps(newDev, oldDev);
            this.mergeChannels(newDev, oldDev);
        }
    }

    /**
     * Clones each device so the returned list shares no objects with the device cache; a null list
     * throws.
     */
    private List<DHDevice> cloneDevices(List<DHDevice> devices) {
        ArrayList copies = new ArrayList();
        Iterator iter = devices.iterator();

        while(iter.hasNext()) {
            DHDevice device = (DHDevice)iter.next();
            copies.add((DHDevice)device.clone());
        }

        return copies;
    }

    /**
     * Persists a device pushed by syncDevice or addDevicesToCache. A device not yet stored is
     * saved and its net channels and aps are added as they are. For a known device the stored
     * record is cloned before saveDevice overwrites it, so mergeDevice still sees the previous ap
     * and channel lists. Devices that report the TCM ability also have their password encrypted
     * with the app key and device id and saved through saveTcmKey.
     */
    private void handleDeviceUpdate(DHDevice device) {
        DHDevice old = this.deviceStore.getDevice(device.getDeviceId());
        if (old == null) {
            deviceStore.saveDevice(device);
            channelStore.addChannels(device.getNetChannels());
            apStore.addAps(device.getNetAps());
        } else {
            // The clone has to be taken before saveDevice; merging against the overwritten record
            // would lose the previously stored aps and channels.
            DHDevice clone = (DHDevice)old.clone();
            deviceStore.saveDevice(device);
            this.mergeDevice(device, clone);
        }

        if (device.hasAbility("TCM")) {
            this.saveTcmKey(device.getDeviceId(), AuthUtils.encryptPassword(ServerSettings.getInstance().getAppKey(), device.getDevicePassword(), device.getDeviceId()));
        }
    }

    /**
     * Static entry point used by the background Runnables in syncDevice and addDevicesToCache to
     * reach handleDeviceUpdate.
     */
    static void onDeviceUpdate(DeviceServiceImpl service, DHDevice device) {
        service.handleDeviceUpdate(device);
    }

    /**
     * Builds a bundle with device_id, product_id and the is_share flag; channel_id and ap_id are
     * only added when non-empty, so subscribers can tell a device-level event from a channel or ap
     * event by their absence.
     */
    private void postDeviceEventExt(String eventType, String productId, String deviceId, String channelId, String apId, boolean isNetFlag) {
        BusinessEvent event = new BusinessEvent(eventType);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("product_id", productId);
        if (!TextUtils.isEmpty(channelId)) {
            bundle.putString("channel_id", channelId);
        }

        if (!TextUtils.isEmpty(apId)) {
            bundle.putString("ap_id", apId);
        }

        bundle.putBoolean("is_share", isNetFlag);
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }

    /**
     * Returns the cached device's live ap list, not a copy, or null when the device is not cached
     * or has no ap list.
     */
    private List<DHAp> getApsOf(String deviceId) {
        DHDevice dev = this.getDevice2(deviceId);
        return dev != null && dev.getAps() != null ? dev.getAps() : null;
    }

    /**
     * Variant of postDeviceEventExt that always sends an empty product id.
     */
    private void postDeviceEventSimple(String eventType, String deviceId, String channelId, String apId, boolean isNetFlag) {
        this.postDeviceEventExt(eventType, "", deviceId, channelId, apId, isNetFlag);
    }

    /**
     * Propagates the stored ap list of one device into the in-memory copies: the group cache lite
     * under each group key, the device cache entry with this id, and the device returned by
     * getDevice2. The store must already hold the new aps, since each step copies from
     * deviceStore.
     */
    private void refreshNetAps(String deviceId) {
        Set<Map.Entry<Long, List<BaseDeviceLite>>> groupEntries = this.groupCache.getList().entrySet();
        if (groupEntries != null) {
            Iterator<Map.Entry<Long, List<BaseDeviceLite>>> iter = groupEntries.iterator();

            while(iter.hasNext()) {
                Map.Entry<Long, List<BaseDeviceLite>> entry = iter.next();
                if (entry != null) {
                    // Each group key is handed back to both the group cache and the store to fetch
                    // this device's lite in that group.
                    long timestamp = (Long)entry.getKey();
                    BaseDeviceLite dev = this.groupCache.getLite(timestamp, deviceId);
                    // Only group lites of type DHGroupDeviceLite carry an ap id string; other lite
                    // types are left unchanged.
                    if (dev != null && dev instanceof DHGroupDeviceLite) {
                        DHGroupDeviceLite groupLite = (DHGroupDeviceLite)dev;
                        BaseDeviceLite storeLite = this.deviceStore.getDeviceLite(timestamp, deviceId);
                        if (storeLite != null) {
                            // The stored ap ids are joined into one string by
                            // DeviceDataModuleHelper.joinIds before being set on the cached lite.
                            groupLite.setApIds(DeviceDataModuleHelper.joinIds(storeLite.getApIdList()));
                        }
                    }
                }
            }
        }

        Set<Map.Entry<String, DHDevice>> deviceEntries = this.deviceCache.getList().entrySet();
        if (groupEntries != null) {
            Iterator<Map.Entry<String, DHDevice>> iter = deviceEntries.iterator();

            while(iter.hasNext()) {
                Map.Entry<String, DHDevice> entry = iter.next();
                if (entry != null) {
                    DHDevice devv = (DHDevice)entry.getValue();
                    // Only the cache entry whose key equals deviceId exactly is updated; this
                    // comparison is case-sensitive, unlike findAp.
                    if (devv != null && deviceId.equals(entry.getKey())) {
                        DHDevice devv1 = this.deviceStore.getDevice(deviceId);
                        if (devv1 != null) {
                            devv.setNetAps(devv1.getAps());
                        }
                    }
                }
            }
        }

        DHDevice targetDev = this.getDevice2(deviceId);
        DHDevice storeDev = this.deviceStore.getDevice(deviceId);
        if (targetDev != null && storeDev != null) {
            targetDev.setNetAps(storeDev.getAps());
        }

    }

    /**
     * Channel counterpart of refreshNetAps: writes the stored channel ids into each group lite of
     * type DHGroupDeviceLite and sets the stored channels as net channels of the cached device.
     * Callers update the channel and device stores first, as removeChannel and clearChannels do.
     */
    private void refreshNetChannels(String deviceId) {
        Set<Map.Entry<Long, List<BaseDeviceLite>>> groupEntries = this.groupCache.getList().entrySet();
        if (groupEntries != null) {
            Iterator<Map.Entry<Long, List<BaseDeviceLite>>> iter = groupEntries.iterator();

            while(iter.hasNext()) {
                Map.Entry<Long, List<BaseDeviceLite>> entry = iter.next();
                if (entry != null) {
                    long timestamp = (Long)entry.getKey();
                    BaseDeviceLite lite = this.groupCache.getLite(timestamp, deviceId);
                    if (lite != null && lite instanceof DHGroupDeviceLite) {
                        DHGroupDeviceLite groupLite = (DHGroupDeviceLite)lite;
                        BaseDeviceLite storeLite = this.deviceStore.getDeviceLite(timestamp, deviceId);
                        if (storeLite != null) {
                            groupLite.setChannelIds(DeviceDataModuleHelper.joinIds(storeLite.getChannelIdList()));
                        }
                    }
                }
            }
        }

        DHDevice targetDev = this.getDevice2(deviceId);
        DHDevice storeDev = this.deviceStore.getDevice(deviceId);
        if (targetDev != null && storeDev != null) {
            targetDev.setNetChannels(storeDev.getChannels());
        }

    }

    // Stored aps first, then the net aps of the new device override entries with the same id.
    private void mergeAps(DHDevice newDev, DHDevice oldDev) {
        // Both lists are iterated without null checks, so the old stored device and the new device
        // must both have non-null lists.
        List aps = oldDev.getAps();
        List netAps = newDev.getNetAps();
        // A LinkedHashMap keyed by ap id keeps first-insertion order while letting a later entry
        // replace the value: old [a1, a2] with net [a2', a3] gives [a1, a2', a3]. A null ap id is
        // an allowed key and is merged like any other.
        LinkedHashMap apMap = new LinkedHashMap();
        Iterator iter = aps.iterator();

        while(iter.hasNext()) {
            DHAp ap = (DHAp)iter.next();
            if (ap != null) {
                apMap.put(ap.getApId(), ap);
            }
        }

        iter = netAps.iterator();

        while(iter.hasNext()) {
            DHAp ap = (DHAp)iter.next();
            if (ap != null) {
                apMap.put(ap.getApId(), ap);
            }
        }

        ArrayList merged = new ArrayList();
        merged.addAll(apMap.values());
        // Removing the device's aps first and then adding the merged list replaces the stored set
        // as a whole rather than appending to it.
        this.apStore.removeAps(newDev.getDeviceId());
        this.apStore.addAps(merged);
    }

    /**
     * Same merge as mergeAps, keyed by channel id: stored channels go in first, the new device's
     * net channels replace equal ids, and the store's net channels for the device are removed
     * before the merged list is added.
     */
    private void mergeChannels(DHDevice newDev, DHDevice oldDev) {
        List channels = oldDev.getChannels();
        List netChannels = newDev.getNetChannels();
        LinkedHashMap channelMap = new LinkedHashMap();
        Iterator iter = channels.iterator();

        while(iter.hasNext()) {
            DHChannel channel = (DHChannel)iter.next();
            if (channel != null) {
                channelMap.put(channel.getChannelId(), channel);
            }
        }

        iter = netChannels.iterator();

        while(iter.hasNext()) {
            DHChannel channel = (DHChannel)iter.next();
            if (channel != null) {
                channelMap.put(channel.getChannelId(), channel);
            }
        }

        ArrayList merged = new ArrayList();
        merged.addAll(channelMap.values());
        this.channelStore.removeNetChannels(newDev.getDeviceId());
        this.channelStore.addChannels(merged);
    }

    /**
     * Returns the live lite from the iot lite cache for the given group, not a copy.
     */
    private DHIotLite getIotLite(long groupId, String deviceId, String productId) {
        return this.iotLiteCache.getLite(groupId, deviceId, productId);
    }

    /**
     * Removes the device from the group cache, device cache and device store, drops its latest
     * message, then posts an EditModeExitEvent. Channels and aps are not touched here; callers
     * such as removeDevice and setDeviceStatus clear them separately.
     */
    private void removeDeviceLocal(String deviceId) {
        this.groupCache.remove(deviceId);
        this.deviceCache.clear(deviceId);
        this.deviceStore.clearDevice(deviceId);
        ProviderLocator.getMessageProvider().removeLatestMessage("", deviceId);
        EventBus.getDefault().post(new EditModeExitEvent("event_message_device_deleted"));
    }

    /**
     * Writes the category to the channel store as owner and sets it as the status of every live
     * channel of the cached device; no event is posted.
     */
    @Override
    public void setDeviceOwner(final String deviceId, final String category) {
        this.channelStore.setOwner(deviceId, category);
        List<DHChannel> channels = this.getChannelsOf(deviceId);
        if (channels != null) {
            Iterator iter = channels.iterator();

            while(iter.hasNext()) {
                DHChannel channel = (DHChannel)iter.next();
                if (channel != null) {
                    channel.setStatus(category);
                }
            }
        }

    }

    /**
     * Removes one channel, given as category, from the channel store and from the device store's
     * channel list and channel info, then calls refreshNetChannels so the caches pick up what the
     * store now holds. The latest message for that channel is updated and an EditModeExitEvent is
     * posted. The store steps must precede refreshNetChannels, which copies from the store.
     */
    public void removeChannel(final String deviceId, final String category) {
        this.channelStore.removeChannel(deviceId, category);
        this.deviceStore.removeChannel(deviceId, category);
        this.deviceStore.removeChannelInfo(deviceId, category);
        this.refreshNetChannels(deviceId);
        ProviderLocator.getMessageProvider().updateLatestMessage(UniChannelLatestMessageInfo.ChildType.Channel, "", deviceId, category);
        EventBus.getDefault().post(new EditModeExitEvent("event_message_device_deleted"));
    }

    /**
     * Returns the device cache's lite-refreshing flag; nothing is computed from the devices' own
     * states.
     */
    @Override
    public boolean isAllOnline() {
        return this.deviceCache.isDeviceLitesRefreshing();
    }

    /**
     * Saves the ap first, then attaches a clone of the cached device to it, so the ap holds a
     * snapshot rather than the live device.
     */
    public void addAp(final DHAp ap) {
        if (ap != null) {
            this.apStore.saveAp(ap);
            String deviceId = ap.getDeviceId();
            DHDevice targetDev = this.getDevice2(deviceId);
            if (targetDev != null) {
                ap.setDhDevice((DHDevice)targetDev.clone());
            }

            DHDevice storeDev = this.deviceStore.getDevice(deviceId);
            if (targetDev != null && storeDev != null) {
                // The stored device's ap list is extended with the new ap and set as the cached
                // device's net aps; when either the cached or the stored device is missing this
                // step is skipped, though the ap store already holds the ap.
                List array = storeDev.getAps();
                array.add(ap);
                targetDev.setNetAps(array);
            }

        }
    }

    /**
     * Sets the TLS flag on the live device, stores the boolean under each channel's config key
     * built from the device id, channel id and an empty suffix, writes the flag to the device
     * store, and posts both DEVICE_FLAG_CHANGED and DEVICE_INFO_CHANGED. Config keys are only
     * written when the device is cached and the config store exists.
     */
    @Override
    public void setDeviceFlag(final String deviceId, final boolean visible) {
        DHDevice dev = this.getDevice2(deviceId);
        if (dev != null) {
            dev.setTlsEnable(visible);
        }

        DeviceConfigStore configStore = ProviderLocator.getDeviceConfigStore();
        if (configStore != null && dev != null) {
            List channels = dev.getChannels();
            if (channels != null) {
                Iterator iter = channels.iterator();

                while(iter.hasNext()) {
                    DHChannel ch = (DHChannel)iter.next();
                    if (ch != null) {
                        String key = configStore.buildKey(deviceId, ch.getChannelId(), "");
                        configStore.putBoolean(key, visible);
                    }
                }
            }
        }

        this.deviceStore.setFlag(deviceId, visible);
        this.postDeviceEvent(BusinessEvent.DEVICE_FLAG_CHANGED, deviceId);
        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Read straight from the device store; the cache is not consulted.
     */
    @Override
    public DHDeviceExtra getDeviceExtra(String deviceId) {
        return this.deviceStore.getExtra(deviceId);
    }

    /**
     * Writes the electric fields to the channel store, mirrors them on the live channel when the
     * device is cached, and posts DEVICE_INFO_CHANGED either way.
     */
    @Override
    public void updateDeviceInfo(final String deviceId, final String channelId, final String electricType, String electric, String alkElec, final String litElec, final String wifiStatus) {
        this.channelStore.setElectricInfo(deviceId, channelId, electricType, electric, alkElec, litElec);
        DHChannel chnnel = this.findChannel(deviceId, channelId);
        if (chnnel != null) {
            chnnel.setElectricType(electricType);
            chnnel.setElectric(electric);
            chnnel.setAlkElec(alkElec);
            chnnel.setLitElec(litElec);
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Sets the encrypt mode on the live device and, for each of its channels, records a mode
     * number under a per-channel UUID in the device config store. When NvrDevDeviceCache has
     * entries for this device, one UUID is written per entry and channel, built with that entry's
     * product and device ids (empty when missing); otherwise one UUID per channel. The device
     * store is updated even when the device is not cached.
     */
    @Override
    public void setDeviceSerial(final String deviceId, final String encryptMode) {
        DHDevice dev = this.getDevice2(deviceId);
        if (dev != null) {
            dev.setEncryptMode(encryptMode);
            // "custom" in any case gives 2, and any other value, including null, gives 1.
            boolean allPwd = DHDevice.EncryptMode.custom.name().equalsIgnoreCase(encryptMode);
            int mode = allPwd ? 2 : 1;
            if (dev.getChannels() != null) {
                Iterator channelIter = dev.getChannels().iterator();

                while(channelIter.hasNext()) {
                    DHChannel channel = (DHChannel)channelIter.next();
                    if (channel != null) {
                        DeviceConfigStore configStore = ProviderLocator.getDeviceConfigStore();
                        // Looked up once per channel; with three channels and two cached entries,
                        // six UUIDs receive the same mode.
                        Map nvrDevices = NvrDevDeviceCache.INSTANCE.get("", deviceId);
                        if (nvrDevices != null && nvrDevices.values() != null) {
                            Iterator nvrIter = nvrDevices.values().iterator();

                            while(nvrIter.hasNext()) {
                                NvrDevice nvrDevice = (NvrDevice)nvrIter.next();
                                if (nvrDevice != null && nvrDevice.nvrDevDevice != null) {
                                    NvrDevDevice nvrDevDevice = nvrDevice.nvrDevDevice;
                                    String productId;
                                    if (TextUtils.isEmpty(nvrDevDevice.getProductId())) {
                                        productId = "";
                                    } else {
                                        productId = nvrDevice.nvrDevDevice.getProductId();
                                    }

                                    String subDeviceId;
                                    if (TextUtils.isEmpty(nvrDevice.nvrDevDevice.getDeviceId())) {
                                        subDeviceId = "";
                                    } else {
                                        subDeviceId = nvrDevice.nvrDevDevice.getDeviceId();
                                    }

                                    String uuid = BasicDeviceHelper.Companion.getChannelUUID("", deviceId, channel.getChannelId(), productId, subDeviceId);
                                    configStore.putInt(uuid, mode);
                                }
                            }
                        } else {
                            String uuid = BasicDeviceHelper.Companion.getChannelUUID("", deviceId, channel.getChannelId());
                            configStore.putInt(uuid, mode);
                        }
                    }
                }
            }
        }

        this.deviceStore.setEncryptMode(deviceId, encryptMode);
    }

    @Override
    public void setDeviceAlias(final String deviceId, String alias) {
    }

    /**
     * Saves the list to the channel store, then copies each info onto every live channel whose id
     * equals the info's channel id as text, ignoring case. The labelled loop moves to the next
     * info once all channels are scanned, so an info without a matching channel changes nothing.
     * DEVICE_INFO_CHANGED is posted even when infos or channels are null.
     */
    @Override
    public void setElectricInfo(final String deviceId, final List<DeviceEletricInfo> infos) {
        this.channelStore.setElectricInfos(deviceId, infos);
        List channels = this.getChannelsOf(deviceId);
        Iterator channelIter;
        DeviceEletricInfo info;
        if (infos != null && channels != null) {
            Iterator infoIter = infos.iterator();

            nextInfo:
            while(infoIter.hasNext()) {
                info = (DeviceEletricInfo)infoIter.next();
                if (info != null) {
                    channelIter = channels.iterator();

                    while(true) {
                        DHChannel channel;
                        do {
                            if (!channelIter.hasNext()) {
                                continue nextInfo;
                            }

                            channel = (DHChannel)channelIter.next();
                        } while(channel == null || !channel.getChannelId().equalsIgnoreCase(String.valueOf(info.getChannelId())));

                        channel.setElectricType(info.getType());
                        channel.setElectric(info.getElectric());
                        channel.setAlkElec(info.getAlkElec());
                        channel.setLitElec(info.getLitElec());
                        channel.setReportTime(info.getReportTime());
                    }
                }
            }
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Stores the remind status for the channel and mirrors it on the live channel; no event is
     * posted.
     */
    @Override
    public void setDeviceIp(final String deviceId, final String channelId, final String remindStatus) {
        this.channelStore.setRemindStatus(deviceId, channelId, remindStatus);
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setRemindStatus(remindStatus);
        }

    }

    /**
     * Passed straight to the channel store; the channel cache is not updated here.
     */
    @Override
    public void saveChannels(List<DHChannel> channels, long timestamp) {
        this.channelStore.saveChannels(channels, timestamp);
    }

    /**
     * Only the channel store is updated; the live channel keeps its previous type.
     */
    @Override
    public void setDeviceType(final String deviceId, final String channelId, final String category) {
        this.channelStore.setChannelType(deviceId, channelId, category);
    }

    /**
     * Clones the iots so cache and background save share the clones rather than the caller's
     * objects; the cache is filled synchronously and the store on a background task.
     */
    public void addIots(long timestamp, List<DHIot> iots) {
        ArrayList copies = new ArrayList();
        Iterator iter = iots.iterator();

        while(iter.hasNext()) {
            DHIot iot = (DHIot)iter.next();
            copies.add(iot.clone());
        }

        this.iotCache.put(copies);
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Reaches the iot store through the static accessor from inside the anonymous
                // Runnable.
                DeviceServiceImpl.getIotStore(DeviceServiceImpl.this).saveIots(copies);
            }
        });
    }

    /**
     * Prefers the live channel and falls back to the channel store; whichever is found is cloned
     * before the picture URL is replaced, so the cover provider's URL never lands in the cached or
     * stored object.
     */
    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel == null) {
            channel = this.channelStore.getChannel(deviceId, channelId);
        }

        if (channel != null) {
            channel = (DHChannel)channel.clone();
        }

        if (channel == null) {
            return null;
        } else {
            // Only channels whose pic type is auto, in any case, get their URL from the cover
            // provider; others keep the picUrl they carry.
            if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
                channel.setPicUrl(ProviderLocator.getCoverProvider().getPicUrl(channel.getDeviceId(), channel.getChannelId()));
            }

            return channel;
        }
    }

    /**
     * Writes the category to the ap store and as the status of every live ap of the device, then
     * posts DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceCategory(final String deviceId, final String category) {
        this.apStore.setCategory(deviceId, category);
        List<DHAp> aps = this.getApsOf(deviceId);
        if (aps != null) {
            Iterator iter = aps.iterator();

            while(iter.hasNext()) {
                DHAp ap = (DHAp)iter.next();
                if (ap != null) {
                    ap.setApStatus(category);
                }
            }
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Renames the ap in the ap store and on the live ap; no event is posted.
     */
    @Override
    public void setDeviceGroup(String deviceId, String apId, String apName) {
        this.apStore.setApName(deviceId, apId, apName);
        DHAp ap = this.findAp(deviceId, apId);
        if (ap != null) {
            ap.setApName(apName);
        }

    }

    /**
     * Returns clones of the cached device's aps, or null when the device is not cached; unlike
     * getChannels there is no fallback to the store.
     */
    @Override
    public List<DHAp> getApList(String deviceId) {
        List<DHAp> apList = this.getApsOf(deviceId);
        return apList != null ? this.cloneAps(apList) : apList;
    }

    /**
     * Collects the current family's cached iots and returns clones, so callers may change the
     * result freely.
     */
    @Override
    public List<DHIot> getIotList() {
        ArrayList iotList = new ArrayList();
        iotList.addAll(this.getIotsOfFamily());
        return this.cloneIots(iotList);
    }

    /**
     * The ap store receives the boolean, while the live ap gets the state name: true becomes
     * shareToOthers and false becomes none.
     */
    @Override
    public void setChannelFlag(String deviceId, String apId, boolean shared) {
        this.apStore.setShareToOthers(deviceId, apId, shared);
        DHAp ap = this.findAp(deviceId, apId);
        if (ap != null) {
            ap.setShareToOthers(shared ? DHAp.ShareToOthersState.shareToOthers.name() : DHAp.ShareToOthersState.none.name());
        }

    }

    /**
     * Read straight from the device store.
     */
    @Override
    public List<DHDeviceExtra> getDeviceExtras() {
        return this.deviceStore.getDeviceExtras();
    }

    /**
     * Writes the wifi fields to the channel store and the live channel, then posts
     * DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceCredentials(String deviceId, String channelId, String wifiLinkEnable, String wifiSsId, String wifiIntensity) {
        this.channelStore.setWifi(deviceId, channelId, wifiLinkEnable, wifiSsId, wifiIntensity);
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setWifiLinkEnable(wifiLinkEnable);
            channel.setWifiSsId(wifiSsId);
            channel.setWifiIntensity(wifiIntensity);
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Builds a new ap from the fields and adds it through addAp only when no ap with this id
     * exists; an existing ap is left unchanged rather than updated. getAp matches ids ignoring
     * case while the check here is case-sensitive, so an ap stored as "A1" looked up with "a1"
     * still leads to an add.
     */
    @Override
    public void saveDeviceDetails(String deviceId, String apId, String apEnable, String apModel, String apName, String apStatus, String ioType, String apType, String apVersion) {
        DHAp newAp = new DHAp();
        newAp.setDeviceId(deviceId);
        newAp.setApId(apId);
        newAp.setApEnable(apEnable);
        newAp.setApModel(apModel);
        newAp.setApName(apName);
        newAp.setApStatus(apStatus);
        newAp.setIoType(ioType);
        newAp.setApType(apType);
        newAp.setApVersion(apVersion);
        DHAp old = this.getAp(deviceId, apId);
        if (old == null || !TextUtils.equals(apId, old.getApId())) {
            this.addAp(newAp);
        }
    }

    /**
     * Sets share functions on the live device and in the device store; when ChannelRecordAuthority
     * reports no record authority for the device, they are also applied to channel "0" in the
     * channel store and on the live channel.
     */
    @Override
    public void setDeviceRegion(final String deviceId, final String shareFunctions) {
        DHDevice dev = this.getDevice2(deviceId);
        if (dev != null) {
            dev.setShareFunctions(shareFunctions);
        }

        this.deviceStore.setRegion(deviceId, shareFunctions);
        if (!ChannelRecordAuthority.hasRecordAuthority(dev)) {
            this.channelStore.setShareFunctions(deviceId, "0", shareFunctions);
            DHChannel channel = this.findChannel(deviceId, "0");
            if (channel != null) {
                channel.setShareFunctions(shareFunctions);
            }
        }

    }

    /**
     * A later call for the same device replaces the earlier URL; the map is a HashMap, so null ids
     * and URLs are accepted.
     */
    @Override
    public void updatePanoPictureUrl(String deviceId, String url) {
        panoPictureUrls.put(deviceId, url);
    }

    /**
     * Returns a clone of the cached device with its password filled in, or null when not cached;
     * when clone yields null the live object itself is returned, and changes to it then reach the
     * cache.
     */
    @Override
    public DHDevice getDevice(String deviceId) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null) {
            if (TextUtils.isEmpty(device.getDevicePassword())) {
                device.setDevicePassword(this.fetchPassword(deviceId));
            }

            DHDevice copy = (DHDevice)device.clone();
            return copy == null ? device : copy;
        } else {
            return null;
        }
    }

    /**
     * Takes a clone of the device before any removal so its channel list is still available for
     * config cleanup after the caches are cleared. The SDK deletion of the device's login params
     * runs on a background thread and can finish after this method returns.
     */
    @Override
    public void removeDevice(final String deviceId) {
        final DHDevice dev = this.getDevice(deviceId);
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (dev != null) {
                    List devs = new ArrayList();
                    devs.add(dev);
                    List<DeviceLoginParams> listLogin = DeviceDataModuleHelper.toLoginParams(devs);
                    LcSdkHelper.delDevices2((new Gson()).toJson(listLogin));
                }

            }
        });
        // ARC-catalog devices (compared ignoring case) have their channels cleared only when they
        // report exactly one channel, and their aps reset; other devices have channels cleared
        // while their aps are left untouched.
        if (dev != null && DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(dev.getCatalog())) {
            if (dev.getChannelNum() == 1) {
                this.clearChannels(deviceId);
            }
            this.removeDeviceLocal(deviceId);
            this.resetAps(deviceId);
        } else {
            this.removeDeviceLocal(deviceId);
            this.clearChannels(deviceId);
        }

        // Config entries are removed per channel of the snapshot taken above, using the same key
        // layout as setDeviceFlag.
        DeviceConfigStore configStore = ProviderLocator.getDeviceConfigStore();
        if (configStore != null && dev != null) {
            List channels = dev.getChannels();
            if (channels != null) {
                Iterator iter = channels.iterator();

                while(iter.hasNext()) {
                    DHChannel ch = (DHChannel)iter.next();
                    if (ch != null) {
                        String key = configStore.buildKey(deviceId, ch.getChannelId(), "");
                        configStore.remove(key);
                    }
                }
            }
        }

        // Sent with empty channel and ap ids and is_share false, so the bundle carries only
        // device_id, product_id and the flag.
        this.postDeviceEventSimple(BusinessEvent.DEVICE_REMOVED, deviceId, "", "", false);
    }

    /**
     * Removes the channel named by category or, depending on counts, the whole device; the counts
     * and authority check use a clone taken before any removal.
     */
    @Override
    public void setDeviceStatus(final String deviceId, final String category) {
        final DHDevice dev = this.getDevice(deviceId);
        // Fetched before removal; this list drives the cover cleanup at the end, after the
        // channels are gone from the cache.
        List channelList = this.getChannels(deviceId);
        boolean hasRecordAuthority = ChannelRecordAuthority.hasRecordAuthority(dev);
        int apCount = 0;
        int channelCount;
        if (dev != null && dev.getChannels() != null) {
            channelCount = dev.getChannels().size();
        } else {
            channelCount = 0;
        }

        if (dev != null && dev.getAps() != null) {
            apCount = dev.getAps().size();
        }

        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                List devs = new ArrayList();
                devs.add(dev);
                List<DeviceLoginParams> listLogin = DeviceDataModuleHelper.toLoginParams(devs);
                LcSdkHelper.delDevices2((new Gson()).toJson(listLogin));
            }
        });
        // An empty category clears all channels and removes the device. Otherwise the device is
        // also removed when it has no aps and either lacks record authority or has at most one
        // channel: authority, 3 channels, 0 aps removes only the channel; no authority and 0 aps
        // removes the device; any ap keeps the device.
        if (TextUtils.isEmpty(category)) {
            this.clearChannels(deviceId);
            this.removeDeviceLocal(deviceId);
        } else if ((!hasRecordAuthority || channelCount <= 1) && apCount <= 0) {
            this.removeChannel(deviceId, category);
            this.removeDeviceLocal(deviceId);
        } else {
            this.removeChannel(deviceId, category);
        }

        DeviceConfigStore configStore = ProviderLocator.getDeviceConfigStore();
        if (configStore != null && dev != null) {
            List channels = dev.getChannels();
            if (channels != null) {
                Iterator iter = channels.iterator();

                while(iter.hasNext()) {
                    DHChannel ch = (DHChannel)iter.next();
                    if (ch != null) {
                        String key = configStore.buildKey(deviceId, ch.getChannelId(), "");
                        configStore.remove(key);
                    }
                }
            }
        }

        // Only a device with record authority and exactly one channel yields DEVICE_DELETE_ALL;
        // every other case reports CHANNEL_REMOVED with the category as channel id, both with
        // is_share true.
        if (hasRecordAuthority && channelCount == 1) {
            this.postDeviceEventSimple(BusinessEvent.DEVICE_DELETE_ALL, deviceId, "", "", true);
        } else {
            this.postDeviceEventSimple(BusinessEvent.CHANNEL_REMOVED, deviceId, category, "", true);
        }

        ProviderLocator.getMediaProvider().updateMedia(deviceId, category);
        // Drop the cached cover images of the removed channels.
        if (channelList != null && !channelList.isEmpty()) {
            Iterator iter = channelList.iterator();

            while(iter.hasNext()) {
                DHChannel channel = (DHChannel)iter.next();

                int channelId;
                try {
                    // Channel ids that are not integers skip the cover cleanup for that channel,
                    // including the picture cache entries below.
                    channelId = Integer.valueOf(channel.getChannelId());
                } catch (NumberFormatException ex) {
                    continue;
                }

                String coverPath = ProviderLocator.getCoverProvider().getCoverPath(deviceId, channelId);
                if (!TextUtils.isEmpty(coverPath)) {
                    FileUtils.delete(coverPath);
                }

                String picUrl = ProviderLocator.getCoverProvider().getPicUrl(deviceId, channel.getChannelId());
                // The picture URL is removed from the image loader's memory and disk caches, so a
                // later view fetches it again.
                MemoryCacheUtils.removeFromCache(picUrl, ImageLoader.getInstance().getMemoryCache());
                DiscCacheUtils.removeFromCache(picUrl, ImageLoader.getInstance().getDiskCache());
            }
        }

        this.postDeviceEventSimple(BusinessEvent.DEVICE_REMOVED, deviceId, category, "", false);
    }

    /**
     * Only the device store is updated; the cached device keeps its channel count.
     */
    @Override
    public void setChannelCount(String deviceId, int channelCount) {
        this.deviceStore.setChannelCount(deviceId, channelCount);
    }

    /**
     * Sets the scene mode on the live device and in the device store, then posts
     * DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceSecret(String deviceId, String sceneMode) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null) {
            device.setSceneMode(sceneMode);
        }

        this.deviceStore.setSceneMode(deviceId, sceneMode);
        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Sets the name on the live device and in the device store; no event is posted.
     */
    @Override
    public void setDeviceUuid(String deviceId, String name) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null) {
            device.setName(name);
        }

        this.deviceStore.setName(deviceId, name);
    }

    /**
     * Sets the password on the live device and writes it as a string under per-channel UUIDs in
     * the config store, one per NvrDevDeviceCache entry when that cache has entries for this
     * device, otherwise one per channel. Nothing is written, the device store included, when the
     * device is not cached.
     */
    @Override
    public void setDeviceLabel(String deviceId, String password) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null) {
            device.setDevicePassword(password);
            DeviceConfigStore configStore = ProviderLocator.getDeviceConfigStore();
            if (configStore != null) {
                List channels = device.getChannels();
                if (channels != null) {
                    Iterator channelIter = channels.iterator();

                    while(channelIter.hasNext()) {
                        DHChannel channel = (DHChannel)channelIter.next();
                        if (channel != null) {
                            // The NvrDevDeviceCache lookup uses an empty product id;
                            // setDeviceBrand passes the caller's product id instead.
                            Map nvrDevices = NvrDevDeviceCache.INSTANCE.get("", deviceId);
                            if (nvrDevices != null && nvrDevices.values() != null) {
                                Iterator nvrIter = nvrDevices.values().iterator();

                                while(nvrIter.hasNext()) {
                                    NvrDevice nvrDevice = (NvrDevice)nvrIter.next();
                                    if (nvrDevice != null && nvrDevice.nvrDevDevice != null) {
                                        NvrDevDevice nvrDevDevice = nvrDevice.nvrDevDevice;
                                        String productId;
                                        if (TextUtils.isEmpty(nvrDevDevice.getProductId())) {
                                            productId = "";
                                        } else {
                                            productId = nvrDevice.nvrDevDevice.getProductId();
                                        }

                                        String subDeviceId;
                                        if (TextUtils.isEmpty(nvrDevice.nvrDevDevice.getDeviceId())) {
                                            subDeviceId = "";
                                        } else {
                                            subDeviceId = nvrDevice.nvrDevDevice.getDeviceId();
                                        }

                                        BasicDeviceHelper.Companion companion = BasicDeviceHelper.Companion;
                                        String channelId = channel.getChannelId();
                                        String uuid = companion.getChannelUUID("", deviceId, channelId, productId, subDeviceId);
                                        configStore.putString(uuid, password);
                                    }
                                }
                            } else {
                                BasicDeviceHelper.Companion companion = BasicDeviceHelper.Companion;
                                String uuid = companion.getChannelUUID("", deviceId, channel.getChannelId());
                                configStore.putString(uuid, password);
                            }
                        }
                    }
                }
            }

            this.deviceStore.setDevicePassword(deviceId, password);
        }
    }

    /**
     * Returns a clone of the cached iot, or null when either id is empty or nothing is cached.
     */
    @Override
    public DHIot getIot(String deviceId, String productId) {
        DHIot iot = this.findIot(productId, deviceId);
        return iot != null ? (DHIot)iot.clone() : null;
    }

    /**
     * Writes the camera status to the channel store through setCameraName and onto the live
     * channel; no event is posted.
     */
    @Override
    public void setDeviceModel(String deviceId, String channelId, String cameraStatus) {
        this.channelStore.setCameraName(deviceId, channelId, cameraStatus);
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setCameraStatus(cameraStatus);
        }

    }

    /**
     * Only the channel store is updated.
     */
    @Override
    public void setChannelIndex(String deviceId, String channelId, int index) {
        this.channelStore.setChannelIndex(deviceId, channelId, index);
    }

    /**
     * Live ap first with the ap store as fallback; whichever is found is cloned before being
     * returned.
     */
    @Override
    public DHAp getAp(String deviceId, String apId) {
        DHAp ap = this.findAp(deviceId, apId);
        if (ap == null) {
            ap = this.apStore.getAp(deviceId, apId);
        }

        if (ap != null) {
            ap = (DHAp)ap.clone();
        }

        return ap;
    }

    /**
     * Sets the electric fields and report time on the live device and in the device store, then
     * posts DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceDetail(final String deviceId, final String electricType, final String electric, final String alkElec, final String litElec, final String reportTime) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null) {
            device.setElectric(electric);
            device.setElectricType(electricType);
            device.setAlkElec(alkElec);
            device.setLitElec(litElec);
            device.setReportTime(reportTime);
        }

        this.deviceStore.setElectricInfo(deviceId, electricType, electric, alkElec, litElec, reportTime);
        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Passes both the caller's timestamp and the resolved one to the loader; for net timestamps
     * the resolved value is 0, and the loader may throw BusinessException.
     */
    @Override
    public List<DataInfo> getDataInfos(long timestamp, boolean isNetTs) throws BusinessException {
        long resolved = this.resolveTimestamp(timestamp, isNetTs);
        return this.deviceLoader.loadDataInfos(timestamp, resolved, isNetTs);
    }

    /**
     * Builds a fresh lock state; the same instance is set on the live device and passed to the
     * store, then DEVICE_INFO_CHANGED is posted.
     */
    @Override
    public void setDoorLockState(String deviceId, String objectType, String state) {
        DHDoorLockState lockState = new DHDoorLockState();
        lockState.state = state;
        lockState.objectType = objectType;
        DHDevice device = this.getDevice2(deviceId);
        if (device != null) {
            device.setLockState(lockState);
        }

        this.deviceStore.setLockState(deviceId, lockState);
        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Read straight from the channel store.
     */
    @Override
    public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        return this.channelStore.getChannelExtra(deviceId, channelId);
    }

    /**
     * Sets the upgrade flag in the ap store and on the live ap; no event is posted.
     */
    @Override
    public void setDeviceShared(String deviceId, String apId, boolean canBeUpgrade) {
        this.apStore.setCanBeUpgrade(deviceId, apId, canBeUpgrade);
        DHAp ap = this.findAp(deviceId, apId);
        if (ap != null) {
            ap.setCanBeUpgrade(canBeUpgrade);
        }

    }

    /**
     * Read straight from the device store.
     */
    @Override
    public List<Long> getSavedTimestamps() {
        return this.deviceStore.getTimestampList();
    }

    /**
     * Refills the caches from the stores: each device id found in the device store goes into the
     * device cache with its password filled in, and each iot key "productId$deviceId" is looked up
     * in the iot store and put into the iot cache. Keys that do not split into exactly two parts
     * use empty ids for the lookup, and a null result is skipped.
     */
    @Override
    public void saveDeviceGroups(List<String> devIds, List<String> iotIds) {
        if (devIds != null) {
            Iterator it = devIds.iterator();

            while(it.hasNext()) {
                String id = (String)it.next();
                DHDevice device = this.deviceStore.getDevice(id);
                if (device != null) {
                    if (TextUtils.isEmpty(device.getDevicePassword())) {
                        device.setDevicePassword(this.fetchPassword(id));
                    }

                    // The stored object itself is cached, not a clone.
                    this.deviceCache.put(device);
                }
            }
        }

        if (iotIds != null) {
            Iterator iter = iotIds.iterator();

            while(iter.hasNext()) {
                String key = (String)iter.next();
                String[] arr = key.split("\\$");
                String productId;
                String deviceId;
                if (arr != null && arr.length == 2) {
                    productId = arr[0];
                    deviceId = arr[1];
                } else {
                    productId = "";
                    deviceId = "";
                }

                DHIot iot = this.iotStore.getIot(productId, deviceId);
                if (iot != null) {
                    this.iotCache.putIot(iot);
                }
            }
        }
    }

    /**
     * Sets the upgrade flag and version in the ap store and on the live ap; no event is posted.
     */
    @Override
    public void setChannelEnabled(String deviceId, String apId, boolean canBeUpgrade, String apVersion) {
        this.apStore.setApVersionCanUpgrade(deviceId, apId, canBeUpgrade, apVersion);
        DHAp ap = this.findAp(deviceId, apId);
        if (ap != null) {
            ap.setCanBeUpgrade(canBeUpgrade);
            ap.setApVersion(apVersion);
        }

    }

    /**
     * Returns clones of the live channels, or, when the device is not cached, whatever list the
     * channel store returns.
     */
    @Override
    public List<DHChannel> getChannels(String deviceId) {
        List channels = this.getChannelsOf(deviceId);
        if (channels != null) {
            channels = this.cloneChannels(channels);
        }

        return channels == null ? channelStore.getChannels(deviceId) : channels;
    }

    /**
     * The signal intensity reaches the live ap only when it already has a state object; the ap
     * store is written and DEVICE_INFO_CHANGED posted regardless.
     */
    @Override
    public void setDeviceVersion(final String deviceId, final String id, final String sigIntensity) {
        this.apStore.setSigIntensity(deviceId, id, sigIntensity);
        DHAp ap = this.findAp(deviceId, id);
        if (ap != null) {
            DHApState apState = ap.getApState();
            if (apState != null) {
                apState.setSigIntensity(sigIntensity);
                ap.setApState(apState);
            }
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Binds the singleton caches and factory-made stores and creates a DeviceLoaderImpl that is
     * given this service; must run before any method that touches these fields.
     */
    @Override
    public void init(Context context) {
        this.groupCache = DeviceGroupCache.getInstance();
        this.deviceCache = DeviceCache.getInstance();
        this.deviceStore = DeviceStoreFactory.getDeviceStore();
        this.channelStore = ChannelStoreFactory.getChannelStore();
        this.apStore = ApStoreFactory.getApStore();
        this.deviceLoader = new DeviceLoaderImpl(this);
        this.iotLiteCache = IotLiteCache.getInstance();
        this.iotCache = IotCache.getInstance();
        this.iotStore = IotStoreFactory.getIotStore();
    }

    /**
     * Delegated to the loader, which reports to the given handler.
     */
    @Override
    public void queryDeviceAsync(String deviceId, Handler handler) {
        this.deviceLoader.queryDeviceAsync(deviceId, handler);
    }

    /**
     * Removes one ap (or all aps when apId is empty) through setDeviceLocal, and also removes the
     * whole device when it has no channels and at most one ap, e.g. 0 channels and 1 ap; counts
     * come from a clone taken before the removal. An AP_REMOVED event with is_share true follows,
     * in addition to the event setDeviceLocal posts with is_share false.
     */
    @Override
    public void setDeviceLanguage(final String deviceId, final String apId) {
        DHDevice dev = this.getDevice(deviceId);
        int apCount;
        if (dev != null && dev.getAps() != null) {
            apCount = dev.getAps().size();
        } else {
            apCount = 0;
        }

        int channelCount;
        if (dev != null && dev.getChannels() != null) {
            channelCount = dev.getChannels().size();
        } else {
            channelCount = 0;
        }

        if (channelCount < 1 && apCount <= 1) {
            this.setDeviceLocal(deviceId, apId);
            this.removeDeviceLocal(deviceId);
        } else {
            this.setDeviceLocal(deviceId, apId);
        }

        this.postDeviceEventSimple(BusinessEvent.AP_REMOVED, deviceId, "", apId, true);
    }

    /**
     * Sets the power status on the live device and in the device store, then posts
     * DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceToken(String deviceId, String powerStatus) {
        DHDevice dev = this.getDevice2(deviceId);
        if (dev != null) {
            dev.setPowerStatus(powerStatus);
        }

        this.deviceStore.setPowerStatus(deviceId, powerStatus);
        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Same flow as getDataInfos: local is passed as resolveTimestamp's isNetTs, so local true
     * gives a resolved value of 0, and the loader receives both values.
     */
    @Override
    public List<DataInfo> getDataInfoList(String deviceId, long ts, boolean local) throws BusinessException {
        long nTs = this.resolveTimestamp(ts, local);
        return this.deviceLoader.loadDataInfos(ts, nTs, local);
    }

    /**
     * Loads through the loader rather than the cache and may throw BusinessException; a loaded
     * device without a password gets the stored one, and the result is not put into the cache
     * here.
     */
    @Override
    public DHDevice getDeviceById(String deviceId) throws BusinessException {
        DHDevice rmtDev = this.deviceLoader.loadDevice(deviceId);
        if (rmtDev != null && TextUtils.isEmpty(rmtDev.getDevicePassword())) {
            rmtDev.setDevicePassword(this.fetchPassword(deviceId));
        }

        return rmtDev;
    }

    /**
     * Sets the enable value in the ap store and on the live ap; no event is posted.
     */
    @Override
    public void setDeviceWifi(String deviceId, String apId, String apEnable) {
        this.apStore.setApEnable(deviceId, apId, apEnable);
        DHAp ap = this.findAp(deviceId, apId);
        if (ap != null) {
            ap.setApEnable(apEnable);
        }

    }

    /**
     * Sets the ap status in the ap store and on the live ap, then posts DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceFirmware(String deviceId, String apId, String apStatus) {
        this.apStore.setApStatus(deviceId, apId, apStatus);
        DHAp ap = this.findAp(deviceId, apId);
        if (ap != null) {
            ap.setApStatus(apStatus);
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Sets the channel status in the channel store and on the live channel, then posts
     * DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceHardware(String deviceId, String channelId, String status) {
        this.channelStore.setStatus(deviceId, channelId, status);
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setStatus(status);
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Same matching as setElectricInfo: true link state becomes "exist" and false "noExist", and
     * the intensity number is stored as text, e.g. 3 becomes "3".
     */
    @Override
    public void setWifiStates(String deviceId, List<WifiStateInfo> states) {
        this.channelStore.setWifiStates(deviceId, states);
        List channels = this.getChannelsOf(deviceId);
        Iterator channelIter;
        WifiStateInfo state;
        if (states != null && channels != null) {
            Iterator stateIter = states.iterator();

            nextState:
            while(stateIter.hasNext()) {
                state = (WifiStateInfo)stateIter.next();
                if (state != null) {
                    channelIter = channels.iterator();

                    while(true) {
                        DHChannel channel;
                        do {
                            if (!channelIter.hasNext()) {
                                continue nextState;
                            }

                            channel = (DHChannel)channelIter.next();
                        } while(channel == null || !channel.getChannelId().equalsIgnoreCase(String.valueOf(state.getChannelId())));

                        channel.setWifiLinkEnable(state.isLinkEnable() ? "exist" : "noExist");
                        channel.setWifiSsId(state.getSSID());
                        channel.setWifiIntensity(String.valueOf(state.getIntensity()));
                    }
                }
            }
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Like setDeviceLabel, but the caller's productId selects the NvrDevDeviceCache entries and
     * becomes the first part of each of their UUIDs; channels without such entries still use an
     * empty product id.
     */
    @Override
    public void setDeviceBrand(String deviceId, String password, String productId) {
        DHDevice dev = this.getDevice2(deviceId);
        if (dev != null) {
            dev.setDevicePassword(password);
            DeviceConfigStore configStore = ProviderLocator.getDeviceConfigStore();
            if (configStore != null) {
                List channels = dev.getChannels();
                if (channels != null) {
                    Iterator channelIter = channels.iterator();

                    while(channelIter.hasNext()) {
                        DHChannel channel = (DHChannel)channelIter.next();
                        if (channel != null) {
                            Map nvrDevices = NvrDevDeviceCache.INSTANCE.get(productId, deviceId);
                            if (nvrDevices != null && nvrDevices.values() != null) {
                                Iterator nvrIter = nvrDevices.values().iterator();

                                while(nvrIter.hasNext()) {
                                    NvrDevice nvrDevice = (NvrDevice)nvrIter.next();
                                    if (nvrDevice != null) {
                                        NvrDevDevice nvrDevDevice = nvrDevice.nvrDevDevice;
                                        if (nvrDevDevice != null) {
                                            String subProductId;
                                            if (TextUtils.isEmpty(nvrDevDevice.getProductId())) {
                                                subProductId = "";
                                            } else {
                                                subProductId = nvrDevice.nvrDevDevice.getProductId();
                                            }

                                            String subDeviceId;
                                            if (TextUtils.isEmpty(nvrDevice.nvrDevDevice.getDeviceId())) {
                                                subDeviceId = "";
                                            } else {
                                                subDeviceId = nvrDevice.nvrDevDevice.getDeviceId();
                                            }

                                            BasicDeviceHelper.Companion companion = BasicDeviceHelper.Companion;
                                            String channelId = channel.getChannelId();
                                            String uuid = companion.getChannelUUID(productId, deviceId, channelId, subProductId, subDeviceId);
                                            configStore.putString(uuid, password);
                                        }
                                    }
                                }
                            } else {
                                BasicDeviceHelper.Companion companion = BasicDeviceHelper.Companion;
                                String uuid = companion.getChannelUUID("", deviceId, channel.getChannelId());
                                configStore.putString(uuid, password);
                            }
                        }
                    }
                }
            }

            this.deviceStore.setDevicePassword(deviceId, password);
        }
    }

    /**
     * Drops the iot from the lite cache and from the iot cache (keyed by
     * DeviceDataModuleHelper.buildIotKey), calls setNote on the iot store, and posts
     * DEVICE_REMOVED carrying the product id.
     */
    @Override
    public void setDeviceNote(String deviceId, String productId) {
        this.iotLiteCache.remove(productId, deviceId);
        this.iotCache.clear(DeviceDataModuleHelper.buildIotKey(productId, deviceId));
        this.iotStore.setNote(deviceId, productId);
        this.postDeviceEventExt(BusinessEvent.DEVICE_REMOVED, productId, deviceId, "", "", false);
    }

    /**
     * The status reaches the device store only when the device is cached.
     */
    @Override
    public void setDeviceTag(String deviceId, String status) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null) {
            device.setStatus(status);
            this.deviceStore.setStatus(deviceId, status);
        }

    }

    /**
     * Removes one channel by id along with its config key; the device itself stays. The channel
     * count comes from a clone taken before removal, so a device that had exactly one channel
     * reports DEVICE_DELETE_ALL with is_share true, and others report CHANNEL_REMOVED with
     * is_share false.
     */
    @Override
    public void setDevicePassword(String deviceId, String channelId) {
        DHDevice dev = this.getDevice(deviceId);
        int channelCount;
        if (dev != null && dev.getChannels() != null) {
            channelCount = dev.getChannels().size();
        } else {
            channelCount = 0;
        }

        this.removeChannel(deviceId, channelId);
        DeviceConfigStore configStore = ProviderLocator.getDeviceConfigStore();
        if (configStore != null) {
            configStore.remove(configStore.buildKey(deviceId, String.valueOf(channelId), ""));
        }

        if (channelCount == 1) {
            this.postDeviceEventSimple(BusinessEvent.DEVICE_DELETE_ALL, deviceId, "", "", true);
        } else {
            this.postDeviceEventSimple(BusinessEvent.CHANNEL_REMOVED, deviceId, String.valueOf(channelId), "", false);
        }

    }

    /**
     * Stores the key as given; handleDeviceUpdate passes the encrypted password.
     */
    public void saveTcmKey(String deviceId, String key) {
        this.deviceStore.saveTcmKey(deviceId, key);
    }

    /**
     * The doorlock value reaches the live ap only when it already has a state object; the ap store
     * is written and DEVICE_INFO_CHANGED posted regardless.
     */
    @Override
    public void setDeviceOnline(String deviceId, String apId, String doorlock) {
        this.apStore.setStatusOnline(deviceId, apId, doorlock);
        DHAp ap = this.findAp(deviceId, apId);
        if (ap != null) {
            DHApState apState = ap.getApState();
            if (apState != null) {
                apState.setDoorlock(doorlock);
                ap.setApState(apState);
            }
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Clears the device's channels from the channel store and the device store's channel info and
     * cache, then refreshNetChannels copies what the store now holds into the caches; the refresh
     * must come last.
     */
    public void clearChannels(String deviceId) {
        this.channelStore.clearChannels(deviceId);
        this.deviceStore.clearChannelInfo(deviceId);
        this.deviceStore.clearChannelCache(deviceId);
        this.refreshNetChannels(deviceId);
    }

    /**
     * Returns the device ids of the sort records stored for the timestamp, in the store's order
     * and skipping null records; the list is empty when the store returns none.
     */
    @Override
    public List<String> getTimestamps(long timestamp) {
        List<DHDeviceSort> sorts = this.deviceStore.getDeviceSorts(timestamp);
        ArrayList<String> ids = new ArrayList();
        if (sorts != null) {
            Iterator iter = sorts.iterator();

            while(iter.hasNext()) {
                DHDeviceSort dhSort = (DHDeviceSort)iter.next();
                if (dhSort != null) {
                    ids.add(dhSort.getDeviceId());
                }
            }
        }

        return ids;
    }

    /**
     * Delegated to the loader, which reports through the callback.
     */
    @Override
    public void requestDevice(String deviceId, Callback callback) {
        this.deviceLoader.requestDevice(deviceId, callback);
    }

    /**
     * Resets the live device's upgrade flag to false and its status to "online", then asks the
     * device store to invalidate its entry; the cache entry itself stays.
     */
    @Override
    public void removeCache(String deviceId) {
        DHDevice targetDev = this.getDevice2(deviceId);
        if (targetDev != null) {
            targetDev.setCanBeUpgrade(false);
            targetDev.setStatus("online");
        }

        this.deviceStore.invalidate(deviceId);
    }

    /**
     * Sets the share value in the channel store and on the live channel; no event is posted.
     */
    @Override
    public void setDeviceOrder(String deviceId, String channelId, String shareToOthers) {
        this.channelStore.setShareToOthers(deviceId, channelId, shareToOthers);
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setShareToOthers(shareToOthers);
        }

    }

    /**
     * Sets the right in the channel store and on the live channel, then posts DEVICE_INFO_CHANGED.
     */
    @Override
    public void setVasRight(String deviceId, String channelId, VasRight right) {
        this.channelStore.setVasRight(deviceId, channelId, right);
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setVasRights(right);
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Sets the sdcard status on the live device and in the device store, then posts
     * DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceRole(String deviceId, String sdcardStatus) {
        DHDevice targetDev = this.getDevice2(deviceId);
        if (targetDev != null) {
            targetDev.setSdcardStatus(sdcardStatus);
        }

        this.deviceStore.setSdcardStatus(deviceId, sdcardStatus);
        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Caches clones of the devices under the timestamp, then persists and merges each clone on a
     * single background task, in list order, through handleDeviceUpdate.
     */
    public void addDevicesToCache(long timestamp, List<DHDevice> devices) {
        ArrayList copies = new ArrayList();
        Iterator iter = devices.iterator();

        while(iter.hasNext()) {
            DHDevice device = (DHDevice)iter.next();
            copies.add((DHDevice)device.clone());
        }

        deviceCache.putList(timestamp, copies);
        final List copied = copies;
        BackgroundTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                Iterator iter = copied.iterator();

                while(iter.hasNext()) {
                    DHDevice dev = (DHDevice)iter.next();
                    DeviceServiceImpl.onDeviceUpdate(DeviceServiceImpl.this, dev);
                }
            }
        });
    }

    /**
     * Sets the device-level wifi fields on the live device and in the device store, then posts
     * DEVICE_INFO_CHANGED.
     */
    @Override
    public void setDeviceChannelInfo(String deviceId, String wifiLinkEnable, String wifiSsId, String wifiIntensity) {
        DHDevice targetDevice = this.getDevice2(deviceId);
        if (targetDevice != null) {
            targetDevice.setWifiLinkEnable(wifiLinkEnable);
            targetDevice.setWifiSsId(wifiSsId);
            targetDevice.setWifiIntensity(wifiIntensity);
        }

        this.deviceStore.setWifi(deviceId, wifiLinkEnable, wifiSsId, wifiIntensity);
        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Read straight from the device store.
     */
    @Override
    public List<DHDevice> getDevices(String deviceId) {
        return this.deviceStore.getDevices(deviceId);
    }

    /**
     * Sets the signal on the live device and in the device store, then posts DEVICE_INFO_CHANGED.
     */
    @Override
    public void setNetworkSignal(String deviceId, DHNetworkSignal networkSignal) {
        DHDevice targetDevice = this.getDevice2(deviceId);
        if (targetDevice != null) {
            targetDevice.setNetworkSignal(networkSignal);
        }

        this.deviceStore.setNetworkSignal(deviceId, networkSignal);
        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Clears every cache and releases the stores and loader; the fields keep their references, so
     * init must run again before further use.
     */
    @Override
    public void unInit() {
        this.groupCache.clearAll();
        this.deviceCache.clearAll();
        this.deviceStore.release();
        this.channelStore.release();
        this.apStore.release();
        this.deviceLoader.unInit();
        this.iotLiteCache.clearAll();
        this.iotCache.clearAll();
        this.iotStore.release();
    }

    /**
     * Stores the picture type and URL; for auto type, getChannel later replaces the URL on the
     * clone it returns.
     */
    @Override
    public void setDeviceCloud(String deviceId, String channelId, String picType, String picUrl) {
        this.channelStore.setPic(deviceId, channelId, picType, picUrl);
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setPicType(picType);
            channel.setPicUrl(picUrl);
        }

    }

    /**
     * Renames the iot in the iot cache, its lite in the default group only, and the iot store;
     * lites in other groups keep the old name.
     */
    @Override
    public void setDeviceStorage(String productId, String deviceId, String name) {
        DHIot iot = this.findIot(productId, deviceId);
        if (iot != null) {
            iot.setName(name);
        }

        DHIotLite lite = this.getIotLite(DeviceDataModuleHelper.DEFAULT_GROUP_ID, deviceId, productId);
        if (lite != null) {
            lite.setName(name);
        }

        this.iotStore.setName(productId, deviceId, name);
    }

    /**
     * The electric value reaches the live ap only when it already has a state object; the ap store
     * is written and DEVICE_INFO_CHANGED posted regardless.
     */
    @Override
    public void setDeviceAddress(String deviceId, String apId, String electric) {
        this.apStore.setElectric(deviceId, apId, electric);
        DHAp ap = this.findAp(deviceId, apId);
        if (ap != null) {
            DHApState apState = ap.getApState();
            if (apState != null) {
                apState.setElectric(electric);
                ap.setApState(apState);
            }
        }

        this.postDeviceEvent(BusinessEvent.DEVICE_INFO_CHANGED, deviceId);
    }

    /**
     * Entry point for a single device; caching is immediate and persistence happens in the
     * background through syncDevice.
     */
    public void addDevice(DHDevice device) {
        this.syncDevice(device);
    }

    /**
     * Removes the device's aps from the ap store and from the device store's ap list and cache,
     * then refreshNetAps pushes what the store now holds into the group and device caches.
     */
    public void resetAps(String deviceId) {
        this.apStore.removeAll(deviceId);
        this.deviceStore.clearAps(deviceId);
        this.deviceStore.clearApCache(deviceId);
        this.refreshNetAps(deviceId);
    }

    /**
     * Collects the current family's cached devices and returns clones.
     */
    @Override
    public List<DHDevice> getAllDevices() {
        ArrayList localDevs = new ArrayList();
        localDevs.addAll(this.getDevicesOfFamily());
        return this.cloneDevices(localDevs);
    }

    /**
     * Writes the channel name to the channel store and the live channel; no event is posted.
     */
    @Override
    public void setDeviceSsid(String deviceId, String channelId, String channelName) {
        this.channelStore.setChannelName(deviceId, channelId, channelName);
        DHChannel channel = this.findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setChannelName(channelName);
        }

    }

    /**
     * A non-empty apId refreshes that ap through refreshApRelated, updates its latest message and
     * posts AP_REMOVED with the ap id; a null or empty apId resets all aps, drops the device's
     * latest message and posts ALL_APS_REMOVED. Both paths post with is_share false and end with
     * an EditModeExitEvent.
     */
    @Override
    public void setDeviceLocal(String deviceId, String apId) {
        if (apId != null && apId.length() != 0) {
            this.refreshApRelated(deviceId, apId);
            ProviderLocator.getMessageProvider().updateLatestMessage(UniChannelLatestMessageInfo.ChildType.Ap, "", deviceId, apId);
            this.postDeviceEventSimple(BusinessEvent.AP_REMOVED, deviceId, "", apId, false);
        } else {
            this.resetAps(deviceId);
            ProviderLocator.getMessageProvider().removeLatestMessage("", deviceId);
            this.postDeviceEventSimple(BusinessEvent.ALL_APS_REMOVED, deviceId, "", "", false);
        }

        EventBus.getDefault().post(new EditModeExitEvent("event_message_device_deleted"));
    }

    /**
     * Posts an event of the caller's type whose bundle carries device_id and product_id but no
     * is_share flag.
     */
    @Override
    public void setDeviceCity(String eventType, String deviceId, String productId) {
        BusinessEvent event = new BusinessEvent(eventType);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("product_id", productId);
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }

    /**
     * Sets the upgrade flag and version on the live device and passes both to the device store's
     * setVisible.
     */
    @Override
    public void setDeviceVisible(String deviceId, boolean canBeUpgrade, String version) {
        DHDevice device = this.getDevice2(deviceId);
        if (device != null) {
            device.setCanBeUpgrade(canBeUpgrade);
            device.setVersion(version);
        }

        this.deviceStore.setVisible(deviceId, canBeUpgrade, version);
    }

    /**
     * Only the device store is updated.
     */
    @Override
    public void setDeviceSubtype(String deviceId, String subtype) {
        this.deviceStore.setSubtype(deviceId, subtype);
    }

    /**
     * Read straight from the device store.
     */
    @Override
    public List<DHDevice> getDevicesByOwner(String owner) {
        return this.deviceStore.getDevicesByOwner(owner);
    }

    /**
     * Delegates to setDeviceSsid, so the name reaches the channel store and the live channel
     * without an event.
     */
    @Override
    public void setChannelName(String deviceId, String channelId, String name) {
        this.setDeviceSsid(deviceId, channelId, name);
    }
}
