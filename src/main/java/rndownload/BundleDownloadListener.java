package rndownload;

import android.app.Activity;

import app.torletor.DownloadOption;

import com.lc.lib.rn.cache.IBundleCache;

import rnbundle.BundleInfo;

/**
 * Told of a bundle download: when to show progress, the progress, and how it ended.
 */
public interface BundleDownloadListener {
    void onDownloadFail(String rnName, String bundleVersion);

    void onDownloadSuccess(IBundleCache iBundleCache);

    void onProgress(BundleInfo bundleInfo, int downloadProgress);

    void onShowProgress(Activity activity, BundleInfo bundleInfo, DownloadOption downloadOption, DownloadController listener);
}
