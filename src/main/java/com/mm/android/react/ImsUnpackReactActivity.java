/*
 * Hosts a React Native page that AsyncReactActivity loads through its engine. It emits the same
 * state and configuration events as the other containers, tagged with the intent's module name and
 * the activity hash code. Permission requests go through MomoHelper, which receives a callback
 * that forwards to the base class's request. Orientation requests are ignored on API level 26.
 */
package com.mm.android.react;

import app.torletor.ReactInstanceRegistry;

import app.momo.MomoHelper;

import reactnative.ReactTags;

import storage.JsonUtils;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionListener;
import com.lc.lib.rn.react.unpack.AsyncReactActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;

import java.util.List;

import kotlin.Unit;

import loading.LoadingDialogHelper;
import screen.ScreenUtils;

import statusbar.StatusBarUtils;

import darkmode.DarkModeUtils;

@SensorsDataIgnoreTrackAppViewScreen
public class ImsUnpackReactActivity extends AsyncReactActivity {
    private boolean firstLaunch = true;

    public ImsUnpackReactActivity() {
    }

    protected void onPause() {
        super.onPause();
        this.sendStateEvent("OnPause");
    }

    protected void initView() {
        super.initView();
        // Starts loading the component named by getMainComponentName once the base view is set up.
        this.loadApp(this.getMainComponentName());
    }

    /**
     * Calls super so that MomoHelper's callback does not re-enter this class's override and loop.
     * Returning Unit.INSTANCE lets the method serve as the Kotlin-typed callback.
     */
    private Unit requestPermissionsAsync(String[] permissions, Integer requestCode, PermissionListener listener) {
        super.requestPermissions(permissions, requestCode, listener);
        return Unit.INSTANCE;
    }

    private ReactInstanceManager obtainReactInstanceManager() {
        // Reads the manager from the engine's host, so it reflects the engine's current state.
        return this.getEngine().getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        com.shopify.reactnativeperformance.b_2.b();
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().post(() -> {
            StatusBarUtils.setDarkMode(this, DarkModeUtils.isDarkMode(this));
        });
    }

    public List<ReactPackage> getExtrasPackage() {
        return null;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        MomoHelper.instance.requestPermissions(permissions, requestCode, listener, (permissionArray, code, listener2) -> this.requestPermissionsAsync(permissionArray, code, listener2));
    }

    public void showLoading(String msg) {
        LoadingDialogHelper.show(this);
    }

    public void dismissLoading() {
        LoadingDialogHelper.dismiss();
    }

    protected void onResume() {
        super.onResume();
        this.sendStateEvent("OnResume");
    }

    public void setRequestedOrientation(int requestedOrientation) {
        // On API level 26 every orientation request is dropped; all other levels pass through to
        // the platform.
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing is logged or emitted while the engine has no instance manager.
        if (this.obtainReactInstanceManager() == null) {
            return;
        }

        ReactTags.rnTag.log("config===>" + JsonUtils.toJson(newConfig));
        WritableMap params = Arguments.createMap();
        String moduleName = this.getIntent().getStringExtra("moduleName");
        params.putInt("orientation", this.getResources().getConfiguration().orientation);
        params.putString("moduleName", moduleName);
        params.putInt("screen_width", ScreenUtils.pxToDp(ScreenUtils.getWindowWidth(this)));
        params.putInt("screen_height", ScreenUtils.pxToDp(ScreenUtils.getWindowHeight(this)));
        params.putString("containerKey", hashCode() + "");
        ReactInstanceRegistry.getInstance().emitEvent(this.obtainReactInstanceManager().getCurrentReactContext(), "DHRNContainerOnConfigChange", params);
    }

    private void sendStateEvent(String event) {
        // State events are skipped until the engine is initialized, so resumes and pauses during
        // loading send nothing to JS.
        if (!this.getEngine().isInitialized()) {
            return;
        }
        WritableMap params = Arguments.createMap();
        String moduleName = this.getIntent().getStringExtra("moduleName");
        params.putString("state", "DHRNContainerStateChangeEvent" + event);
        params.putString("moduleName", moduleName);
        params.putString("containerKey", hashCode() + "");
        ReactInstanceRegistry.getInstance().emitEvent(this.obtainReactInstanceManager().getCurrentReactContext(), "DHRNContainerOnStateChange", params);
    }
}
