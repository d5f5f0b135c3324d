package com.mm.android.react.entity;

import app.torletor.DownloadOption;

import rnbundle.BundleInfo;

/**
 * A React Native module as the server lists it: the bundle (app id, base version, file) and
 * whether its update is forced.
 */
public class RnInfo extends BundleInfo implements DownloadOption {
    private boolean forceUpdate;

    public RnInfo(String appId, String baseVersion, String bundleName, boolean forceUpdate) {
        super(appId, baseVersion, bundleName);
        this.forceUpdate = forceUpdate;
    }

    @Override
    public boolean forceUpdate() {
        return forceUpdate;
    }
}
