package app.torletor;

import rnbundle.BundleInfo;

/**
 * Finds the update info (download option) of a bundle: from the server or from the cache.
 */
public interface ActivityHelper {
    DownloadOption load(BundleInfo bundleInfo) throws Exception;
}
