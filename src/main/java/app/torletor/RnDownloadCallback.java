/*
 * Handles the result of a bundle download request when the caller gave a DownloadStateListener. On
 * success it tells the listener the download has started and wires a progress tracker into a
 * BundleDownloadCallback. When the manager is enabled it also attaches a ready listener to the
 * tracker. It then hands everything to BundleCacheManager.startAfterDownload, at once or after one
 * second for a forced update. On failure it closes the loading dialog opened for the
 * download-and-start scene and reports the code and message to the listener.
 */
package app.torletor;

import rnbundle.BundleInfo;

import common.MainThreadRunner;

import bundlecache.BundleCacheManager;

import app.util3.ThreadUtils;

import app.rn.bundle.BundleDownloadCallback;

import loading.LoadingDialogHelper;

import bridge.json.DownloadProgressHandler;

import hooks.DownloadStateListener;

import android.app.Activity;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.rn.download.RNConstants;

class RnDownloadCallback implements Callback<DownloadOption> {
     final BundleInfo bundleInfo;
     final RNConstants.DownLoadBundleScene scene;
     /**
      * May be null; each use below checks it first.
      */
     final DownloadStateListener listener;
     final Activity activity;

    RnDownloadCallback(BundleInfo bundleInfo, RNConstants.DownLoadBundleScene scene, DownloadStateListener listener, Activity activity) {
        this.bundleInfo = bundleInfo;
        this.scene = scene;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(DownloadOption option) {
        BundleDownloadCallback downloadCallback = new BundleDownloadCallback(bundleInfo, scene, listener, option);
        if (listener != null) {
            listener.onStart(scene, option);
        }

        final DownloadProgressHandler tracker = new DownloadProgressHandler(bundleInfo, option, scene, activity);
        // Keeps this callback so that a later onLaunch can reuse its activity, scene and bundle
        // info.
        final RnDownloadReadyListener readyListener = new RnDownloadReadyListener(this, option, downloadCallback, tracker);
        boolean enabled = RnBundleManager.getInstance().isEnabled();
        if (enabled) {
            tracker.setReadyListener(readyListener);
        }
        downloadCallback.setProgressListener(tracker);
        if (option.forceUpdate()) {
            // A forced update is started from a post delayed by 1000 ms on ThreadUtils. Neither
            // branch passes a navigation listener to startAfterDownload.
            ThreadUtils.postDelayed(() -> BundleCacheManager.startAfterDownload(activity, scene, bundleInfo, option, downloadCallback, null), 1000);
        } else {
            BundleCacheManager.startAfterDownload(activity, scene, bundleInfo, option, downloadCallback, null);
        }
    }

    @Override
    public void onFail(String code, String message) {
        // RnLauncher shows the loading dialog only for downLoadAndStart, so only that scene
        // dismisses it here. Dismissal runs on the main thread, posted there when this is called
        // from another thread.
        if (scene == RNConstants.DownLoadBundleScene.downLoadAndStart) {
            if (MainThreadRunner.isMainThread()) {
                LoadingDialogHelper.dismiss();
            } else {
                MainThreadRunner.post(() -> LoadingDialogHelper.dismiss());
            }
        }
        if (listener != null) {
            listener.onDownloadFail(scene, code, message);
        }
    }
}
