/*
 * Handles a bundle download result for callers that passed a NavigationArrivalListener. That
 * listener is also handed to BundleCacheManager.startAfterDownload so it hears when the page is
 * reached. On success it builds a BundleDownloadCallback with a progress tracker and, when the
 * manager is enabled, attaches a ready listener holding a shared AtomicBoolean. It then starts the
 * bundle at once, or one second later for a forced update. On failure it closes the loading dialog
 * for the download-and-start scene and passes the code and message to the listener.
 */
package app.torletor;

import rnbundle.BundleInfo;

import common.MainThreadRunner;

import bundlecache.BundleCacheManager;

import app.util3.ThreadUtils;

import app.rn.bundle.BundleDownloadCallback;

import loading.LoadingDialogHelper;

import bridge.json.DownloadProgressHandler;

import hooks.NavigationArrivalListener;

import android.app.Activity;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.rn.download.RNConstants;

import java.util.concurrent.atomic.AtomicBoolean;

class RnDownloadCallbackWithListener implements Callback<DownloadOption> {
    final BundleInfo bundleInfo;
    final RNConstants.DownLoadBundleScene scene;
    /**
     * May be null; the failure path checks it before use.
     */
    final NavigationArrivalListener listener;
    final Activity activity;

    RnDownloadCallbackWithListener(BundleInfo bundleInfo, RNConstants.DownLoadBundleScene scene, NavigationArrivalListener listener, Activity activity) {
        this.bundleInfo = bundleInfo;
        this.scene = scene;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(DownloadOption option) {
        BundleDownloadCallback downloadCallback = new BundleDownloadCallback(bundleInfo, scene, listener, option);
        // Shared only with the ready listener, which sets it in onReady; nothing in this class
        // reads it.
        AtomicBoolean isAcquired = new AtomicBoolean(false);
        
        final DownloadProgressHandler tracker = new DownloadProgressHandler(bundleInfo, option, scene, activity);
        final RnDownloadReadyListenerWithFlag readyListener = new RnDownloadReadyListenerWithFlag(this, option, downloadCallback, isAcquired);
        downloadCallback.setProgressListener(tracker);
        boolean enabled = RnBundleManager.getInstance().isEnabled();
        if (enabled) {
            tracker.setReadyListener(readyListener);
        }
        downloadCallback.setProgressListener(tracker);

        // Both branches pass the navigation listener to startAfterDownload, so arrival is reported
        // either way.
        if (option.forceUpdate()) {
            // 1 s 后再启动
            ThreadUtils.postDelayed(() -> BundleCacheManager.startAfterDownload(activity, scene, bundleInfo, option, downloadCallback, listener), 1000);
        } else {
            BundleCacheManager.startAfterDownload(activity, scene, bundleInfo, option, downloadCallback, listener);
        }
    }

    @Override
    public void onFail(String code, String message) {
        // Dismisses the dialog that downloadInScene showed for this scene, posting to the main
        // thread when called from another thread.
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
