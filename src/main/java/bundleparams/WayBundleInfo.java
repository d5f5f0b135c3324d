package bundleparams;

import rnbundle.BundleInfo;

/**
 * A bundle that names the route of the page it opens in; an empty way leaves the default page.
 */
public interface WayBundleInfo extends BundleInfo {
    String getWay();
}
