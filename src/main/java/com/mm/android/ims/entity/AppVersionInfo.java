package com.mm.android.ims.entity;

/**
 * The cloud's answer about the newest app version: the upgrade status, the text to show, and the
 * language fixes to apply. Stored as JSON ("app_update_cache") and read back with Gson.
 */
public class AppVersionInfo {
    /** Values of upgradeStatus. */
    public enum UpgradeStatus {
        forceUpgrade
    }

    private String upgradeStatus;
    private String updateInfo;
    private String multiLangUpdate;

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getMultiLangUpdate() {
        return multiLangUpdate;
    }
}
