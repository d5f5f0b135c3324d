/*
 * Stores the remote config host in PreferenceStore under KEY_HOST and reads it back from there.
 */
package remoteconfig;

import storage.PreferenceStore;

/**
 * 远程配置：启动时设置配置所在的主机，之后的配置读取都走这台主机。
 */
public final class RemoteConfigHelper {
    public static final String KEY_HOST = "REMOTE_CONFIG_HOST";

    private RemoteConfigHelper() {
    }

    public static void setup(String host) {
        PreferenceStore.getInstance().putString(KEY_HOST, host);
    }

    public static String getHost() {
        // Before setup has run, the empty default comes back, not null.
        return PreferenceStore.getInstance().getString(KEY_HOST, "");
    }
}
