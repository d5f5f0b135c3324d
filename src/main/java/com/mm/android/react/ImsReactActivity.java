/*
 * Hosts a React Native page on RNBaseActivity and supplies its package list from ReactPackages.
 * Lifecycle changes are relayed to JavaScript as "DHRNContainerOnStateChange" events and
 * configuration changes as "DHRNContainerOnConfigChange" events. Each event carries the intent's
 * "moduleName" extra and the activity hash code as container key. Permission requests from JS are
 * filtered before reaching the system: legacy storage names are removed on SDK 33 and above, and
 * media image/video names are always removed. System results are held until the next onResume,
 * then remapped to the caller's original array. Orientation starts as portrait and later follows
 * setReactOrientation through OrientationHelper.
 */
package com.mm.android.react;

import page.Page;
import app.torletor.ReactInstanceRegistry;

import logging.NamedLogger;

import reactnative.ReactTags;

import storage.JsonUtils;

import loading.LoadingDialogHelper;
import screen.ScreenUtils;

import statusbar.StatusBarUtils;

import darkmode.DarkModeUtils;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import orientation.OrientationHelper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.lc.lib.rn.react.RNBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@SensorsDataIgnoreTrackAppViewScreen
public class ImsReactActivity extends RNBaseActivity implements DefaultHardwareBackBtnHandler, Page,
        PermissionAwareActivity {

    private OrientationHelper orientationHelper;
    /**
     * Set by requestPermissions and cleared once it reports the result as handled by returning
     * true.
     */
    private PermissionListener permissionListener;
    /**
     * Holds the latest permission result until onResume runs it; a newer result replaces an unrun
     * one.
     */
    private Callback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.shopify.reactnativeperformance.b_2.b();
        orientationHelper = new OrientationHelper(this);
        orientationHelper.setEnable(true);
        // Portrait is requested before super.onCreate, so the page opens in portrait until
        // setReactOrientation changes it.
        customOrientation = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // Posting runs the status-bar update after onCreate returns, matching the icons to the
        // current dark-mode setting.
        getWindow().getDecorView().post(() -> StatusBarUtils.setDarkMode(this, DarkModeUtils.isDarkMode(this)));

    }

    /**
     * A listener that returns false stays stored and can receive a later result; one that returns
     * true is dropped.
     */
    private void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object[] objects) {
        if (this.permissionListener != null && this.permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            this.permissionListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the deferred permission result once and clears it, so a later resume does not
        // replay it.
        if (pendingCallback != null) {
            pendingCallback.invoke();
            pendingCallback = null;
        }
        sendStateEvent("OnResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendStateEvent("OnPause");
    }

    private void sendStateEvent(String event) {
        WritableMap params = Arguments.createMap();
        String moduleName = getIntent().getStringExtra("moduleName");
        params.putString("state", "DHRNContainerStateChangeEvent" + event);
        params.putString("moduleName", moduleName);
        // The hash code distinguishes several open containers showing the same module.
        params.putString("containerKey", "" + hashCode());
        ReactInstanceRegistry.getInstance().emitEvent(mReactInstanceManager.getCurrentReactContext(), "DHRNContainerOnStateChange", params);
    }

    @Override
    public List<ReactPackage> getExtrasPackage() {
        // The base list is discarded; the returned list comes entirely from ReactPackages.
        super.getExtrasPackage();
        return ReactPackages.createPackages();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NamedLogger rnTag = ReactTags.rnTag;
        rnTag.log("config===>" + JsonUtils.toJson(newConfig));
        rnTag.log("windowSize===>{w=%s,h=%s}", ScreenUtils.getWindowWidth(this), ScreenUtils.getWindowHeight(this));
        rnTag.log("screenSize===>{w=%s,h=%s}", ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(this));
        rnTag.log("orientation===>%s", getResources().getConfiguration().orientation);

        // The configuration is forwarded to the React instance manager only when one exists.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onConfigurationChanged(this, newConfig);
        }

        WritableMap params = Arguments.createMap();
        String moduleName = getIntent().getStringExtra("moduleName");
        params.putInt("orientation", getResources().getConfiguration().orientation);
        // Window sizes are converted from pixels to dp before being sent, so JS receives layout
        // units.
        params.putInt("screen_width", ScreenUtils.pxToDp(ScreenUtils.getWindowWidth(this)));
        params.putInt("screen_height", ScreenUtils.pxToDp(ScreenUtils.getWindowHeight(this)));
        params.putString("moduleName", moduleName);
        params.putString("containerKey", "" + hashCode());
        ReactInstanceRegistry.getInstance().emitEvent(mReactInstanceManager.getCurrentReactContext(), "DHRNContainerOnConfigChange", params);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return super.checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return super.checkSelfPermission(permission);
    }

    @Override
    @RequiresApi(api = 23)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The set drops duplicate names and is what gets filtered; the original array is kept for
        // the reply.
        HashSet<String> set = new HashSet<>(Arrays.asList(permissions));
        if (Build.VERSION.SDK_INT >= 33) {
            if (set.contains("android.permission.READ_EXTERNAL_STORAGE") || set.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                set.remove("android.permission.READ_EXTERNAL_STORAGE");
                set.remove("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
        if (set.contains("android.permission.READ_MEDIA_IMAGES") || set.contains("android.permission.READ_MEDIA_VIDEO")) {
            set.remove("android.permission.READ_MEDIA_IMAGES");
            set.remove("android.permission.READ_MEDIA_VIDEO");
        }
        // When filtering leaves nothing, every requested entry is reported as GRANTED at once,
        // with no system dialog and no stored listener. For example, ["READ_MEDIA_IMAGES"] gives
        // [GRANTED].
        if (set.isEmpty()) {
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Duplicates collapse in the set, and the array order follows the HashSet, so results are
        // mapped back to the caller's original order and length; filtered names report GRANTED.
        final String[] requested = permissions;
        // Example: a request of [CAMERA, READ_MEDIA_IMAGES, CAMERA] asks the system only for
        // [CAMERA]. If the system returns [DENIED], the caller receives [DENIED, GRANTED, DENIED].
        permissions = set.toArray(new String[0]);
        permissionListener = (code, perms, results) -> {
            List<String> asked = Arrays.asList(perms);
            int[] mapped = new int[requested.length];
            for (int i = 0; i < requested.length; i++) {
                int idx = asked.indexOf(requested[i]);
                // The index is bounds-checked because the system can return fewer results than
                // names, for example when the request is cancelled.
                if (idx >= 0 && idx < results.length) {
                    mapped[i] = results[idx];
                } else {
                    // A name that was actually asked for but has no result counts as DENIED. A
                    // name that was filtered out counts as GRANTED.
                    mapped[i] = set.contains(requested[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                }
            }
            return listener.onRequestPermissionsResult(code, requested, mapped);
        };
        // Calls the platform Activity method; the answer arrives in onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is not delivered here. It is stored and delivered from the next onResume,
        // after the permission dialog has closed.
        pendingCallback = args -> onPermissionResult(requestCode, permissions, grantResults, args);
    }

    @Override
    public void showLoading(String msg) {
        // The msg argument is not passed to the helper.
        LoadingDialogHelper.show(this);
    }

    @Override
    public void dismissLoading() {
        LoadingDialogHelper.dismiss();
    }

    @Override
    public void setReactOrientation(int orientation) {
        // The helper is disabled while switching, so its sensor tracking does not undo the change,
        // then re-enabled. Execution then continues to setRequestedOrientation below.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            orientationHelper.setEnable(false);
            orientationHelper.toPortrait();
            orientationHelper.setEnable(true);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientationHelper.setEnable(false);
            orientationHelper.toLandscape();
            orientationHelper.setEnable(true);
        }
        // Sensor variants switch orientation, turn on sensor-driven rotation and return without
        // calling setRequestedOrientation.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            orientationHelper.setEnable(false);
            orientationHelper.toPortrait();
            orientationHelper.enableSensor();
            return;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            orientationHelper.setEnable(false);
            orientationHelper.toLandscape();
            orientationHelper.enableSensor();
            return;
        }
        // Reached for any other value, and also after the plain portrait or landscape branch
        // above.
        setRequestedOrientation(orientation);
    }
}
