/*
 * Fetches bundle update info off the main thread through TaskRunner and delivers the result to a
 * callback through MainThreadRunner. downloadBundle asks the primary js loader of RnBundleManager
 * and then its fallback loader. syncCollection asks an update listener about a batch of app ids.
 */
package app.torletor;

import app.ModuleConfig;
import app.rn.bundle.BundleProgressCallback;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.rn.download.RNConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import common.MainThreadRunner;
import reactnative.ReactTags;
import rnbundle.BundleInfo;
import task.TaskRunner;

/**
 * Asks for bundles' updates on a worker thread: one bundle's download option from the bundle js
 * loader (the server's answer, else the kept one), or the updates of several app ids at once from
 * the update listener. Answers come on the main thread.
 */
class PtzLogger {

    static void downloadBundle(BundleInfo bundleInfo, RNConstants.DownLoadBundleScene scene, Callback<DownloadOption> callback) {
        TaskRunner.execute(() -> {
            // A missing loader or a thrown exception counts as no result, so the fallback loader
            // is tried.
            DownloadOption option = load(RnBundleManager.getInstance().getJsLoader(), bundleInfo);
            if (option == null) {
                option = load(RnBundleManager.getInstance().getFallbackJsLoader(), bundleInfo);
            }
            ReactTags.rnTag.debug("downloadBundle %s scene=%s found=%s", bundleInfo.getAppId(), scene, option != null);
            // Copied into an effectively final local because the main-thread lambda cannot capture
            // the reassigned option.
            DownloadOption found = option;
            MainThreadRunner.post(() -> {
                if (found != null) {
                    callback.onSuccess(found);
                } else {
                    // Neither loader gave an option, so the callback fails with code -1 and the
                    // app id.
                    callback.onFail("-1", "no bundle info for " + bundleInfo.getAppId());
                }
            });
        });
    }

    /**
     * Turns a null loader or an exception into null, logging the exception message.
     */
    private static DownloadOption load(ActivityHelper loader, BundleInfo bundleInfo) {
        if (loader == null) {
            return null;
        }
        try {
            return loader.load(bundleInfo);
        } catch (Exception e) {
            ReactTags.rnTag.info("load %s failed: %s", bundleInfo.getAppId(), e.getMessage());
            return null;
        }
    }

    static void syncCollection(Collection<String> appIds, MediaChannel updateListener,
                               BundleProgressCallback<Map<BundleInfo, DownloadOption>> callback) {
        if (updateListener == null || appIds == null) {
            // This failure is reported at once on the calling thread, not posted to the main
            // thread.
            callback.onFail("-1", "no update listener");
            return;
        }
        List<BundleInfo> bundles = new ArrayList<>();
        for (String appId : appIds) {
            // Each app id becomes a ModuleConfig with an empty second value, before the worker
            // runs.
            bundles.add(new ModuleConfig(appId, ""));
        }
        TaskRunner.execute(() -> {
            try {
                Map<BundleInfo, DownloadOption> updates = updateListener.queryUpdates(bundles);
                MainThreadRunner.post(() -> callback.onSuccess(updates));
            } catch (Exception e) {
                // Any exception from queryUpdates becomes a -1 failure with its message, or "null"
                // when there is none.
                MainThreadRunner.post(() -> callback.onFail("-1", String.valueOf(e.getMessage())));
            }
        });
    }
}
