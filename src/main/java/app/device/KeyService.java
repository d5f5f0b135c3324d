/*
 * Pages through an AP's snap keys or unlock records, which the device reports as one JSON array
 * property on the cloud. Each call fetches the whole array synchronously, then returns up to
 * twenty items starting at an offset kept per device and property in a shared map. The latest
 * calls start again at zero and the more calls go on from the stored offset. page is synchronized,
 * so calls on the shared instance do not interleave their offset updates.
 */
package app.device;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lc.lib.http.bean.IOTPropGetParam;
import com.lc.lib.http.bean.IotManager;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.HttpResponse;
import com.mm.android.devicemodule.devicemanager.entity.ApSnapKeyInfo;
import com.mm.android.devicemodule.devicemanager.entity.ApUnlockRecordInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An AP door lock's snap keys and unlock records as the cloud keeps them (the AP's "apSnapKeys.<ap>" and
 * "apUnlockRecords.<ap>" properties), handed out a page of 20 at a time: the latest page starts over, each more
 * page goes on from where the last one ended. One service is shared, so the pages go on across the pages' calls.
 */
public class KeyService {
    private static final int PAGE = 20;
    private static final KeyService INSTANCE = new KeyService();
    private final IotManager iot = new IotManager("KeyService");
    private final Gson gson = new Gson();
    /**
     * The offset reached for each "deviceId/kind.apId" key; entries are overwritten on each call
     * and never removed.
     */
    private final Map<String, Integer> read = new HashMap<>();

    public static KeyService getInstance() {
        return INSTANCE;
    }

    public List<ApSnapKeyInfo> getLatestApSnapKeys(String deviceId, String apId) throws BusinessException {
        return page(deviceId, apId, "apSnapKeys", true, new TypeToken<List<ApSnapKeyInfo>>() { }.getType());
    }

    public List<ApSnapKeyInfo> getMoreApSnapKeys(String deviceId, String apId) throws BusinessException {
        return page(deviceId, apId, "apSnapKeys", false, new TypeToken<List<ApSnapKeyInfo>>() { }.getType());
    }

    public List<ApUnlockRecordInfo> getLatestApUnlockRecords(String deviceId, String apId) throws BusinessException {
        return page(deviceId, apId, "apUnlockRecords", true, new TypeToken<List<ApUnlockRecordInfo>>() { }.getType());
    }

    public List<ApUnlockRecordInfo> getMoreApUnlockRecords(String deviceId, String apId) throws BusinessException {
        return page(deviceId, apId, "apUnlockRecords", false, new TypeToken<List<ApUnlockRecordInfo>>() { }.getType());
    }

    private synchronized <T> List<T> page(String deviceId, String apId, String kind, boolean latest, Type type) throws BusinessException {
        String name = kind + "." + apId;
        HttpResponse<JsonObject> response = iot.getPropertiesSync(new IOTPropGetParam.Builder(deviceId, "")
                .addProperty(name).builder(), JsonObject.class);
        // Any response code other than success becomes a BusinessException carrying that code and
        // an empty message.
        if (response.code() != IotManager.SUCCESS) {
            throw new BusinessException(response.code(), "");
        }
        JsonElement kept = response.data() == null ? null : response.data().get(name);
        // A missing body, a missing property or a non-array value all give an empty list rather
        // than a failure.
        List<T> all = kept == null || !kept.isJsonArray() ? Collections.<T>emptyList() : gson.<List<T>>fromJson(kept, type);
        String cursor = deviceId + "/" + name;
        // Example: 45 items and a stored offset of 40 give from 40 and to 45; the next more call
        // gives from 45 and to 45, an empty page. The min keeps the offset in range when the array
        // shrank.
        int from = latest || !read.containsKey(cursor) ? 0 : Math.min(read.get(cursor), all.size());
        int to = Math.min(from + PAGE, all.size());
        read.put(cursor, to);
        // Copied, so the caller does not hold a view into the parsed list.
        return new ArrayList<>(all.subList(from, to));
    }
}
