package page;

import rnbundle.BundleInfo;

/**
 * A React Native app running in a page: its app id (module key), module and bundle file, the gray
 * flag it was started with and the base version (engine) it needs; as a bundle, the one it runs.
 */
public class Unit implements BundleInfo {
    private final String appId;
    private final String moduleName;
    private String bundlePath;
    private final String grayFlag;
    private final String baseVersion;

    public Unit(String appId, String moduleName, String bundlePath, String grayFlag, String baseVersion) {
        this.appId = appId;
        this.moduleName = moduleName;
        this.bundlePath = bundlePath;
        this.grayFlag = grayFlag;
        this.baseVersion = baseVersion;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getGrayFlag() {
        return grayFlag;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    /** The bundle's version; known to the app that the container started (RnRunningApp). */
    public String getBundleVersion() {
        return null;
    }

    /** The bundle's hash; known to the app that the container started (RnRunningApp). */
    public String getHash() {
        return null;
    }
}
