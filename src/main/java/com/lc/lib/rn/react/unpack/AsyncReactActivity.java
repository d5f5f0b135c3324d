/*
 * Hosts one React Native screen whose bundle is loaded asynchronously. onCreate copies module,
 * version and bundle-path extras from the launch intent into a runner description, starts a
 * timeout handler and registers the page under its request id. It then waits for the shared
 * ReactEngine before attaching and building the React view through AsyncReactActivityDelegate.
 * refreshBundle follows the same path with a newly cached bundle and tears down the current view
 * first. Key, permission and result events go straight to the delegate, but pause, resume and
 * destroy reach it only after viewReady is set.
 */
package com.lc.lib.rn.react.unpack;

import network.PlayNetworkCallback;

import page.Page;
import app.torletor.PageRegistry;
import page.Unit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import orientation.OrientationHelper;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.lc.lib.rn.R;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.react.bean.RnRunningApp;
import com.lc.stl.mvp.IActivityResultDispatch;

import java.lang.reflect.Field;
import java.util.List;

import task.TaskRunner;

import app.dispatch2.DispatchConfig;

import statusbar.StatusBarConfig;
import statusbar.StatusBarHelper;

import reactnative.ReactTags;

import support.BundleStore;
import support.ErrorReporter;
import org.greenrobot.eventbus.EventBus;

import app.LaunchParams;

import rnbundle.BundleInfo;

import handler.TimeoutHandler;

public abstract class AsyncReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, Page, IActivityResultDispatch {

    /**
     * Filled from the launch intent by restoreState and replaced by refreshBundle; moduleName is
     * also what getMainComponentName returns.
     */
    protected String moduleName;
    protected String moduleKey;
    protected String grayFlag;
    /**
     * Description of the running bundle (key, name, path, version, hash, base version); rebuilt by
     * restoreState and refreshBundle, and handed to the engine on every attach.
     */
    protected Unit runnerApp;

    private String extBundleId;

    private OrientationHelper orientationHelper;

    /**
     * Holds the success flag of the initial load, set in onLoadResult.
     */
    protected boolean started = false;

    /**
     * Holds the success flag of the latest bundle refresh, set in onRefreshResult.
     */
    protected boolean refreshed = false;

    /**
     * Becomes true once initView has created the React view; pause, resume and destroy are
     * forwarded to the delegate only while it is true.
     */
    protected boolean viewReady = false;
    /**
     * Holds the delayed messages 258 and 257 scheduled in onCreate; it is nulled in onDestroy,
     * which stops cancelTimeout from touching it.
     */
    private Handler timeoutHandler;

    /**
     * Request id from the launch intent; this page is registered under it in PageRegistry and
     * removed again in onDestroy.
     */
    protected String requestId;
    /**
     * 上抛onActivityResult的监听列表
     */
    private final List<OnActivityResultListener> activityResultListeners = new SafeList<>();

    protected AsyncReactActivity() {
    }

