package com.mm.android.react.entity;

import app.torletor.DownloadOption;

import rnbundle.BundleInfo;

/**
 * A React Native module as the server lists it: the bundle (app id, base version, file) and
 * whether its update is forced.
 */
public class RnInfo implements BundleInfo, DownloadOption {
    private final String appId;
    private final String baseVersion;
    private final String bundleName;
    private boolean forceUpdate;

    public RnInfo(String appId, String baseVersion, String bundleName, boolean forceUpdate) {
        this.appId = appId;
        this.baseVersion = baseVersion;
        this.bundleName = bundleName;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getBaseVersion() {
        return baseVersion;
    }

    /** Where the bundle file is fetched from (an http address or a file path). */
    public String getBundleName() {
        return bundleName;
    }

    @Override
    public boolean forceUpdate() {
        return forceUpdate;
    }
}
