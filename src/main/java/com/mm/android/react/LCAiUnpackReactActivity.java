/*
 * Hosts an async-loaded React Native page that opens and closes with a bottom fade animation. It
 * is locked to portrait except on API level 26, where orientation requests are ignored. While the
 * activity is started, an ExceptionCallback is registered with ReactBridge. On a load failure that
 * callback notifies the bundle manager's listener or PlayerPlugin, shows a network toast if this
 * page is on top, and finishes the activity. Resume and pause are sent to JS as
 * "DHRNContainerOnStateChange" events with the module name and the hash-code container key.
 */
package com.mm.android.react;

import reactnative.ReactBridge;
import reactnative.ReactTags;

import listener.RnListener;

import plugin.PlayerPlugin;

import page.Page;
import app.torletor.ReactInstanceRegistry;
import app.torletor.RnBundleManager;

import app.momo.MomoHelper;

import utils.ActivityStack;

import listener.AnimatorStartListener;

import com.lc.lib.rn.react.unpack.ReactEngine;

import loading.LoadingDialogHelper;

import statusbar.StatusBarUtils;
import toast.ToastUtils;

import darkmode.DarkModeUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionListener;
import com.lc.lib.rn.exception.RNException;
import com.lc.lib.rn.react.unpack.AsyncReactActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;

@SensorsDataIgnoreTrackAppViewScreen
public class LCAiUnpackReactActivity extends AsyncReactActivity {
    /**
     * Kept so that onStop removes the same instance onStart added.
     */
    private AnimatorStartListener lifecycleListener;

    public LCAiUnpackReactActivity() {

    }

    protected void onPause() {
        super.onPause();
        this.sendStateEvent("OnPause");
    }

    protected void onStart() {
        super.onStart();
        // A new callback is registered on each start and removed on each stop, so exceptions are
        // handled only while the activity is started.
        ReactBridge.addListener(this.lifecycleListener = new ExceptionCallback(this));
    }

    protected void initView() {
        super.initView();
        this.loadApp(this.getMainComponentName());
    }

    private Unit requestPermissionsAsync(String[] permissions, Integer requestCode, PermissionListener listener) {
        super.requestPermissions(permissions, requestCode, listener);
        return Unit.INSTANCE;
    }

    private ReactInstanceManager obtainReactInstanceManager() {
        return this.getEngine().getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        com.shopify.reactnativeperformance.b_2.b();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != 26) {
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
            this.setRequestedOrientation(1);
        }

        this.getWindow().getDecorView().post(() -> {
            StatusBarUtils.setDarkMode(this, DarkModeUtils.isDarkMode(this));
        });
        // Applies the bottom fade as the page opens.
        this.overridePendingTransition(R.anim.fade_in_bottom, R.anim.fade_out_bottom);
    }

    public List<ReactPackage> getExtrasPackage() {
        return null;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // MomoHelper receives a callback that reaches the base request through
        // requestPermissionsAsync.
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

    protected void onStop() {
        super.onStop();
        ReactBridge.removeListener(this.lifecycleListener);
    }

    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT != 26) {
            super.setRequestedOrientation(requestedOrientation);
        }

    }

    public void finish() {
        super.finish();
        // Applying the transition after super.finish gives the closing page the same bottom fade.
        this.overridePendingTransition(R.anim.fade_in_bottom, R.anim.fade_out_bottom);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendStateEvent(String event) {
        WritableMap params = Arguments.createMap();
        String moduleName = this.getIntent().getStringExtra("moduleName");
        params.putString("state", "DHRNContainerStateChangeEvent" + event);
        params.putString("moduleName", moduleName);
        params.putString("containerKey", hashCode() + "");
        ReactInstanceRegistry.getInstance().emitEvent(this.obtainReactInstanceManager().getCurrentReactContext(), "DHRNContainerOnStateChange", params);
    }

    /**
     * Holds the activity through a WeakReference, so its registration with ReactBridge does not
     * keep a destroyed activity alive.
     */
    private static class ExceptionCallback implements AnimatorStartListener {
        WeakReference<LCAiUnpackReactActivity> activityRef;

        public ExceptionCallback(LCAiUnpackReactActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onException(ReactEngine engine, page.Unit runnerApp, int reason, Exception e) {
            // The listener is called only when both it and the activity exist and no runner app
            // was passed. In that case it receives the activity's own engine and runner app, plus
            // whether the failing engine had loaded.
            RnListener listener = RnBundleManager.getInstance().getRnListener();
            Page activity = this.activityRef.get();
            if (listener != null && activity != null) {
                if (runnerApp == null) {
                    listener.onException(activity.getEngine(), activity.getRunnerApp(), new RNException(reason, "RnExceptionHelper.onException-", activity, engine != null && engine.isLoaded(), e));
                }

                // PlayerPlugin is told about a failed app with a non-empty id, but only inside the
                // same listener-and-activity check.
                if (runnerApp != null && !TextUtils.isEmpty(runnerApp.getAppId())) {
                    PlayerPlugin.onLoadFailed(runnerApp.getAppId(), runnerApp.getGrayFlag());
                }
            }

            ReactTags.rnTag.log("LCUnpackReactActivity-onException: " + e.getMessage());
            // The toast appears only when this activity is still the top of the stack, so a
            // failure in a background page stays silent.
            if (ActivityStack.getTopActivity() == this.activityRef.get()) {
                ToastUtils.show(R.string.common_network_anomaly_toast);
            }

            // The activity is finished whenever it is still referenced, even when no listener
            // exists.
            if (this.activityRef.get() != null) {
                this.activityRef.get().finish();
            }
        }
    }
}
