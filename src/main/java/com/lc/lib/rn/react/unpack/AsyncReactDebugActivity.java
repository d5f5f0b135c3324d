/*
 * Debug counterpart of the async React screen. It reads the same intent extras and builds its
 * delegate in onCreate after restoreState, so the component name is already known. It then starts
 * the app straight away from the intent's bundle path, without waiting for an engine. Loading runs
 * loadBundleDebug, onDebugLoadResult, startApp and initView in turn, all inside onCreate. Only
 * message 257 is scheduled on the timeout handler, and lifecycle calls reach the delegate only
 * after initView sets viewReady.
 */
package com.lc.lib.rn.react.unpack;

import page.Page;
import page.Unit;

import support.BundleStore;
import support.ErrorReporter;
import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.lc.lib.rn.R;
import com.lc.lib.rn.react.bean.RnRunningApp;
import com.lc.stl.mvp.IActivityResultDispatch;

import java.util.List;

import app.dispatch2.DispatchConfig;

import app.LaunchParams;

import handler.TimeoutHandler;

import com.lc.stl.control.ILoadingControl;

import reactnative.ReactTags;

public abstract class AsyncReactDebugActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, Page, IActivityResultDispatch, ILoadingControl {

    /**
     * Holds the success flag passed to onDebugLoadResult.
     */
    protected boolean started = false;

    protected String moduleName;
    protected String moduleKey;
    protected String grayFlag;

    /**
     * Set by initView; pause, resume and destroy are forwarded to the delegate only while it is
     * true.
     */
    protected boolean viewReady = false;
    /**
     * Holds only message 257, scheduled for 10 000 ms in onCreate and removed in onDestroy.
     */
    private Handler timeoutHandler;

    /**
     * Built by restoreState from the intent extras and passed along when start failures are
     * reported.
     */
    private Unit runnerApp;

    /**
     * 上抛onActivityResult的监听列表
     */
    private final List<OnActivityResultListener> activityResultListeners = new SafeList<>();

    protected AsyncReactDebugActivity() {
    }

    /**
     * On success it starts the app, and an exception from startApp is reported with code 20; on
     * failure it only records the flag, and no timeout is cancelled here.
     */
    private void onDebugLoadResult(boolean success, String bundlePath) {
        started = success;
        if (success) {
            try {
                startApp(bundlePath);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(getEngine(), runnerApp, 20, e, this);
            }
        }
    }

    /**
     * Does nothing, so loading requests on this screen show no indicator.
     */
    @Override
    public void showLoading() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().putExtra("containerKey", hashCode() + "");
        getIntent().putExtra("nativeHost", DispatchConfig.getInstance().getSchemeConfig().getScheme());