    /**
     * Reports whether the React instance manager currently has this activity attached. A missing
     * delegate, host or manager, or a failed reflective read, yields true, so the caller still
     * pauses the delegate.
     */
    private boolean isCurrentActivity(AsyncReactActivityDelegate delegate) {
        if (delegate == null || delegate.getReactNativeHost() == null || delegate.getReactNativeHost().getReactInstanceManager() == null) {
            return true;
        }
        ReactInstanceManager manager = delegate.getReactNativeHost().getReactInstanceManager();
        Activity current;
        try {
            // ReactInstanceManager keeps the attached activity in a private field
            Field temp = ReactInstanceManager.class.getDeclaredField("mCurrentActivity");
            temp.setAccessible(true);
            current = (Activity) temp.get(manager);
            // Identity comparison: if another screen sharing the same instance manager is
            // attached, this is false.
            return current == this;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation helper and portrait lock are set up before super.onCreate; onPause,
        // onResume and onAttachedToWindow all expect this helper to exist.
        orientationHelper = new OrientationHelper(AsyncReactActivity.this.getActivity());
        orientationHelper.setEnable(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Status bar styling is applied before super.onCreate and before the content view is set.
        applyStatusBarStyle();
        super.onCreate(savedInstanceState);
        // The container key and native host go into the intent before its extras are copied as
        // launch options, so the React app receives both.
        getIntent().putExtra("containerKey", hashCode() + "");
        getIntent().putExtra("nativeHost", DispatchConfig.getInstance().getSchemeConfig().getScheme());
        reactDelegate.setLaunchOptions(getIntent().getExtras());

        setContentView(R.layout.activity_react_native);
        // Reads module and bundle fields from the intent extras rather than from
        // savedInstanceState, so a recreated activity starts again from its launch intent.
        restoreState(getIntent().getExtras());
        startTimeoutHandler();
        requestId = getIntent().getStringExtra("extra_request_id");
        // Other code can look this page up by its request id; onDestroy removes it with the same
        // id.
        PageRegistry.getInstance().putPage(requestId, this);
        PlayNetworkCallback.update(runnerApp);
        // If the engine is already ready, onLoadResult runs synchronously here; otherwise it runs
        // later from the engine's ready callback.
        loadAppWhenReady(this::onLoadResult);
    }

    /**
     * Parses the statusBarStyle extra; an absent or non-numeric value leaves -1. The base color,
     * dark font turned off and no system-window fitting are always configured, and the window
     * color is always set. The config is applied only for a parsed value: "3" or "4" adds a white
     * bar color, "5" clears the title bar and makes the bar transparent, "0" clears the title bar,
     * and any other number such as "7" applies just the base settings.
     */
    protected void applyStatusBarStyle() {
        String flag = getIntent().getStringExtra("statusBarStyle");
        int statusBarStyle = -1;
        try {
            statusBarStyle = Integer.parseInt(flag);
        } catch (Exception e) {
        }
        StatusBarConfig config = StatusBarHelper.with(this);
        config.statusBarColor(ContextCompat.getColor(this, com.lc.lib.rn.R.color.c43))
              .statusBarDarkFont(false)
              .fitsSystemWindows(false);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, com.lc.lib.rn.R.color.c43));

        if (statusBarStyle != -1) {
            switch (statusBarStyle) {
                case 3:
                case 4:
                    config.barColor(Color.WHITE);
                    break;
                case 5:
                    config.titleBar(null);
                    config.transparentBar();
                    break;
                case 0:
                    config.titleBar(null);
                    break;
                default:
                    break;
            }
            config.apply();
        }
    }

    /**
     * 开始RN框架
     */
    protected final void loadApp(String appKey) {
        // If loadApp fails, the app key is logged and the screen is closed.
        try {
            reactDelegate.loadApp(appKey);
        } catch (Exception e) {
            e.printStackTrace();
            ReactTags.rnTag.error("RN Start Error：appKey=" + appKey);
            finish();
        }
    }

    /**
     * Created while the instance is being constructed, before onCreate runs.
     */
    private final AsyncReactActivityDelegate reactDelegate = createReactDelegate();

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

    /**
     * Switches the screen to a new bundle. It records the path on runnerApp, pauses the existing
     * React view (only if this activity is attached) and destroys it, then gives the delegate the
     * updated runner. Finally it attaches the engine, now or once the engine is ready, and reports
     * success with the given path.
     */
    protected void startRunner(LoadCallback taskRunner, String bundlePath) {
        runnerApp.setBundlePath(bundlePath);
        try {
            // Pause failures are swallowed so that teardown still reaches onDestroy below.
            if (viewReady && isCurrentActivity(reactDelegate)) {
                reactDelegate.onPause();
            }
        } catch (Exception e) {
        }
        // viewReady stays true here; the callback's initView rebuilds the view and sets it again.
        if (viewReady) {
            reactDelegate.onDestroy();
        }
        reactDelegate.setRunnerApp(getRunnerApp());
        PlayNetworkCallback.update(runnerApp);
        // With a ready engine, attach and call back synchronously; otherwise
        // completeLoadWithBundle does the same two steps later.
        if (reactDelegate.getReactEngine().isReady()) {
            reactDelegate.getReactEngine().attach(this, runnerApp, false);
            taskRunner.onResult(true, bundlePath);
        } else {
            reactDelegate.getReactEngine().runWhenReady(() -> completeLoadWithBundle(taskRunner, bundlePath));
        }
    }

    /**
     * Deferred half of startRunner; it passes the caller's bundle path rather than the one in the
     * intent.
     */
    private void completeLoadWithBundle(LoadCallback runner, String bundlePath) {
        reactDelegate.getReactEngine().attach(AsyncReactActivity.this, runnerApp, false);
        runner.onResult(true, bundlePath);
    }

