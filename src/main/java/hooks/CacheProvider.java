package hooks;

import app.torletor.DownloadOption;

import rnbundle.BundleInfo;

/**
 * Told when a bundle needs a newer app than this one (forced app update); shows the upgrade prompt.
 */
public interface CacheProvider {
    void onAppForceUpdate(BundleInfo bundleInfo, DownloadOption downloadOption);
}
