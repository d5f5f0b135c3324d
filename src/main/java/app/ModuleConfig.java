/*
 * Carries one bundle's identity and settings through the BundleInfo interface: app id, gray flag,
 * bundle version, module name, base version and an unpack flag. Each constructor fills a different
 * subset of these fields. The bundle version and base version getters substitute "" and "0.62"
 * when unset, while the other getters return whatever was stored.
 */
package app;

import rnbundle.BundleInfo;
import config.VersionConfig;

public class ModuleConfig implements BundleInfo {
    private String appId;
    private String baseVersion;
    private String bundleVersion;
    private String grayFlag = "";
    private String moduleName;
    private boolean unpack = false;

    @Override
    public String language() {
        // Always reports an empty language.
        return "";
    }

    @Deprecated
    public ModuleConfig(String bundleName) {
        this.appId = bundleName;
    }

    public ModuleConfig(String bundleName, String grayStatusId) {
        this.appId = bundleName;
        this.grayFlag = grayStatusId;
    }

    public ModuleConfig(String bundleName, String grayStatusId, String bundleVersion) {
        this.appId = bundleName;
        this.grayFlag = grayStatusId;
        this.bundleVersion = bundleVersion;
    }

    /**
     * Copies the other BundleInfo's fields; without a VersionConfig the base version falls back to
     * "0.62", the same default getBaseVersion uses.
     */
    public ModuleConfig(BundleInfo info, VersionConfig versionConfig) {
        this.appId = info.getAppId();
        this.grayFlag = info.getGrayFlag();
        this.bundleVersion = info.getBundleVersion();
        this.moduleName = info.getModuleName();
        this.baseVersion = versionConfig == null ? "0.62" : versionConfig.getBaseVersion();
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public String getGrayFlag() {
        return this.grayFlag;
    }

    @Override
    public String getBundleVersion() {
        return this.bundleVersion == null ? "" : this.bundleVersion;
    }

    @Override
    public String getModuleName() {
        return this.moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public String getBaseVersion() {
        return this.baseVersion == null ? "0.62" : this.baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    @Override
    public boolean isUnpack() {
        return this.unpack;
    }

    public void setUnpack(boolean unpack) {
        this.unpack = unpack;
    }
}
