/*
 * No engine is held: every call resolves one through getReactEngine, asking ReactEngineManager for
 * the engine of the app set by setRunnerApp, or else of the host activity, which must then be a
 * Page. setLaunchOptions has to come before loadApp for the options to reach the app. onCreate
 * mounts the main component only when one was named. The host activity must also be a
 * DefaultHardwareBackBtnHandler for onResume.
 */
package com.lc.lib.rn.react.unpack;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

import page.Page;
import page.Unit;

/**
 * Drives the React lifecycle of a container page on the engine its running app needs: mounts the
 * app in a root view, and passes the page's lifecycle, results, back presses and permission
 * answers to the engine's instance manager.
 */
public class AsyncReactActivityDelegate extends ReactActivityDelegate {
    private Bundle launchOptions;
    private Unit runnerApp;
    private ReactRootView rootView;
    private PermissionListener permissionListener;

    public AsyncReactActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
    }

    public void setLaunchOptions(Bundle launchOptions) {
        this.launchOptions = launchOptions;
    }

    public void setRunnerApp(Unit runnerApp) {
        this.runnerApp = runnerApp;
    }

    public ReactEngine getReactEngine() {
        Unit app = runnerApp != null ? runnerApp : ((Page) getPlainActivity()).getRunnerApp();
        return ReactEngineManager.getInstance().getOrCreateEngine(app);
    }

    public ReactNativeHost getReactNativeHost() {
        return getReactEngine().getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    /** Mounts the app of the given name in a new root view, which becomes the page's content. */
    public void loadApp(String appKey) {
        // A previous root view is unmounted first, so two copies of the app are not mounted at
        // once.
        if (rootView != null) {
            rootView.unmountReactApplication();
        }
        rootView = new ReactRootView(getPlainActivity());
        rootView.startReactApplication(getReactInstanceManager(), appKey, launchOptions);
        getPlainActivity().setContentView(rootView);
    }

    public void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is not read; with no main component name nothing is mounted until
        // loadApp is called.
        if (getMainComponentName() != null) {
            loadApp(getMainComponentName());
        }
    }

    public void onResume() {
        getReactInstanceManager().onHostResume(getPlainActivity(), (DefaultHardwareBackBtnHandler) getPlainActivity());
    }

    public void onPause() {
        getReactInstanceManager().onHostPause(getPlainActivity());
    }

    /**
     * Only the root view is dropped and the host's destroy reported; the instance manager belongs
     * to the engine and is not destroyed here.
     */
    public void onDestroy() {
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
        getReactInstanceManager().onHostDestroy(getPlainActivity());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(getPlainActivity(), requestCode, resultCode, data);
    }

    public void onBackPressed() {
        getReactInstanceManager().onBackPressed();
    }

    /**
     * Returning false leaves each key event to the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    /** True when the engine took the intent. */
    public boolean onNewIntent(Intent intent) {
        // Without an instance yet, the intent is left to the caller, and no instance manager is
        // made just for it.
        if (!getReactNativeHost().hasInstance()) {
            return false;
        }
        getReactInstanceManager().onNewIntent(intent);
        return true;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept; a second request replaces a pending one.
        permissionListener = listener;
        getPlainActivity().requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is dropped once it reports the result handled; otherwise it stays for later
        // results.
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        getReactInstanceManager().onConfigurationChanged(getPlainActivity(), newConfig);
    }
}
