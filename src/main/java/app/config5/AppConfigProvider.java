/*
 * Process-wide holder of the app config: init parses the raw oem_config_app resource once through
 * ConfigParser with type APP, and getInstance then hands out that holder, whose getters delegate
 * to the parsed AppConfigData.
 */
package app.config5;

import android.content.Context;

import com.mm.android.oemconfigmodule.ConfigParser;
import com.mm.android.oemconfigmodule.R;
import com.mm.lc.config.api.enums.AppType;

public class AppConfigProvider {
    private static volatile AppConfigProvider instance = null;

    private AppConfigData appConfig;;

    private AppConfigProvider(Context ctx){
        appConfig = (AppConfigData) new ConfigParser().createConfig(ctx,
                ConfigParser.ConfigType.APP, R.raw.oem_config_app);
    }

    /**
     * Throws a RuntimeException until init has run, so init must be called first, typically from
     * the Application.
     */
    public static AppConfigProvider getInstance() {
        if (instance == null) {
            throw new RuntimeException("请先在application中实例化AppConfigProvider");
        }
        return instance;
    }

    /**
     * Double-checked locking on the volatile instance builds the provider at most once; later
     * calls, and their contexts, are ignored.
     */
    public static void init(Context ctx) {
        if (instance == null) {
            synchronized (AppConfigProvider.class) {
                if (instance == null) {
                    instance = new AppConfigProvider(ctx);
                }
            }
        }
    }

    public String getRateUrl() {
        return appConfig.getRateUrl();
    }

    public String getRootDirName() {
        return appConfig.getRootDirName();
    }

    public AppType getAppType() {
        return appConfig.getAppType();
    }

    /** Feedback opens at its list of issue types in the app's own brand (base type), elsewhere at its index. */
    public boolean isFeedbackIssueListEnabled() {
        return isBaseType();
    }

    /**
     * False when app_type was absent from the XML, because appType is then null rather than base.
     */
    public boolean isBaseType() {
        return appConfig.getAppType() == AppType.base;
    }
}
