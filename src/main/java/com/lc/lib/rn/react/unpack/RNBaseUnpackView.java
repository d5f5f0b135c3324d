/*
 * Hosts a React Native module inside a FrameLayout, loading it from a downloaded bundle cache and
 * attaching it to a shared React engine. loadModule stores the launch arguments and either
 * downloads the bundle first (then loads it with source code 22) or loads the given cache directly
 * (code 20). loadFromCache builds the running-app descriptor and calls loadAndAttach, which waits
 * for the engine, attaches, and leads to startReactApp, where the root view is created and host
 * lifecycle events are forwarded. A forced update detected during loading can lead to
 * reloadIfCached, which rebuilds the descriptor and calls unloadAndRun to swap engines and tear
 * down the old root view. runnerApp, engine, bundleArgs, reactDelegate and appStarted are shared
 * across these steps, so loadModule must run before any of them.
 */
package com.lc.lib.rn.react.unpack;

import network.PlayNetworkCallback;

import app.ModuleConfig;
import app.torletor.DownloadOption;
import page.IRnView;
import app.torletor.ReactInstanceRegistry;
import app.torletor.RnLauncher;
import page.Unit;

import support.ErrorReporter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.lc.lib.rn.R;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam;
import com.lc.lib.rn.download.RNConstants;
import com.lc.lib.rn.react.bean.RNBundleCache;
import com.lc.lib.rn.react.bean.RnRunningApp;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import bridge.json.ActivityHolder;
import rnview.RecordMapper;

