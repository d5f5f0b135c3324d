package listener;

import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.exception.RNException;

import app.ModuleConfig;

import rnbundle.BundleInfo;

import com.lc.lib.rn.react.unpack.ReactEngine;

import page.Unit;

/**
 * Told when a React Native bundle fails to load or run.
 */
public interface RnListener {
    void onError(IBundleCache bundleCache, BundleInfo bundleInfo, RNException exception);

    /**
     * A running app's failure, told as onError: its bundle is known by the app's id, base version
     * and module; the engine's bundle cache is not at hand.
     */
    default void onException(ReactEngine engine, Unit runnerApp, RNException exception) {
        ModuleConfig bundle = null;
        if (runnerApp != null) {
            bundle = new ModuleConfig(runnerApp.getAppId(), "");
            bundle.setBaseVersion(runnerApp.getBaseVersion());
            bundle.setModuleName(runnerApp.getModuleName());
        }
        onError(null, bundle, exception);
    }
}
