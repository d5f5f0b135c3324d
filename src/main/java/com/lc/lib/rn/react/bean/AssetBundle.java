package com.lc.lib.rn.react.bean;

import com.lc.lib.rn.cache.IBundleCache;

import rnbundle.BundleInfo;

/**
 * A React Native bundle shipped in the app's assets for one app id: it serves as that app's bundle
 * cache when no downloaded one is there.
 */
public class AssetBundle implements IBundleCache {
    private final String appId;
    private final String path;
    private final boolean cache;
    private final boolean debug;

    private AssetBundle(Builder builder) {
        this.appId = builder.appId;
        this.path = builder.path;
        this.cache = builder.cache;
        this.debug = builder.debug;
    }

    public String getAppId() {
        return appId;
    }

    /** Whether the bundle, once loaded, is kept for the next start. */
    public boolean isCache() {
        return cache;
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public Object getCacheInfo() {
        return this;
    }

    @Override
    public String getBundlePath() {
        return path;
    }

    /** A bundle shipped in the assets carries no hash, version or base version of its own. */
    @Override
    public String getBundleHash() {
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String bundleId() {
        return appId;
    }

    @Override
    public String getBaseVersion() {
        return null;
    }

    /** An asset bundle serves only its own app id. */
    @Override
    public boolean available(BundleInfo bundleInfo) {
        return bundleInfo != null && appId.equals(bundleInfo.getAppId());
    }

    public static class Builder {
        private final String appId;
        private final String path;
        private boolean cache;
        private boolean debug;

        public Builder(String appId, String path) {
            this.appId = appId;
            this.path = path;
        }

        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AssetBundle build() {
            return new AssetBundle(this);
        }
    }
}
