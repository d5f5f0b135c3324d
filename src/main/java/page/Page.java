package page;

import android.os.Bundle;

import app.torletor.ReactPage;

import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.react.unpack.ReactEngine;
import com.lc.lib.rn.react.unpack.ReactEngineManager;

import rnbundle.BundleInfo;

/**
 * A container page running one React Native app: what it runs (module, bundle, gray flag), the
 * engine it runs in, and what the app may ask of it (loading, orientation, result, new bundle).
 * Its instance key is its bundle file.
 */
public interface Page extends ReactPage {
    String getGrayFlag();

    String getModuleKey();

    String getModuleName();

    Unit getRunnerApp();

    String getBundlePath();

    void refreshBundle(BundleInfo info, IBundleCache rnCache);

    void setResultBundle(int resultCode, Bundle data);

    void setReactOrientation(int orientation);

    void showLoading(String msg);

    void dismissLoading();

    /** The engine of the base version the running app needs. */
    default ReactEngine getEngine() {
        return ReactEngineManager.getInstance().getOrCreateEngine(getRunnerApp());
    }

    @Override
    default String getInstanceKey() {
        return getBundlePath();
    }

    @Override
    default boolean isDevMode() {
        return false;
    }
}
