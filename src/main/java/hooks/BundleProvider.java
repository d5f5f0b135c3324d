package hooks;

import app.torletor.DownloadOption;

import rnbundle.BundleInfo;

/**
 * Asked when a bundle needs a newer app than this one; true when it has handled the prompt itself.
 */
public interface BundleProvider {
    boolean onAppForceUpdate(BundleInfo bundleInfo, DownloadOption downloadOption);
}
