package page;

/**
 * A React Native app running in a page: its app id (module key), module and bundle file, and the
 * gray flag it was started with.
 */
public class Unit {
    private final String appId;
    private final String moduleName;
    private String bundlePath;
    private String grayFlag;

    public Unit(String appId, String moduleName, String bundlePath, String grayFlag) {
        this.appId = appId;
        this.moduleName = moduleName;
        this.bundlePath = bundlePath;
        this.grayFlag = grayFlag;
    }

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
}
