package com.lc.lib.rn.react.unpack;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lc.lib.rn.react.view.LCReactRootView;

import page.Unit;

/**
 * The React delegate of a React view inside a native page: mounts the view's app in a root view
 * bound to the engine and app it runs, and passes the host activity's lifecycle to the engine.
 */
public class BackgroundTask {
    private final Activity activity;
    private final ReactNativeHost reactNativeHost;
    private final String moduleName;
    private final Bundle launchOptions;
    private ReactEngine engine;
    private Unit app;
    private LCReactRootView rootView;

    public BackgroundTask(Activity activity, ReactNativeHost reactNativeHost, String moduleName, Bundle launchOptions) {
        this.activity = activity;
        this.reactNativeHost = reactNativeHost;
        this.moduleName = moduleName;
        this.launchOptions = launchOptions;
    }

    /** The engine and app the root view reports its errors for. */
    public void bind(ReactEngine engine, Unit app) {
        this.engine = engine;
        this.app = app;
    }

    /** Mounts the app in a new root view. */
    public void loadApp() {
        unloadApp();
        rootView = new LCReactRootView(activity);
        rootView.bindEngineAndApp(engine, app);
        rootView.startReactApplication(getReactInstanceManager(), moduleName, launchOptions);
    }

    public void unloadApp() {
        if (rootView != null) {
            rootView.unmountReactApplication();
        }
    }

    public ReactRootView getReactRootView() {
        return rootView;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactNativeHost.getReactInstanceManager();
    }

    public void onHostResume() {
        if (activity instanceof DefaultHardwareBackBtnHandler) {
            getReactInstanceManager().onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
        } else {
            getReactInstanceManager().onHostResume(activity);
        }
    }

    public void onHostPause() {
        getReactInstanceManager().onHostPause(activity);
    }

    public void onHostDestroy() {
        unloadApp();
        getReactInstanceManager().onHostDestroy(activity);
    }
}
