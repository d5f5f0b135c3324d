/*
 * Relays bundle download events to an optional DownloadStateListener and, while RnBundleManager
 * reports enabled, to a BundleStateReporter set after construction. Progress, success and failure
 * each reach the listener before the reporter. Success and failure also close the loading dialog
 * when the scene is downLoadAndStart. On success, the cached entry for the bundle is compared with
 * the downloaded version, and a force upgrade is reported when there is no cached entry or the
 * versions differ.
 */
package app.rn.bundle;

import app.torletor.DownloadOption;
import app.torletor.RnBundleManager;

import hooks.DownloadStateListener;

import bridge.json.BundleStateReporter;

import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.download.RNConstants;

import loading.LoadingDialogHelper;
import rnbundle.BundleInfo;
import bundlecache.BundleCacheManager;
import reactnative.ReactTags;

public class BundleDownloadCallback implements BundleProgressCallback<IBundleCache> {

    private final BundleInfo bundleInfo;
    private final RNConstants.DownLoadBundleScene scene;
    private final DownloadStateListener listener;
    private final DownloadOption option;
    /**
     * Stays null until setProgressListener is called, and every reporter call checks for null
     * first, so reporting is optional.
     */
    private BundleStateReporter progressListener;

    public BundleDownloadCallback(BundleInfo bundleInfo, RNConstants.DownLoadBundleScene scene, DownloadStateListener listener
            , DownloadOption option) {
        this.bundleInfo = bundleInfo;
        this.scene = scene;
        this.listener = listener;
        this.option = option;
    }
    
    @Override
    public void onProgress(BundleInfo info, int progress) {
        if (listener != null) {
            listener.onDownloadProgress(progress);
        }
        // The enabled flag is read at each call, so reporting can start or stop between progress
        // updates.
        if (RnBundleManager.getInstance().isEnabled() && progressListener != null) {
            progressListener.reportProgress(info, progress);
        }
    }

    @Override
    public void onSuccess(IBundleCache data) {
        // Only this scene closes the loading dialog; onFail does the same, so the dialog is closed
        // on either outcome.
        if (scene == RNConstants.DownLoadBundleScene.downLoadAndStart) {
            LoadingDialogHelper.dismiss();
        }
        if (listener != null) {
            listener.onDownloadSuccess(scene, option);
        }
        if (RnBundleManager.getInstance().isEnabled()) {
            IBundleCache cache = BundleCacheManager.getBundleCache(bundleInfo);
            // A missing cache or null data gives an empty version string instead of a null one, so
            // the comparison never receives null.
            String oldVersion = null == cache ? "" : cache.getVersion();
            String newVersion = null == data ? "" : data.getVersion();
            // A null cache reports a force upgrade whatever isSameVersion says. For example, no
            // cached entry and a new version of "2" still report, and a null data is passed to
            // reportForceUpgrade as null.
            if (null == cache || !BundleInfo.isSameVersion(oldVersion, newVersion)) {
                ReactTags.rnTag.info("onRnForceUpgrade()===>");
                if (progressListener != null) {
                    progressListener.reportForceUpgrade(data);
                }
            }
        }
    }

    public void setProgressListener(BundleStateReporter progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onFail(String code, String description) {
        if (scene == RNConstants.DownLoadBundleScene.downLoadAndStart) {
            LoadingDialogHelper.dismiss();
        }
        if (listener != null) {
            listener.onDownloadFail(scene, code, description);
        }
        if (RnBundleManager.getInstance().isEnabled() && progressListener != null) {
            progressListener.reportFail(code, description);
        }
    }
}
