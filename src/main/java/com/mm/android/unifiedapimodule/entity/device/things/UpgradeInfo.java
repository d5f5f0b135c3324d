/*
 * Holds firmware upgrade data as strings plus a canBeUpgrade flag.
 */
package com.mm.android.unifiedapimodule.entity.device.things;

import java.io.Serializable;

/**
 * 设备固件升级信息。
 */
public class UpgradeInfo implements Serializable {

    /** The version the device runs now. */
    private String version;
    /**
     * Nothing here compares version with upgradeVersion; whether an upgrade is offered is the
     * separate canBeUpgrade flag.
     */
    private String upgradeVersion;
    private String upgradeUrl;
    private String upgradeDescription;
    /**
     * Starts false and is whatever the caller sets, not worked out from the version fields.
     */
    private boolean canBeUpgrade;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getUpgradeVersion() { return upgradeVersion; }
    public void setUpgradeVersion(String upgradeVersion) { this.upgradeVersion = upgradeVersion; }
    public String getUpgradeUrl() { return upgradeUrl; }
    public void setUpgradeUrl(String upgradeUrl) { this.upgradeUrl = upgradeUrl; }
    public String getUpgradeDescription() { return upgradeDescription; }
    public void setUpgradeDescription(String upgradeDescription) { this.upgradeDescription = upgradeDescription; }
    public boolean isCanBeUpgrade() { return canBeUpgrade; }
    public void setCanBeUpgrade(boolean canBeUpgrade) { this.canBeUpgrade = canBeUpgrade; }
}
