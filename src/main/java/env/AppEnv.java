package env;

import Fk.LocalConfig;

/**
 * The build's environment as the app's settings give it.
 */
public final class AppEnv {

    private AppEnv() {
    }

    public static boolean isDebug() {
        return LocalConfig.Companion.getProvider().isDebugMode();
    }
}
