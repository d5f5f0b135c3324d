package rnrepo;

import android.text.TextUtils;

import app.torletor.DownloadOption;

import com.alibaba.fastjson.TypeReference;
import com.mm.android.react.entity.RnInfo;

import java.util.ArrayList;
import java.util.List;

import rnbundle.BundleInfo;
import storage.LocalCache;

/**
 * The update infos of the React Native modules, kept in the local cache under "sp_rn_infos" as the
 * server last listed them: one per app id.
 */
public class RnInfoRepository {
    private static final String KEY_RN_INFOS = "sp_rn_infos";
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

    /** The cached infos of the given bundles' app ids; a bundle with no info is left out. */
    public List<RnInfo> queryRnInfos(List<BundleInfo> bundleInfos) {
        List<RnInfo> result = new ArrayList<>();
        for (BundleInfo bundleInfo : bundleInfos) {
            DownloadOption info = getCachedRnInfo(bundleInfo);
            if (info != null) {
                result.add((RnInfo) info);
            }
        }
        return result;
    }

    /** The info of one module that is not among the preset ones. */
    public DownloadOption fetchRnInfo(BundleInfo bundleInfo) throws Exception {
        return getCachedRnInfo(bundleInfo);
    }
}
