/*
 * Builds a BaseAppConfig by choosing one parser per ConfigType and running it with the given
 * context and config id.
 */
package com.mm.android.oemconfigmodule;

import app.config2.PelraNiaParser;

import android.content.Context;

import melrinix.FunctionConfigParser;
import app.config5.AppConfigParser;
import app.config.base.BaseAppConfig;
import app.config.base.BaseConfigParser;

public class ConfigParser {
    public enum ConfigType {
        FUNCTION,
        SERVER,
        APP
    }

    /**
     * Each enum value maps to its own parser. A null configType matches no branch, so the method
     * returns null. Otherwise it returns whatever parse gives for configId, unchanged.
     */
    public BaseAppConfig createConfig(Context context, ConfigType configType, int configId) {
        BaseConfigParser baseConfigParser = null;
        if (configType == ConfigType.FUNCTION) {
            baseConfigParser = new FunctionConfigParser();
        } else if (configType == ConfigType.SERVER) {
            baseConfigParser = new PelraNiaParser();
        } else if (configType == ConfigType.APP) {
            baseConfigParser = new AppConfigParser();
        }
        return baseConfigParser != null ? baseConfigParser.parse(context, configId) : null;
    }
}
