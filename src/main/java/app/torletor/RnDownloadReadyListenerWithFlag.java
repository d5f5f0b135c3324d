/*
 * Ready hook used by RnDownloadCallbackWithListener. onReady sets the shared AtomicBoolean instead
 * of touching a tracker. onLaunch starts the downloaded bundle through BundleCacheManager and
 * passes the owning callback's navigation listener, so arrival is reported.
 */
package app.torletor;

import app.rn.bundle.BundleDownloadCallback;

import bundlecache.BundleCacheManager;

import hooks.DownloadReadyCallback;

import java.util.concurrent.atomic.AtomicBoolean;

class RnDownloadReadyListenerWithFlag implements DownloadReadyCallback {
     final DownloadOption option;
     final BundleDownloadCallback downloadCallback;
     final AtomicBoolean isAcquired;
     final RnDownloadCallbackWithListener outer;

    RnDownloadReadyListenerWithFlag(RnDownloadCallbackWithListener outer, DownloadOption option, BundleDownloadCallback downloadCallback, AtomicBoolean isAcquired) {
        this.outer = outer;
        this.option = option;
        this.downloadCallback = downloadCallback;
        this.isAcquired = isAcquired;
    }

    @Override
    public void onReady() {
        // The atomic write is visible to any other thread that holds the same flag.
        isAcquired.set(true);
    }

    @Override
    public void onLaunch() {
        BundleCacheManager.startAfterDownload(outer.activity, outer.scene, outer.bundleInfo, option, downloadCallback, outer.listener);
    }
}
