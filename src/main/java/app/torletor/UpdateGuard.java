package app.torletor;

import android.text.TextUtils;

import rnbundle.BundleInfo;

/**
 * Decides how a forced bundle update reaches a view already running the bundle: the running app
 * may go on while the update downloads only when the new bundle runs on the same base version (the
 * same engine); it is reloaded once the update is kept, unless the update is known to be the
 * running version.
 */
public class UpdateGuard {

    public boolean canProceed(DownloadOption option, BundleInfo running) {
        return option instanceof BundleInfo
                && BundleInfo.isSameVersion(((BundleInfo) option).getBaseVersion(), running.getBaseVersion());
    }

    public boolean requiresReload(DownloadOption option, BundleInfo running) {
        String version = option instanceof BundleInfo ? ((BundleInfo) option).getBundleVersion() : null;
        return TextUtils.isEmpty(version) || !BundleInfo.isSameVersion(version, running.getBundleVersion());
    }
}
