package com.lc.lib.rn.react.bean;

import com.lc.lib.rn.cache.IBundleCache;

import rnbundle.BundleInfo;

/**
 * A bundle downloaded into the app's files: its app id, the file, the file's hash, its version and
 * the base version it runs on.
 */
public class RNBundleCache implements IBundleCache {
    private final String appId;
    private final String bundlePath;
    private final String bundleHash;
    private final String version;
    private final String baseVersion;

    /** A cache that holds no bundle. */
    public RNBundleCache() {
        this(null, null, null, null, null);
    }

    public RNBundleCache(String appId, String bundlePath, String bundleHash, String version, String baseVersion) {
        this.appId = appId;
        this.bundlePath = bundlePath;
        this.bundleHash = bundleHash;
        this.version = version;
        this.baseVersion = baseVersion;
    }

    @Override
    public Object getCacheInfo() {
        return this;
    }

    /** The file serves its own app id. */
    @Override
    public boolean available(BundleInfo bundleInfo) {
        return bundleInfo != null && appId != null && appId.equals(bundleInfo.getAppId());
    }

    @Override
    public String getBundlePath() {
        return bundlePath;
    }

    @Override
    public String getBundleHash() {
        return bundleHash;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String bundleId() {
        return appId;
    }

    @Override
    public String getBaseVersion() {
        return baseVersion;
    }
}