    /**
     * Deferred half of loadAppWhenReady; it reports the bundle path that the intent holds when the
     * engine becomes ready.
     */
    private void completeLoad(ReactEngine engine, LoadCallback taskRunner) {
        engine.attach(AsyncReactActivity.this, runnerApp, false);
        taskRunner.onResult(true, getBundlePath());
    }


    /**
     * Callback for the initial load. If starting the view throws, the error is reported with code
     * 20 and the loading state is cleared, the same as when the load itself failed. A clean start
     * clears it through initView instead.
     */
    private void onLoadResult(boolean success, String bundlePath) {
        started = success;
        if (success) {
            try {
                startReactApp(bundlePath);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(getEngine(), runnerApp, 20, e, this);
                cancelTimeout();
            }
        } else {
            cancelTimeout();
        }
    }

    /**
     * Callback for refreshBundle. Failures are reported with code 21, and unlike onLoadResult the
     * timeout is left untouched.
     */
    private void onRefreshResult(boolean success, String bundlePath) {
        refreshed = success;
        if (success) {
            try {
                startReactApp(bundlePath);
                ReactTags.rnTag.debug("refreshUpdateRN-runApp(%s)", runnerApp);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(getEngine(), runnerApp, 21, e, this);
            }
        }
    }

    /**
     * Schedules message 258 after 800 ms and message 257 after 10 000 ms on a TimeoutHandler bound
     * to this activity; cancelTimeout removes only 258, and onDestroy removes 257.
     */
    private void startTimeoutHandler() {
        timeoutHandler = new TimeoutHandler(this);
        Message message = new Message();
        message.what = 258;
        timeoutHandler.sendMessageDelayed(message, 800);
        timeoutHandler.sendEmptyMessageDelayed(257, 10000);
    }


