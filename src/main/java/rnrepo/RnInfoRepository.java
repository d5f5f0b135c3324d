package rnrepo;

import android.text.TextUtils;

import app.torletor.DownloadOption;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.stl.exception.BusinessException;
import com.mm.android.react.entity.RnInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import reactnative.ReactTags;
import rnbundle.BundleInfo;
import storage.LocalCache;

/**
 * The update infos of the React Native modules, kept in the local cache under "sp_rn_infos" as the
 * server last listed them: one per app id. The server is asked for the app ids' infos with
 * {"method":"rn.bundle.RnInfoListGet","data":{"appIds":[...]}} and answers {"rnInfos":[{"appId",
 * "baseVersion","bundleUrl","forceUpdate"}]}, listing only the modules it serves.
 */
public class RnInfoRepository {
    private static final String KEY_RN_INFOS = "sp_rn_infos";
    private static final String METHOD = "rn.bundle.RnInfoListGet";
    private static final RnInfoRepository INSTANCE = new RnInfoRepository();

    public static RnInfoRepository getInstance() {
        return INSTANCE;
    }

    private List<RnInfo> cachedInfos() {
        List<RnInfo> infos = LocalCache.getObject(KEY_RN_INFOS, new TypeReference<List<RnInfo>>() {
        });
        return infos == null ? new ArrayList<>() : infos;
    }

    /** The cached info of the bundle's app id, or null. */
    public DownloadOption getCachedRnInfo(BundleInfo bundleInfo) {
        if (bundleInfo == null) {
            return null;
        }
        for (RnInfo info : cachedInfos()) {
            if (TextUtils.equals(info.getAppId(), bundleInfo.getAppId())) {
                return info;
            }
        }
        return null;
    }

    /** Asks the server for the bundles' infos; the listed ones replace the cached infos of their app ids. */
    private synchronized void fetch(List<BundleInfo> bundleInfos) throws BusinessException {
        JSONArray appIds = new JSONArray();
        for (BundleInfo bundleInfo : bundleInfos) {
            appIds.add(bundleInfo.getAppId());
        }
        JSONObject body = new JSONObject();
        body.put("method", METHOD);
        body.put("data", Collections.singletonMap("appIds", appIds));
        JSONObject data = JSON.parseObject(HsviewClientEnvironment.post("/" + METHOD, body.toJSONString(), 0)).getJSONObject("data");
        JSONArray listed = data == null ? null : data.getJSONArray("rnInfos");
        if (listed == null || listed.isEmpty()) {
            return;
        }
        List<RnInfo> infos = cachedInfos();
        for (int i = 0; i < listed.size(); i++) {
            JSONObject item = listed.getJSONObject(i);
            RnInfo info = new RnInfo(item.getString("appId"), item.getString("baseVersion"),
                    item.getString("bundleUrl"), item.getBooleanValue("forceUpdate"));
            infos.removeIf(kept -> TextUtils.equals(kept.getAppId(), info.getAppId()));
            infos.add(info);
        }
        LocalCache.putObject(KEY_RN_INFOS, infos);
    }

    /**
     * The infos of the given bundles' app ids as the server lists them now, else as it last listed
     * them; a bundle with no info is left out.
     */
    public List<RnInfo> queryRnInfos(List<BundleInfo> bundleInfos) {
        try {
            fetch(bundleInfos);
        } catch (Exception e) {
            ReactTags.rnTag.info("queryRnInfos failed: %s", e.getMessage());
        }
        List<RnInfo> result = new ArrayList<>();
        for (BundleInfo bundleInfo : bundleInfos) {
            DownloadOption info = getCachedRnInfo(bundleInfo);
            if (info != null) {
                result.add((RnInfo) info);
            }
        }
        return result;
    }

    /** The info of one module that is not among the preset ones, asked of the server. */
    public DownloadOption fetchRnInfo(BundleInfo bundleInfo) throws Exception {
        fetch(Collections.singletonList(bundleInfo));
        return getCachedRnInfo(bundleInfo);
    }
}
