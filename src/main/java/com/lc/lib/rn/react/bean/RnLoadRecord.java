package com.lc.lib.rn.react.bean;

import android.os.SystemClock;

import com.lc.lib.rn.download.RNConstants;

/**
 * How a bundle's page came to be loaded: the download scene it went through (passName) and how long
 * it took from the start of tracking until the page opened.
 */
public class RnLoadRecord {
    public String loadType = "";
    public long startCost;
    public final long startTime = SystemClock.elapsedRealtime();

    public void setLoadType(RNConstants.DownLoadBundleScene scene) {
        this.loadType = scene == null ? "" : scene.name();
    }
}
