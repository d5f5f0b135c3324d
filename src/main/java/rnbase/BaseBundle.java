package rnbase;

import rnbundle.BundleInfo;

/**
 * A base bundle: the React Native runtime of one version, read from one file.
 */
public class BaseBundle implements BundleInfo {
    private final String baseVersion;
    private final String bundleName;

    public BaseBundle(String baseVersion, String bundleName) {
        this.baseVersion = baseVersion;
        this.bundleName = bundleName;
    }

    public static BaseBundle of(String baseVersion, String bundleName) {
        return new BaseBundle(baseVersion, bundleName);
    }

    /** A base bundle runs no module of its own. */
    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getBaseVersion() {
        return baseVersion;
    }

    public String getBundleName() {
        return bundleName;
    }
}
