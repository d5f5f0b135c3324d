/*
 * Ready hook used by RnDownloadCallback. onReady marks the progress tracker ready. onLaunch starts
 * the downloaded bundle through BundleCacheManager with the owning callback's activity, scene and
 * bundle info, and with no navigation listener.
 */
package app.torletor;

import app.rn.bundle.BundleDownloadCallback;

import bundlecache.BundleCacheManager;

import bridge.json.DownloadProgressHandler;

import hooks.DownloadReadyCallback;

class RnDownloadReadyListener implements DownloadReadyCallback {
     final DownloadOption option;
     final BundleDownloadCallback downloadCallback;
     final DownloadProgressHandler tracker;
     final RnDownloadCallback outer;

    RnDownloadReadyListener(RnDownloadCallback outer, DownloadOption option, BundleDownloadCallback downloadCallback, DownloadProgressHandler tracker) {
        this.outer = outer;
        this.option = option;
        this.downloadCallback = downloadCallback;
        this.tracker = tracker;
    }

    @Override
    public void onReady() {
        tracker.setReady(true);
    }

    @Override
    public void onLaunch() {
        BundleCacheManager.startAfterDownload(outer.activity, outer.scene, outer.bundleInfo, option, downloadCallback, null);
    }
}