import com.lc.stl.control.ILoadingControl;
import rnbundle.BundleInfo;
import hooks.DownloadStateListener;
import bundlecache.BundleCacheManager;
import appcontext.AppContextHolder;
import app.torletor.UpdateGuard;
import darkmode.DarkModeUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public abstract class RNBaseUnpackView extends FrameLayout implements IRnView, RecordMapper, ILoadingControl {

    /**
     * Mirrors the success flag of the last load or reload result; a failed result leaves the app
     * unstarted.
     */
    protected boolean ready = false;
    /**
     * Set only once startReactApp has added a root view; unloadAndRun reads it to decide whether
     * an old root view must be paused, destroyed and removed.
     */
    protected boolean appStarted = false;
    /**
     * Rebuilt from the bundle cache on every load or reload; the getters below return an empty
     * string while it is still null.
     */
    private Unit runnerApp;
    private View loadingView;
    private View refreshView;
    private TextView refreshButton;
    private LifecycleEventObserver lifecycleObserver;
    /**
     * Created lazily by getEngine and replaced by switchEngine; it is volatile because getEngine
     * uses double-checked locking on it.
     */
    private volatile ReactEngine engine;
    /**
     * A new delegate is created on each start, and host resume, pause and destroy events go to
     * whichever one is current.
     */
    private BackgroundTask reactDelegate;
    /**
     * Holds the caller's Bundle itself, which is filled with launch metadata and later passed to
     * the delegate.
     */
    private Bundle bundleArgs;
    /**
     * Overwritten from the "showBackground" extra in loadModule; it decides whether the loading
     * overlay gets a tinted or a transparent background.
     */
    private boolean showBackground = true;
    private final Context context;
    private String moduleName;

    public RNBaseUnpackView(@NonNull Context context) {
        this(context, null);
    }

    public RNBaseUnpackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to FragmentActivity here and in several methods, so this view can only
     * live in a FragmentActivity. The observer is only created here; startReactApp registers it.
     */
    public RNBaseUnpackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        com.shopify.reactnativeperformance.b_2.b();
        FragmentActivity activity = (FragmentActivity) context;
        lifecycleObserver = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME -> {
                        Log.d("RNBaseUnpackView", "onResume: ");
                        if (reactDelegate != null)
                            reactDelegate.onHostResume();
                    }
                    case ON_PAUSE -> {
                        Log.d("RNBaseUnpackView", "onPause: ");
                        // Pause and destroy are forwarded only when the instance manager's current
                        // activity is this view's activity, so a view in another activity cannot
                        // pause a shared instance. Resume is always forwarded.
                        if (reactDelegate != null && isCurrentActivity())
                            reactDelegate.onHostPause();
                    }
                    case ON_DESTROY -> {
                        Log.d("RNBaseUnpackView", "onDestroy: ");
                        if (reactDelegate != null && isCurrentActivity())
                            reactDelegate.onHostDestroy();
                        // The observer unregisters itself after destroy, so it never outlives the
                        // activity.
                        activity.getLifecycle().removeObserver(this);
                    }
                }
            }
        };
    }

    /**
     * Reads the manager's private current-activity field by reflection and compares it with this
     * view's activity. With no delegate, no manager, or a reflection failure it returns true, so
     * callers then fall back to forwarding the event.
     */
    private boolean isCurrentActivity() {
        if (reactDelegate != null && reactDelegate.getReactInstanceManager() != null) {
            ReactInstanceManager reactInstanceManager = reactDelegate.getReactInstanceManager();
            try {
                // The instance manager keeps its current activity in a private field
                Field mCurrentActivity = ReactInstanceManager.class.getDeclaredField("mCurrentActivity");
                mCurrentActivity.setAccessible(true);
                Activity activity = (Activity) mCurrentActivity.get(reactInstanceManager);
                return activity == getActivity();
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }


    @Override
    public final List<ReactPackage> getExtrasPackage() {
        return null;
    }

    /**
     * Called by the load callback. Only a successful result starts the app; an exception from the
     * start is sent to ErrorReporter with the source code and does not propagate.
     */
    private void onLoadResult(int from, boolean success, String errorMsg) {
        ready = success;
        if (ready) {
            try {
                startReactApp();
            } catch (Exception ex) {
                ErrorReporter.getInstance().report(getEngine(), runnerApp, from, ex, this);
                return;
            }
        }
    }

    /**
     * Counterpart of onLoadResult for the reload path reached through unloadAndRun.
     */
    private void onUnpackResult(int from, boolean success, String errorMsg) {
        ready = success;
        if (ready) {
            try {
                startReactApp();
            } catch (Exception ex) {
                ErrorReporter.getInstance().report(getEngine(), runnerApp, from, ex, this);
                return;
            }
        }
    }

    /**
     * Deferred through runWhenReady when the engine was not ready yet, so attachment happens on
     * readiness; the result is always reported as success with the current bundle path.
     */
    private void awaitEngineAndAttach(ReactEngine initEngine, LoadCallback callback) {
        initEngine.attach(getActivity(), runnerApp, false);
        callback.onResult(true, getBundlePath());
    }

    /**
     * Same as awaitEngineAndAttach, but it reads the engine field when it runs, which after
     * switchEngine is the new engine.
     */
    private void attachCurrentEngine(LoadCallback callback) {
        engine.attach(getActivity(), runnerApp, false);
        callback.onResult(true, getBundlePath());
    }

    @SensorsDataInstrumented
    private void onRefreshClick(String bundleName, String moduleName, Bundle bundle, View v) {
        loadModule(bundleName, moduleName, null, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onRefreshRetryClick(String bundleName, String moduleName, Bundle bundle, View v) {
        loadModule(bundleName, moduleName, null, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The first call inflates the refresh layout and centres it. Later calls only show it again
     * and rebind the button, so a retry uses the arguments of the most recent failure.
     */
    private void showRefreshView(String bundleName, String moduleName, Bundle bundle) {
        if (this.refreshView == null) {
            refreshView = View.inflate(getContext(), R.layout.layout_rn_refresh, null);
            if (refreshView != null) {
                refreshButton = refreshView.findViewById(R.id.rn_refresh);
                refreshButton.setOnClickListener(v -> onRefreshClick(bundleName, moduleName, bundle, v));
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addView(refreshView, params);
            }
        } else {
            refreshView.setVisibility(VISIBLE);
            refreshButton.setOnClickListener(v -> onRefreshRetryClick(bundleName, moduleName, bundle, v));
        }
    }

    /**
     * from == 22 means the bundle has just been downloaded by loadModule, so the background update
     * check is skipped. Any other code starts a download whose listener may trigger a reload once
     * it finishes. In both cases attachment then waits for engine readiness.
     */
    protected void loadAndAttach(int from, LoadCallback callback) {
        ReactEngine initEngine = getEngine();
        ModuleConfig runningConfig = new ModuleConfig(runnerApp.getAppId(), runnerApp.getGrayFlag());
        runningConfig.setBaseVersion(runnerApp.getBaseVersion());
        runningConfig.setModuleName(moduleName);
        if (from != 22) {
            RnLauncher.downloadWithCallback(getActivity(), runningConfig, new DownloadStateListener() {
                // Set in onStart and read in onDownloadSuccess; it marks that the downloaded
                // bundle must be installed by reloading the running app.
                boolean needPatchInstall = false;

                @Override
                public void onStart(RNConstants.DownLoadBundleScene scene, DownloadOption option) {
                    // Applies only to forced updates. If UpdateGuard refuses to proceed, the
                    // loading overlay is shown until the download ends; either refusal or
                    // requiresReload marks the app for a reload.
                    if (option.forceUpdate()) {
                        UpdateGuard downloadPlan = new UpdateGuard();
                        if (!downloadPlan.canProceed(option, runningConfig)) {
                            needPatchInstall = true;
                            showLoading();
                            return;
                        }
                        if (downloadPlan.requiresReload(option, runningConfig)) {
                            needPatchInstall = true;
                        }
                    }
                }

                @Override
                public void onDownloadSuccess(RNConstants.DownLoadBundleScene scene, DownloadOption option) {
                    // For a forced update it re-reads the cache from disk. Nothing is reloaded if
                    // no cache exists or BundleInfo.isNewerVersion(oldVersion, newVersion) holds,
                    // or if no reload was marked or the bundle file is missing. Every branch ends
                    // by hiding the overlay.
                    if (option.forceUpdate()) {
                        IBundleCache oldCache = BundleCacheManager.getBundleCache(runningConfig);
                        IBundleCache cache = IBundleCache.findBundleCacheWithoutRAM(AppContextHolder.getContext(), getRunnerApp());
                        if (cache == null) {
                            dismissLoading();
                            return;
                        }
                        if (oldCache != null && BundleInfo.isNewerVersion(oldCache.getVersion(), cache.getVersion())) {
                            dismissLoading();
                            return;
                        }
                        if (needPatchInstall && new File(cache.getBundlePath()).exists()) {
                            reloadIfCached(runningConfig, cache);
                        }
                    }
                    dismissLoading();
                }

                @Override
                public void onDownloadFail(RNConstants.DownLoadBundleScene scene, String failedLevel, String failedInfo) {
                    dismissLoading();
                }

                @Override
                public void onDownloadProgress(int downloadProgress) {

                }
            });
        }

        // If the engine is not ready, attachment is queued and this call returns without
        // reporting; otherwise it attaches now and reports success at once.
        if (!initEngine.isReady()) {
            initEngine.runWhenReady(() -> awaitEngineAndAttach(initEngine, callback));
            return;
        }
        initEngine.attach(getActivity(), runnerApp, false);
        callback.onResult(true, getBundlePath());
    }

    /**
     * Switches to the engine for the new runnerApp first. Then, if an app was already started, it
     * pauses and destroys the old delegate when this activity is current, removes its root view
     * and unregisters the observer, which startReactApp registers again. Teardown errors are only
     * printed, so the reload still goes on.
     */
    protected void unloadAndRun(LoadCallback callback) {
        try {
            switchEngine(runnerApp);
            if (appStarted && isCurrentActivity()) {
                reactDelegate.onHostPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appStarted) {
            try {
                if (isCurrentActivity()) {
                    reactDelegate.onHostDestroy();
                }
                removeView(reactDelegate.getReactRootView());
                ((FragmentActivity) context).getLifecycle().removeObserver(lifecycleObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!engine.isReady()) {
            engine.runWhenReady(() -> attachCurrentEngine(callback));
            return;
        }
        engine.attach(getActivity(), runnerApp, false);
        callback.onResult(true, getBundlePath());
    }

    /**
     * If the current engine is active and has the same base version as the new app, it is kept.
     * Otherwise the engine for the new app is fetched or created, and the old one is unbound from
     * the new app only when the base versions differ. Either way "business_need_load" is 1 when
     * the engine has not yet loaded the app and 0 otherwise, for example 1 for the first module
     * opened on a freshly created engine. bundleArgs must already be set by loadModule.
     */
    public void switchEngine(Unit newApp) {
        if (engine.isActive() && TextUtils.equals(engine.getCurrentApp().getBaseVersion(), newApp.getBaseVersion())) {
            bundleArgs.putInt("business_need_load",
                    engine.findApp(newApp) == null ? 1 : 0);
            return;
        }
        ReactEngine getEngine = ReactEngineManager.getInstance().getOrCreateEngine(newApp);
        if (!TextUtils.equals(getEngine.getCurrentApp().getBaseVersion(), engine.getCurrentApp().getBaseVersion())) {
            engine.unbind(newApp);
        }
        engine = getEngine;
        bundleArgs.putInt("business_need_load",
                getEngine.findApp(newApp) == null ? 1 : 0);
    }

    /**
     * Writes engine timing, bundle identity, gray flag and a "dark"/"light" theme flag into
     * bundleArgs before the delegate is built from them. A failure while filling them is only
     * printed, so the launch still goes on. The local moduleName comes from runnerApp, not the
     * field.
     */
    protected void startReactApp() {
        String moduleName = runnerApp.getModuleName();
        try {
            bundleArgs.putLong("base_start_ms", getEngine().getTiming().getStartTime());
            bundleArgs.putLong("base_end_ms", getEngine().getTiming().getEndTime());
            bundleArgs.putString("moduleKey", getModuleKey());
            bundleArgs.putString("bundleHash", runnerApp.getHash());
            bundleArgs.putString("bundleVersion", runnerApp.getBundleVersion());
            bundleArgs.putString("grayFlag", runnerApp.getGrayFlag());
            bundleArgs.putString("ext_dark_mode", getActivity() != null && DarkModeUtils.isDarkMode(getActivity()) ? "dark" : "light");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReactEngine reactEngine = getEngine();
        reactDelegate = new BackgroundTask(getActivity(), reactEngine.getReactNativeHost(), moduleName, bundleArgs);
        reactDelegate.bind(reactEngine, runnerApp);
        // loadApp must run before getReactRootView, otherwise there is no view to add.
        reactDelegate.loadApp();
        View rootView = reactDelegate.getReactRootView();
        if (rootView != null) {
            addView(rootView);
            // The React root view fills this view.
            rootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The observer is added only after an app has started, so lifecycle forwarding never sees
        // a null delegate from this path.
        try {
            ((FragmentActivity) context).getLifecycle().addObserver(lifecycleObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        appStarted = true;
    }

    @Override
    public void dismissLoading() {
        if (loadingView != null)
            loadingView.setVisibility(GONE);
    }

    @Override
    public void loadModule(String moduleKey, String moduleName, IBundleCache iBundleCache, Bundle bundle) {
        bundleArgs = bundle;
        ModuleConfig runningConfig = new ModuleConfig(moduleKey, "");
        runningConfig.setModuleName(moduleName);
        this.moduleName = BundleInfo.resolveModuleName(runningConfig, iBundleCache);
        if (refreshView != null) {
            refreshView.setVisibility(GONE);
        }
        // Read before showLoading below, so the overlay colour already reflects this call's
        // choice.
        showBackground = bundle.getBoolean("showBackground");
        bundle.remove("showBackground");
        if (iBundleCache == null) {
            showLoading();
            RnLauncher.downloadInSceneWithCallback(ActivityHolder.getCurrentActivity(), runningConfig, RNConstants.DownLoadBundleScene.downLoad, new DownloadStateListener() {
                @Override
                public void onStart(RNConstants.DownLoadBundleScene scene, DownloadOption option) {

                }

                @Override
                public void onDownloadSuccess(RNConstants.DownLoadBundleScene scene, DownloadOption option) {
                    dismissLoading();
                    IBundleCache cache = IBundleCache.findBundleCacheWithoutRAM(context, runningConfig);
                    if (cache != null) {
                        loadFromCache(runningConfig, cache, 22);
                    }
                }

                @Override
                public void onDownloadFail(RNConstants.DownLoadBundleScene scene, String failedLevel, String failedInfo) {
                    dismissLoading();
                    showRefreshView(moduleKey, moduleName, bundle);
                }

                @Override
                public void onDownloadProgress(int downloadProgress) {

                }
            });
        } else {
            loadFromCache(runningConfig, iBundleCache, 20);
        }
    }

    @Override
    public void sendNoticeEvent(NoticeReactNativeParam param) {
        if (runnerApp == null) {
            return;
        }
        ReactApplication application = getEngine();
        if (application != null) {
            ReactInstanceRegistry.getInstance().emitEvent(application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), param.getEventType(), param.getData());
        }
    }

    @Override
    public Activity getActivity() {
        return (Activity) context;
    }

    @Override
    public ReactEngine getEngine() {
        if (engine == null) {
            synchronized (this) {
                if (engine == null) {
                    engine = IRnView.super.getEngine();
                }
            }
        }
        return engine;
    }

    @Override
    public String getGrayFlag() {
        if (runnerApp == null) return "";
        return runnerApp.getGrayFlag();
    }

    @Override
    public String getModuleKey() {
        if (runnerApp == null) return "";
        return runnerApp.getAppId();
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
    public String getBundlePath() {
        if (runnerApp == null)
            return "";
        return runnerApp.getBundlePath();
    }

    @Override
    public void release() {
        try {
            if (reactDelegate != null) {
                reactDelegate.unloadApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(String text) {
        if (loadingView == null) {
            loadingView = View.inflate(getContext(), R.layout.layout_rn_progress, null);
            if (loadingView != null) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addView(loadingView, params);
            }
        } else {
            loadingView.setVisibility(VISIBLE);
        }
        // The tinted colour is used when showBackground is true, and transparent otherwise; this
        // is re-applied on every show.
        if (showBackground && loadingView != null) {
            loadingView.setBackgroundColor(getContext().getColor(R.color.c54_50));
        } else if (loadingView != null) {
            loadingView.setBackgroundColor(getContext().getColor(R.color.transparent));
        }

    }

    @Override
    public void showLoading() {
        if (loadingView == null) {
            loadingView = View.inflate(getContext(), R.layout.layout_rn_progress, null);
            if (loadingView != null) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                addView(loadingView, params);
            }
        } else {
            loadingView.setVisibility(VISIBLE);
        }

        if (showBackground && loadingView != null) {
            loadingView.setBackgroundColor(getContext().getColor(R.color.c54_50));
        } else if (loadingView != null) {
            loadingView.setBackgroundColor(getContext().getColor(R.color.transparent));
        }
    }


    /**
     * A null cache is replaced with an empty RNBundleCache, so the builder still gets a value from
     * each getter. The new descriptor (marked unpack) is published to PlayNetworkCallback before
     * attaching, and `from` is carried through to error reporting.
     */
    protected void loadFromCache(BundleInfo info, IBundleCache cache, int from) {
        if (cache == null) {
            cache = new RNBundleCache();
        }
        this.moduleName = BundleInfo.resolveModuleName(info, cache);
        runnerApp = new RnRunningApp.Builder(info.getAppId(), moduleName, cache.getBundlePath()).grayFlag(cache.getGrayFlag())
                .bundleHash(cache.getBundleHash()).bundleVersion(cache.getVersion())
                .bundleId(cache.bundleId()).baseVersion(cache.getBaseVersion()).unpack(true).builder();
        PlayNetworkCallback.update(runnerApp);
        loadAndAttach(from, (success, bundlePath) -> onLoadResult(from, success, bundlePath));
    }

    /**
     * Builds the descriptor the same way as loadFromCache, but runs it through unloadAndRun so the
     * currently running app is torn down and the engine may be switched.
     */
    protected void reloadBundle(BundleInfo info, IBundleCache cache, int from) {
        if (cache == null) {
            cache = new RNBundleCache();
        }
        this.moduleName = BundleInfo.resolveModuleName(info, cache);
        runnerApp = new RnRunningApp.Builder(info.getAppId(), moduleName, cache.getBundlePath()).grayFlag(cache.getGrayFlag())
                .bundleHash(cache.getBundleHash()).bundleVersion(cache.getVersion())
                .bundleId(cache.bundleId()).baseVersion(cache.getBaseVersion()).unpack(true).builder();
        PlayNetworkCallback.update(runnerApp);
        unloadAndRun((success, bundlePath) -> onUnpackResult(from, success, bundlePath));

    }

    @Override
    public void reloadIfCached(BundleInfo info, IBundleCache cache) {
        if (cache != null && (new File(cache.getBundlePath()).exists())) {
            this.moduleName = BundleInfo.resolveModuleName(info, cache);
            reloadBundle(info, cache, 20);
        }
    }

    @Override
    public void onEvent(int what, Bundle result) {

    }
}