        setContentView(R.layout.activity_react_native);
        restoreState(getIntent().getExtras());
        // The delegate is created only here, after restoreState, so getMainComponentName already
        // returns the module name taken from the intent.
        reactDelegate = createReactDelegate();
        // The launch options already include the containerKey and nativeHost extras written above.
        reactDelegate.setLaunchOptions(getIntent().getExtras());
        timeoutHandler = new TimeoutHandler(AsyncReactDebugActivity.this);
        timeoutHandler.sendEmptyMessageDelayed(257, 10000);
        loadBundleDebug(this::onDebugLoadResult);
    }

    /**
     * Binds RapidClickGuard with the delegate's host, the module key and the intent's bundle path,
     * then reports success synchronously without waiting for engine readiness. getReactNativeHost
     * reads reactDelegate, so this must run after the delegate is created.
     */
    protected void loadBundleDebug(LoadCallback taskRunner) {
        final String bundlePath = getBundlePath();
        RapidClickGuard.bind(this, RapidClickGuard.from(getReactNativeHost()), getModuleKey(), bundlePath, false);
        taskRunner.onResult(true, bundlePath);
    }

    /**
     * Null until onCreate assigns it; onBackPressed checks for null, but the key, permission and
     * result handlers do not.
     */
    private AsyncReactActivityDelegate reactDelegate;

    /**
     * Returns the {@link ReactActivityDelegate} that drives the React lifecycle of this activity.
     * Subclasses can override this to provide a custom implementation.
     */
    protected AsyncReactActivityDelegate createReactDelegate() {
        return new AsyncReactActivityDelegate(this, getMainComponentName());
    }

    @Nullable
    protected String getMainComponentName() {
        return moduleName;
    }

    @Override
    public String getGrayFlag() {
        return grayFlag;
    }

    @Override
    public String getModuleKey() {
        return moduleKey;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public Unit getRunnerApp() {
        return runnerApp;
    }

    @Override
    public void addOnActivityResultListener(OnActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    @Override
    public void removeOnActivityResultListener(OnActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    /**
     * Uses the ReactAppHolder host rather than the delegate's. Its current React context goes
     * straight to emitBundleChanged, which dereferences it, so the context must already exist
     * here.
     */
    protected void startApp(String bundlePath) {
        BundleChangeEmitter.emitBundleChanged(ReactAppHolder.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), bundlePath);
        initView();
    }

    /**
     * Sets the activity result and stores the data under the request id for finish to publish.
     */
    @Override
    public void setResultBundle(int resultCode, Bundle data) {
        setResult(resultCode, new Intent().putExtras(data));
        String requestId = getIntent().getStringExtra("extra_request_id");
        BundleStore.put(requestId, data);
    }

    /**
     * A null bundle becomes an empty one, which gives a null key and name and an empty gray flag,
     * version and hash. The runner receives only hash, version and the unpack flag, not the gray
     * flag, bundle id or base version.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        this.moduleKey = savedInstanceState.getString("moduleKey");
        this.moduleName = savedInstanceState.getString("moduleName");
        this.grayFlag = savedInstanceState.getString("grayFlag", "");
        String version = savedInstanceState.getString("bundleVersion", "");
        String bundleHash = savedInstanceState.getString("bundleHash", "");
        runnerApp = new RnRunningApp.Builder(moduleKey, moduleName, getBundlePath())
            .bundleHash(bundleHash)
            .bundleVersion(version)
            .unpack(true)
            .builder();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (viewReady) {
            reactDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the only scheduled message before teardown.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(257);
            timeoutHandler = null;
        }
        super.onDestroy();
        // The delegate is destroyed only if initView built a view.
        if (viewReady) {
            reactDelegate.onDestroy();
        }
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate is called first, then registered listeners under the list's lock, then
        // visible fragments; null or hidden fragments are only logged.
        super.onActivityResult(requestCode, resultCode, data);
        reactDelegate.onActivityResult(requestCode, resultCode, data);
        synchronized (activityResultListeners) {
            for (OnActivityResultListener listener : activityResultListeners) {
                if (listener != null) {
                    listener.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment.isVisible()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    } else {
                        ReactTags.rnTag.error("fragment is not visible ,tag=%s", fragment.getTag());
                    }
                } else {
                    ReactTags.rnTag.error("fragment is null");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (reactDelegate != null) {
            reactDelegate.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate gets the key first; default handling runs only if the delegate does not
        // consume it.
        return reactDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return reactDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!reactDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        reactDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {
        reactDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return reactDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    /**
     * After super.finish, the bundle stored by setResultBundle is posted as LaunchParams and then
     * removed from BundleStore.
     */
    @Override
    public void finish() {
        super.finish();
        // 注意：如果耗时，应该在线程里执行，执行结束后回调消除
        String requestId = getIntent().getStringExtra("extra_request_id");
        Bundle bundle = (Bundle) BundleStore.get(requestId);
        EventBus.getDefault().post(new LaunchParams(requestId, bundle));
        BundleStore.remove(requestId);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (viewReady) {
            reactDelegate.onResume();
        }
    }

    /**
     * Reads the delegate, so it works only after onCreate.
     */
    protected final ReactNativeHost getReactNativeHost() {
        return reactDelegate.getReactNativeHost();
    }

    /**
     * Unlike the non-debug screen, no timeout message is cancelled here; message 257 stays pending
     * until onDestroy.
     */
    protected void initView() {
        reactDelegate.onCreate(null);
        viewReady = true;
        reactDelegate.onResume();
    }

    @Override
    public String getBundlePath() {
        // refreshing is absent here, so this is always the path from the launch intent.
        return getIntent().getStringExtra("bundlePath");
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
