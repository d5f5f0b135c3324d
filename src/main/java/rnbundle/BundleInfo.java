package rnbundle;

import android.text.TextUtils;

import com.lc.lib.rn.cache.IBundleCache;

/**
 * A React Native bundle the app loads: the module it runs (app id), the React Native base version it
 * needs and the file it is read from.
 */
public class BundleInfo {
    private String appId;
    private String baseVersion;
    private String bundleName;

    public BundleInfo() {
    }

    public BundleInfo(String appId, String baseVersion, String bundleName) {
        this.appId = appId;
        this.baseVersion = baseVersion;
        this.bundleName = bundleName;
    }

    /**
     * A base bundle: no module of its own, only the React Native version and the file.
     */
    public static BundleInfo of(String baseVersion, String bundleName) {
        return new BundleInfo(null, baseVersion, bundleName);
    }

    /**
     * Two versions are the same when their texts are equal; null and "" count as one.
     */
    public static boolean isSameVersion(String oldVersion, String newVersion) {
        return TextUtils.equals(oldVersion == null ? "" : oldVersion, newVersion == null ? "" : newVersion);
    }

    /**
     * The module a page runs for the bundle: the bundle's app id (module key), whichever cache it is
     * read from.
     */
    public static String resolveModuleName(BundleInfo info, IBundleCache cache) {
        return info.getAppId();
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public String getBundleName() {
        return bundleName;
    }
}
