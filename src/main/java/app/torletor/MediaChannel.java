package app.torletor;

import java.util.Collection;
import java.util.Map;

import rnbundle.BundleInfo;

/**
 * Looks up the update info of several bundles at once, each bundle mapped to its update.
 */
public interface MediaChannel {
    Map<BundleInfo, DownloadOption> queryUpdates(Collection<BundleInfo> bundleInfos);
}
