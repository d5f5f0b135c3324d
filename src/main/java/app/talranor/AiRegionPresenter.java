/*
 * Edits detection regions for one media channel: either the channel's cross-region zones or the AI
 * detection region for a "car" or "human" play type. readArguments resolves the channel and play
 * type, and it closes the view when either is unavailable. loadRegions uses the cross-region
 * service when the channel's ref set contains "crossRegion" and the AI detection helper otherwise.
 * Loaded zones are pushed into the view and read back into regionMap, which is the baseline that
 * isRegionChanged compares against the view's current zones. saveRegions takes the same branch as
 * loading and encodes the view's zones in the format that branch expects.
 */
package app.talranor;

import appcontext.AppContextHolder;

import app.channel.cache.ChannelCache;
import app.http.FailureInterceptor;
import app.media.MediaChannel;
import regionview.PlayerPlugin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.NvrDevDevice;
import com.lc.stl.http.HttpResponse;
import com.lc.stl.util.NetworkUtil;
import com.mm.lc.baseplaymodule.base_presenter.BasePresenter;
import com.mm.lc.baseplaymodule.base_presenter.CoroutinePresenter;
import com.mm.lc.mediasettingsmodule.R;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionInfo;
import com.mm.lc.mediasettingsmodule.entity.AiDetectionReqParams;
import com.mm.lc.mediasettingsmodule.entity.IOTCrossRegionResponse;
import com.mm.lc.mediasettingsmodule.entity.Region;
import com.mm.lc.mediasettingsmodule.entity.RegionPoint;
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder;
import com.mm.lc.mediasettingsmodule.helper.MultiMotionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;