    /**
     * The bundle-changed event is emitted only when a React context already exists; without one
     * the event is skipped but the view is still created.
     */
    protected void startReactApp(String bundlePath) {
        ReactInstanceManager instanceManager = reactDelegate.getReactNativeHost().getReactInstanceManager();
        ReactContext reactContext = instanceManager.getCurrentReactContext();
        if (reactContext != null) {
            BundleChangeEmitter.emitBundleChanged(reactContext, bundlePath);
        }
        initView();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The delegate is created with no saved state and resumed straight away, so the new view
     * becomes active even if the activity's own onResume has already run.
     */
    protected void initView() {
        reactDelegate.onCreate(null);
        viewReady = true;
        // Once the view exists, the pending message 258 and the loading indicator are cleared.
        cancelTimeout();
        reactDelegate.onResume();
    }

    /**
     * Attaches this screen's runner to the shared engine and reports the intent's bundle path,
     * either at once if the engine is ready or through completeLoad when it becomes ready.
     */
    protected void loadAppWhenReady(LoadCallback taskRunner) {
        ReactEngine engine = reactDelegate.getReactEngine();
        if (!engine.isReady()) {
            engine.runWhenReady(() -> completeLoad(engine, taskRunner));
        } else {
            engine.attach(AsyncReactActivity.this, runnerApp, false);
            taskRunner.onResult(true, getBundlePath());
        }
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
     * Replaces the running bundle with one from the cache. It updates module key, name and bundle
     * id, copies the cache's path, hash, version, id and base version into the intent extras,
     * rebuilds runnerApp, and restarts through startRunner with onRefreshResult.
     */
    @Override
    public void refreshBundle(BundleInfo info, IBundleCache rnCache) {
        ReactTags.rnTag.debug("refreshUpdateRN--->" + info);

        com.shopify.reactnativeperformance.b_2.b();
        moduleKey = info.getAppId();
        moduleName = BundleInfo.resolveModuleName(info, rnCache);
        this.extBundleId = rnCache.bundleId();
        // getExtras returns a separate Bundle, so the edited bundle has to be put back into the
        // intent before getBundlePath sees the new path.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("bundlePath", rnCache.getBundlePath());
        bundle.putString("bundleHash", rnCache.getBundleHash());
        bundle.putString("bundleVersion", rnCache.getVersion());
        bundle.putString("ext_bundle_id", extBundleId);
        bundle.putString("baseVersion", rnCache.getBaseVersion());
        bundle.putString("passName", "network");
        getIntent().putExtras(bundle);
        // By this point getBundlePath already returns the cached path written just above.
        runnerApp = new RnRunningApp.Builder(moduleKey, moduleName, getBundlePath())
            .bundleVersion(rnCache.getVersion())
            .grayFlag(grayFlag)
            .bundleHash(rnCache.getBundleHash())
            .bundleId(rnCache.bundleId())
            .baseVersion(rnCache.getBaseVersion())
            .unpack(true)
            .builder();
        startRunner(this::onRefreshResult, rnCache.getBundlePath());
    }

    /**
     * Sets the activity result and also stores the data under the request id, so that finish can
     * publish it.
     */
    @Override
    public void setResultBundle(int resultCode, Bundle data) {
        setResult(resultCode, new Intent().putExtras(data));
        String requestId = getIntent().getStringExtra("extra_request_id");
        BundleStore.put(requestId, data);
    }

    /**
     * Takes whatever Bundle it is given; onCreate passes the intent extras. A null bundle is
     * replaced by an empty one, so every field falls back to its default: null key, name and
     * bundle id, empty gray flag, version and hash, and base version "0.62".
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        this.moduleKey = savedInstanceState.getString("moduleKey");
        this.moduleName = savedInstanceState.getString("moduleName");
        this.grayFlag = savedInstanceState.getString("grayFlag", "");
        this.extBundleId = savedInstanceState.getString("ext_bundle_id");
        String version = savedInstanceState.getString("bundleVersion", "");
        String bundleHash = savedInstanceState.getString("bundleHash", "");
        String idleV = savedInstanceState.getString("baseVersion", "0.62");
        runnerApp = new RnRunningApp.Builder(moduleKey, moduleName, getBundlePath())
            .bundleVersion(version)
            .grayFlag(grayFlag)
            .bundleHash(bundleHash)
            .baseVersion(idleV)
            .bundleId(extBundleId)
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
        orientationHelper.onPause();
        if (viewReady) {
            try {
                if (isCurrentActivity(reactDelegate)) {
                    reactDelegate.onPause();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only message 257 is removed here; nulling the field turns any later cancelTimeout into a
        // no-op.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(257);
            timeoutHandler = null;
        }
        super.onDestroy();
        // The delegate is destroyed only if initView created a view.
        if (viewReady) {
            reactDelegate.onDestroy();
        }
        PageRegistry.getInstance().removePage(requestId);
        TaskRunner.remove("protocol_mqtt_request");
    }

    /**
     * Dispatch order is the delegate first, then registered listeners under the list's lock, then
     * each visible fragment; null or hidden fragments are only logged.
     */
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        if (reactDelegate == null) {
            return super.onKeyDown(keyCode, event);
        }
        // The delegate gets the event first; the activity's default handling runs only if the
        // delegate does not consume it.
        return reactDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (reactDelegate == null) {
            return super.onKeyUp(keyCode, event);
        }
        return reactDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // super.onNewIntent runs only when the delegate reports that it did not handle the intent.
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
        if (reactDelegate == null) {
            return super.onKeyDown(keyCode, event);
        }
        return reactDelegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        orientationHelper.onAttached();
    }

    /**
     * super.finish runs first. Whatever setResultBundle stored under this request id is then
     * posted as LaunchParams on the default EventBus, and the stored entry is removed.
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
        orientationHelper.onResume();
        if (viewReady) {
            reactDelegate.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (reactDelegate != null) {
            reactDelegate.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Single source for the bundle path; refreshBundle rewrites this extra.
     */
    @Override
    public String getBundlePath() {
        return getIntent().getStringExtra("bundlePath");
    }

    /**
     * Portrait and landscape switch orientation with the helper disabled, re-enable it, and then
     * still fall through to setRequestedOrientation. The sensor variants switch to the matching
     * fixed orientation, turn on sensor following and return early, so setRequestedOrientation is
     * never called for them. Any other value, such as SCREEN_ORIENTATION_UNSPECIFIED, goes
     * straight to setRequestedOrientation.
     */
    @Override
    public void setReactOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            orientationHelper.setEnable(false);
            orientationHelper.toPortrait();
            orientationHelper.setEnable(true);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientationHelper.setEnable(false);
            orientationHelper.toLandscape();
            orientationHelper.setEnable(true);
        }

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
        setRequestedOrientation(orientation);
    }

    /**
     * Does nothing once onDestroy has nulled the handler or the activity is destroyed; otherwise
     * removes only the short-delay message 258 and dismisses loading.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null && !isDestroyed()) {
            timeoutHandler.removeMessages(258);
            dismissLoading();
        }
    }
}
