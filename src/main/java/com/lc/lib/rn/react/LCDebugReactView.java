package com.lc.lib.rn.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.react.bean.RnRunningApp;
import com.lc.lib.rn.react.unpack.BackgroundTask;
import com.lc.lib.rn.react.unpack.ReactEngine;
import com.lc.lib.rn.react.unpack.ReactEngineManager;

import rnview.RecordMapper;

/**
 * The React view of a native page in debug mode: the module runs at once on the engine of its
 * kept bundle's base version (the first engine when none is kept), with no download or update
 * check, as a developer's bundle is served to it.
 */
public class LCDebugReactView extends FrameLayout implements RecordMapper {
    private BackgroundTask reactDelegate;

    public LCDebugReactView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void loadModule(String moduleKey, String moduleName, IBundleCache cache, Bundle bundle) {
        if (reactDelegate != null) {
            reactDelegate.unloadApp();
            removeAllViews();
        }
        RnRunningApp app = new RnRunningApp.Builder(moduleKey, moduleName, cache == null ? null : cache.getBundlePath())
                .baseVersion(cache == null ? null : cache.getBaseVersion()).builder();
        ReactEngine engine = ReactEngineManager.getInstance().getOrCreateEngine(app);
        engine.attach((Activity) getContext(), app, false);
        reactDelegate = new BackgroundTask((Activity) getContext(), engine.getReactNativeHost(), moduleName, bundle);
        reactDelegate.bind(engine, app);
        reactDelegate.loadApp();
        addView(reactDelegate.getReactRootView());
    }
}