public class AiRegionPresenter extends BasePresenter<PlayerPlugin> implements
        CoroutinePresenter {

    /**
     * Resolved in readArguments from the channel cache. It stays null when the lookup fails, and
     * both loading and saving branch on it.
     */
    private MediaChannel channel;

    protected String deviceId;
    protected String channelId;
    protected String productId;
    private String regionPlayType;
    /**
     * Number of zones the current region type uses: 3 after a cross-region load, otherwise the
     * device's human count, which defaults to 1. saveRegions uses it to choose the nested map
     * encoding (above 1) or the flat single-zone encoding (exactly 1).
     */
    private int regionCount = 1;
    /**
     * Snapshot of the view's zones, taken right after each load; it is null until a load
     * completes.
     */
    private HashMap<String, List<RegionPoint>> regionMap;

    /**
     * Encode a hash map to a string.
     *
     * @param hashMap Hash map have key "Zone" and value +region points.
     * @return The string of region points. if null return  "[]".
     */
    public String encodeRegionMap(HashMap<String, List<RegionPoint>> hashMap) {
        // Produces one nested array per zone, with each point as an [x, y] pair rounded to whole
        // numbers. For example, {"Zone 1": [(10.4, 20.6), (30, 40)]} gives "[[[10,21],[30,40]]]".
        // Zone order follows the map's key iteration, and zones with a null list are left out
        // entirely.
        JSONArray zones = new JSONArray();
        if (hashMap != null && !hashMap.isEmpty()) {
            for (String key : hashMap.keySet()) {
                if (hashMap.get(key) == null) {
                    continue;
                }
                JSONArray zone = new JSONArray();
                for (RegionPoint point : hashMap.get(key)) {
                    JSONArray pointJsonArray = new JSONArray();
                    pointJsonArray.put(Math.round(point.getX()));
                    pointJsonArray.put(Math.round(point.getY()));
                    zone.put(pointJsonArray);
                }
                zones.put(zone);
            }
        }
        return zones.toString();
    }

    /**
     * Encode a list of region points to a string.
     *
     * @param regions Region points.
     * @return The string of region points. if null return  "[]".
     */
    public String encodeRegionList(List<RegionPoint> regions) {
        // Unlike encodeRegionMap, this yields one flat array of unrounded pairs for a single zone.
        // For example, [(10.4, 20.6)] gives "[[10.4,20.6]]".
        JSONArray zones = new JSONArray();

        if (regions != null && !regions.isEmpty()) {
            for (RegionPoint point : regions) {
                // A point whose coordinates JSONArray rejects is dropped, and the remaining points
                // are still encoded.
                try {
                    JSONArray pointJsonArray = new JSONArray();
                    pointJsonArray.put(point.getX());
                    pointJsonArray.put(point.getY());
                    zones.put(pointJsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return zones.toString();
    }

    public void readArguments(Bundle args) {
        if (args != null) {
            deviceId = args.getString("device_id");
            channelId = args.getString("channel_id");
            productId = args.getString("productId", "");
            // The play type is only overwritten when the key is present. A missing key leaves any
            // earlier value, and an empty value leads to the view being finished below.
            if (args.containsKey("remindRegionPlayType")) {
                regionPlayType = args.getString("remindRegionPlayType", "");
            }
            try {
                // The channel UUID is built from the device plus its NVR parent when it has one; a
                // standalone device passes empty NVR ids. Any exception during the lookup is
                // swallowed and leaves channel null.
                NvrDevDevice nvrDevice = BasicInfoCacheManager.INSTANCE.getBasicDevice(productId, deviceId).getNvrDevInfo();
                String nvrDeviceId = "";
                String nvrProductId = "";
                if (nvrDevice != null) {
                    nvrDeviceId = nvrDevice.getDeviceId();
                    nvrProductId = nvrDevice.getProductId();
                }
                String uuid = BasicDeviceHelper.Companion.getChannelUUID(productId, deviceId, channelId, nvrProductId, nvrDeviceId);
                channel = ChannelCache.INSTANCE.getChannel(uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The view is finished rather than left open when there is no play type, no channel or
            // no media config; the method ends here either way.
            if (TextUtils.isEmpty(this.regionPlayType) || this.channel == null || this.channel.getMediaConfig() == null) {
                getViewRef().get().finishView();
            }
        }
    }

    public MediaChannel getChannel() {
        return channel;
    }

    @SuppressLint("HandlerLeak")
    public void loadRegions() {
        // When offline, only a timeout toast is shown and no request is made.
        if (!NetworkUtil.isConnected()) {
            getViewRef().get().showToast(R.string.mobile_common_bec_common_timeout);
            return;
        }
        if (channel == null) {
            return;
        }
        // Cross-region channels use a separate service and return early, skipping the AI detection
        // request below.
        if (channel != null && channel.getChannelRefSet().contains("crossRegion")) {
            ErrorHelperHolder.getInstance().fetchCrossRegion(channel, new
                    FailureInterceptor<IOTCrossRegionResponse>() {
                        @Override
                        public boolean onFailure(HttpResponse response) {
                            getViewRef().get().showToast(R.string.play_module_common_failed);
                            return super.onFailure(response);
                        }

                        @Override
                        public void onSuccess(HttpResponse<IOTCrossRegionResponse> response) {
                            super.onSuccess(response);
                            List<IOTCrossRegionResponse.RegionsElement> regionsElementList = response.data().crossRegion;
                            HashMap<String, List<RegionPoint>> hashMap = new HashMap<>();
                            // Cross-region editing always works with three zones, whatever the
                            // response holds.
                            regionCount = 3;
                            for (IOTCrossRegionResponse.RegionsElement regions : regionsElementList) {
                                // Each response element becomes one zone keyed by its name, so
                                // when elements share a name only the last one is kept.
                                hashMap.put(regions.name, getViewRef().get().parseRegionPoints(regions.points));
                            }
                            getViewRef().get().applyRegionMap(hashMap);
                            // The baseline is read back from the view instead of kept from
                            // hashMap, so it matches whatever the view actually applied.
                            regionMap = getViewRef().get().getRegionMap();
                        }
                    });
            return;
        }
        AiDetectionReqParams aiDetectionReqParams = new AiDetectionReqParams();
        // The request asks only for the single region type this screen edits.
        List<String> regions = new ArrayList<>();
        regions.add(regionPlayType);
        aiDetectionReqParams.setRegion(regions);
        MultiMotionHelper.loadAiRegion(deviceId, channelId, aiDetectionReqParams,
                this::onRegionLoadError,
                this::onRegionInfoLoaded);
    }

    /**
     * Returns null because the helper takes Kotlin functions returning Unit; the same holds for
     * the other Unit callbacks in this class.
     */
    private Unit onRegionLoadError(Throwable throwable) {
        getViewRef().get().showToast(R.string.play_module_common_failed);
        return null;
    }

    private Unit onRegionInfoLoaded(AiDetectionInfo aiDetectionInfo) {
        HashMap<String, List<RegionPoint>> hashMap = new HashMap<>();
        if (aiDetectionInfo != null) {
            Region region = aiDetectionInfo.getRegion();
            String value = "";
            // Only "car" and "human" pick a region string; any other type leaves it empty.
            if ("car".equalsIgnoreCase(regionPlayType)) {
                value = region.getCar();
            } else if ("human".equalsIgnoreCase(regionPlayType)) {
                value = region.getHuman();
            }
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            // The human count decides the layout for both types. An empty count means one zone
            // stored under "Zone 1", while a count such as "3" means the string is parsed as a map
            // of several zones.
            if (TextUtils.isEmpty(region.getHumanCount())) {
                regionCount = 1;
            } else {
                regionCount = Integer.valueOf(region.getHumanCount());
            }
            if (regionCount == 1) {
                hashMap.put("Zone 1", getViewRef().get().parseRegionPoints(value));
            } else {
                hashMap = getViewRef().get().parseRegionMap(value);
            }
        }
        // A null info still applies an empty map, so the view is cleared and the baseline becomes
        // empty.
        getViewRef().get().applyRegionMap(hashMap);
        regionMap = getViewRef().get().getRegionMap();
        return null;
    }

    public int getRegionCount() {
        return regionCount;
    }

    public boolean isRegionChanged() {
        // Both sides go through encodeRegionMap, so coordinate changes that vanish when rounded to
        // whole numbers do not count as a change. A null baseline encodes as "[]".
        return !encodeRegionMap(regionMap).equalsIgnoreCase(encodeRegionMap(getViewRef().get().getRegionMap()));
    }

    @SuppressLint("HandlerLeak")
    public void saveRegions() {
        getViewRef().get().showLoading();
        if (channel != null && channel.getChannelRefSet().contains("crossRegion")) {
            HashMap<String, List<RegionPoint>> hashMap = getViewRef().get().getRegionMap();

            List<IOTCrossRegionResponse.RegionsElement> regionsElementList = new ArrayList<>();

            // Each zone is sent under its name, with its points encoded as an unrounded flat list.
            if (!hashMap.isEmpty()) {
                for (String key : hashMap.keySet()) {
                    IOTCrossRegionResponse.RegionsElement regionsElement = new IOTCrossRegionResponse.RegionsElement();
                    regionsElement.points = encodeRegionList(hashMap.get(key));
                    regionsElement.name = key;
                    regionsElementList.add(regionsElement);

                }
            } else {
                // With no zones, one element with an empty name and empty points is sent instead
                // of an empty list.
                IOTCrossRegionResponse.RegionsElement regionsElement = new IOTCrossRegionResponse.RegionsElement();
                regionsElement.points = "";
                regionsElement.name = "";
                regionsElementList.add(regionsElement);
            }
            ErrorHelperHolder.getInstance().saveCrossRegion(channel, regionsElementList,
                    new FailureInterceptor() {
                        @Override
                        public boolean onFailure(HttpResponse response) {
                            // On failure only the loading indicator is hidden; the save button
                            // stays enabled.
                            getViewRef().get().hideLoading();
                            return super.onFailure(response);
                        }

                        @Override
                        public void onSuccess(HttpResponse response) {
                            super.onSuccess(response);
                            getViewRef().get().hideLoading();
                            // Save is disabled, and the screen closes 1000 ms after the success
                            // toast.
                            getViewRef().get().setSaveEnabled(false);
                            getViewRef().get().showToast(R.string.device_manager_save_success);
                            getViewRef().get().finishAfter(1000L);
                        }
                    });
            return;
        }
        AiDetectionInfo aiDetectionInfo = new AiDetectionInfo();
        Region region = new Region();

        String regionString = "";
        // More than one zone uses the rounded nested encoding, and exactly one uses the flat
        // encoding of the first zone. A count below 1, or an empty map, sends an empty string.
        if (regionCount > 1) {
            regionString = encodeRegionMap(getViewRef().get().getRegionMap());
        } else if (regionCount == 1) {
            HashMap<String, List<RegionPoint>> hashMap = getViewRef().get().getRegionMap();
            if (!hashMap.isEmpty()) {
                Iterator<String> iterator = hashMap.keySet().iterator();
                // Only the first key the map yields is saved, which is the single zone when
                // regionCount is 1.
                regionString = encodeRegionList(iterator.hasNext() ? hashMap.get(iterator.next()) : null);
            }
        }

        // The string is placed only in the field for the current play type; for any other type the
        // region is sent with neither field set.
        if ("human".equalsIgnoreCase(regionPlayType)) {
            region.setHuman(regionString);
        } else if ("car".equalsIgnoreCase(regionPlayType)) {
            region.setCar(regionString);
        }
        aiDetectionInfo.setRegion(region);
        // The helper is handed four callbacks: show loading, hide loading, error and result.
        MultiMotionHelper.saveAiRegion(deviceId, channelId, aiDetectionInfo,
                this::showLoading,
                this::hideLoading,
                this::onSaveError,
                this::onSaveResult);
    }

    private Unit showLoading() {
        getViewRef().get().showLoading();
        return null;
    }

    private Unit hideLoading() {
        getViewRef().get().hideLoading();
        return null;
    }

    private Unit onSaveError(Throwable throwable) {
        // The throwable is not inspected; the message for code -1000 is shown instead.
        getViewRef().get().showToast(ErrorHelperHolder.getInstance().getErrorMessage(-1000));
        return null;
    }

    private Unit onSaveResult(Boolean aBoolean) {
        // On success, save is disabled and a toast is shown before the view is checked; the screen
        // closes only while the view is still active.
        if (aBoolean) {
            getViewRef().get().setSaveEnabled(false);
            getViewRef().get().showToast(AppContextHolder.getString(R.string.device_manager_save_success));
            if (!getViewRef().get().isViewActive()) {
                return null;
            }
            getViewRef().get().finishView();
        } else {
            getViewRef().get().showToast(AppContextHolder.getString(R.string.device_manager_save_failed));
        }
        return null;
    }

    // motion area pages
    public MediaChannel getMediaChannel() {
        return getChannel();
    }

    public boolean isModified() {
        return isRegionChanged();
    }

    public void save() {
        saveRegions();
    }

    /** The index of the last loaded zone, -1 before any zone is loaded. */
    public int getRegionIndex() {
        // For example, three loaded zones give 2, and an empty map gives -1.
        return regionMap == null ? -1 : regionMap.size() - 1;
    }
}
