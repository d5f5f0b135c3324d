package page;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam;
import com.lc.lib.rn.react.unpack.ReactEngine;
import com.lc.lib.rn.react.unpack.ReactEngineManager;

import java.util.List;

import rnbundle.BundleInfo;

/**
 * A view inside a native page running one React Native app: what it runs (module, bundle, gray
 * flag), the engine it runs in, and what the page may ask of it (a notice to the app, a newer
 * bundle, its release).
 */
public interface IRnView {
    List<ReactPackage> getExtrasPackage();

    Activity getActivity();

    String getGrayFlag();

    String getModuleKey();

    String getModuleName();

    Unit getRunnerApp();

    String getBundlePath();

    void showLoading(String text);

    /** Passes a notice (event type and data) on to the running app. */
    void sendNoticeEvent(NoticeReactNativeParam param);

    /** Runs the newer bundle the cache holds in place of the running one. */
    void reloadIfCached(BundleInfo info, IBundleCache cache);

    void onEvent(int what, Bundle result);

    /** Unloads the running app. */
    void release();

    /** The engine of the base version the running app needs. */
    default ReactEngine getEngine() {
        return ReactEngineManager.getInstance().getOrCreateEngine(getRunnerApp());
    }
}
