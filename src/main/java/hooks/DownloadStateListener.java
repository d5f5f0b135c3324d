package hooks;

import app.torletor.DownloadOption;

import com.lc.lib.rn.download.RNConstants;

/**
 * Told how a bundle download in a scene goes: started (with its update option), progress, done or
 * failed (with the code and message).
 */
public interface DownloadStateListener {
    void onStart(RNConstants.DownLoadBundleScene scene, DownloadOption option);

    void onDownloadProgress(int progress);

    void onDownloadSuccess(RNConstants.DownLoadBundleScene scene, DownloadOption option);

    void onDownloadFail(RNConstants.DownLoadBundleScene scene, String code, String message);
}
