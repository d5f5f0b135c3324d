package rnbase;

import rnbundle.BundleInfo;

/**
 * A base bundle: the React Native runtime of one version, read from one file.
 */
public class BaseBundle extends BundleInfo {

    public BaseBundle(String baseVersion, String bundleName) {
        super(null, baseVersion, bundleName);
    }

    public static BaseBundle of(String baseVersion, String bundleName) {
        return new BaseBundle(baseVersion, bundleName);
    }
}
