/*
 * Holds the three app settings read from the app config XML (root directory name, app type and
 * rate URL), filled through setters by AppConfigParser and read back through AppConfigProvider.
 */
package app.config5;

import com.mm.lc.config.api.enums.AppType;

import app.config.base.BaseAppConfig;

public class AppConfigData extends BaseAppConfig {

    private String rootDirName;
    private AppType appType;
    /**
     * Stays null when the XML has no matching element.
     */
    private String rateUrl;

    public String getRateUrl() {
        return rateUrl;
    }

    public String getRootDirName() {
        return rootDirName;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setRateUrl(String rateUrl) {
        this.rateUrl = rateUrl;
    }

    public void setRootDirName(String rootDirName) {
        this.rootDirName = rootDirName;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }
}
