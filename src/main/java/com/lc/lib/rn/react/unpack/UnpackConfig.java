package com.lc.lib.rn.react.unpack;

/**
 * Unpack mode: pages run on engines preloaded with a base bundle, with their own part of the
 * bundle loaded on top. It is on once an engine has been created.
 */
public class UnpackConfig {

    public static boolean isEnabled() {
        return !ReactEngineManager.getInstance().getEngines().isEmpty();
    }
}
