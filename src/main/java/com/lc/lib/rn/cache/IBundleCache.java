package com.lc.lib.rn.cache;

import android.content.Context;

import com.lc.lib.rn.react.bean.AssetBundle;

import app.torletor.RnBundleManager;
import bundlecache.BundleCacheManager;

import rnbundle.BundleInfo;

/**
 * A React Native bundle kept on disk; its cache info is what the error report records.
 */
public interface IBundleCache {
    Object getCacheInfo();

    /** Whether this cache holds a usable bundle for the given bundle info. */
    boolean available(BundleInfo bundleInfo);

    String getBundlePath();

    String getBundleHash();

    /** The bundle's own version. */
    String getVersion();

    String bundleId();

    /** The base bundle (React Native) version the bundle runs on. */
    String getBaseVersion();

    /** The gray flag the bundle was released under. */
    default String getGrayFlag() {
        return "";
    }

    /**
     * The kept bundle that serves the bundle info (downloaded, else shipped), or null. A page asked
     * for in debug mode runs from the debug server: its bundle path is "debug_path".
     */
    static IBundleCache findBundleCache(Context context, BundleInfo bundleInfo) {
        if (bundleInfo != null && bundleInfo.isDebug() && bundleInfo.getAppId() != null) {
            return new AssetBundle.Builder(bundleInfo.getAppId(), "debug_path").setDebug(true).build();
        }
        return RnBundleManager.getInstance().findBundleCache(bundleInfo);
    }

    /**
     * The bundle kept in the app's files for the bundle info, read from them rather than from the
     * caches held in memory: a bundle just fetched is found before it is kept as the app's cache.
     */
    static IBundleCache findBundleCacheWithoutRAM(Context context, BundleInfo bundleInfo) {
        return BundleCacheManager.findKeptBundle(context, bundleInfo);
    }
}
