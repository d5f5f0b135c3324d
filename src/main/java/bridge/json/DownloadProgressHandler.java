/*
 * Holds one bundle download's reports back behind a ready flag. Until the flag is set, nothing
 * reaches the app's download listener. The first progress report of a forced update outside the
 * sync-download scene shows the listener's progress view, sets the flag and fires the ready
 * callback once. After that, progress, success and failure all go to the listener, which is read
 * again from RnBundleManager on each call.
 */
package bridge.json;

import android.app.Activity;

import app.torletor.DownloadOption;
import app.torletor.RnBundleManager;

import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.download.RNConstants;

import hooks.DownloadReadyCallback;
import rnbundle.BundleInfo;
import rndownload.BundleDownloadListener;
import rndownload.DownloadController;

/**
 * Tracks one bundle download for the app's download listener: a forced update shows its progress
 * (the listener's progress dialog) at the first progress, and from then on progress, the new
 * bundle and a failure are passed on to it.
 */
public class DownloadProgressHandler implements BundleStateReporter, DownloadController {
    private final BundleInfo bundleInfo;
    private final DownloadOption option;
    private final RNConstants.DownLoadBundleScene scene;
    private final Activity activity;
    private DownloadReadyCallback readyListener;
    /**
     * False at start; setReady can also set it from outside, which turns on forwarding without
     * showing the progress view.
     */
    private boolean ready;

    public DownloadProgressHandler(BundleInfo bundleInfo, DownloadOption option, RNConstants.DownLoadBundleScene scene, Activity activity) {
        this.bundleInfo = bundleInfo;
        this.option = option;
        this.scene = scene;
        this.activity = activity;
    }

    public void setReadyListener(DownloadReadyCallback readyListener) {
        this.readyListener = readyListener;
    }

    /** Whether the download's progress is shown. */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void reportProgress(BundleInfo info, int progress) {
        BundleDownloadListener listener = RnBundleManager.getInstance().getLoadProvider();
        if (listener == null) {
            return;
        }
        // Example: a forced update in the async scene reports 5, then 40. The 5 shows the view,
        // sets ready, calls onReady and forwards 5; the 40 is only forwarded.
        if (!ready && option != null && option.forceUpdate() && scene != RNConstants.DownLoadBundleScene.syncDownload) {
            listener.onShowProgress(activity, bundleInfo, option, this);
            ready = true;
            if (readyListener != null) {
                readyListener.onReady();
            }
        }
        if (ready) {
            listener.onProgress(info, progress);
        }
    }

    @Override
    public void reportForceUpgrade(IBundleCache cache) {
        BundleDownloadListener listener = RnBundleManager.getInstance().getLoadProvider();
        if (listener != null && ready) {
            listener.onDownloadSuccess(cache);
        }
    }

    @Override
    public void reportFail(String code, String description) {
        BundleDownloadListener listener = RnBundleManager.getInstance().getLoadProvider();
        if (listener != null && ready) {
            // The failure is reported by the bundle's app id and version; the code and description
            // are not passed on.
            listener.onDownloadFail(bundleInfo.getAppId(), bundleInfo.getBundleVersion());
        }
    }
}
