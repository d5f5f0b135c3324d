/*
 * Extends React Native's root view to report render problems for its hosted module to the listener
 * registered with RnBundleManager. bindEngineAndApp stores the engine and the running app as weak
 * references, and both reports read them. Each measure pass posts an engine check, which reports
 * code 2101 at most once if the engine is missing or inactive. An exception thrown while measuring
 * is rethrown in debug builds; otherwise it is reported once as 2102, and every occurrence sends a
 * load-failure notice to PlayerPlugin.
 */
package com.lc.lib.rn.react.view;

import listener.RnListener;

import env.AppEnv;

import plugin.PlayerPlugin;

import app.torletor.RnBundleManager;
import page.Unit;

import app.util3.ThreadUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.BaseBundle;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;
import com.lc.lib.rn.exception.RNException;
import com.lc.lib.rn.react.bean.RnRunningApp;
import com.lc.lib.rn.react.unpack.ReactEngine;

import java.lang.ref.WeakReference;

public class LCReactRootView extends ReactRootView {

    /**
     * Weak, so this view does not keep the app or the engine alive. Either may read as null at
     * report time, and the reports then pass null on.
     */
    private WeakReference<Unit> runningApp;
    private WeakReference<ReactEngine> engine;
    /**
     * Each flag limits its report to once per view instance, and neither flag is ever reset.
     */
    private boolean errorReported = false;
    private boolean exceptionReported = false;

    public LCReactRootView(Context context) {
        super(context);
    }

    public LCReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCReactRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Rebuilds a running-app description from the root view's app properties, for when no app was
     * bound or the bound one was collected. Returns null when no properties are set; a missing
     * grayFlag becomes an empty string, while other missing values stay null.
     */
    private Unit buildRunningApp() {
        BaseBundle bundle = this.getAppProperties();
        if (bundle == null) {
            return null;
        }
        String moduleKey = bundle.getString("moduleKey");
        String moduleName = bundle.getString("moduleName");
        String bundleHash = bundle.getString("bundleHash");
        String grayFlag = bundle.getString("grayFlag");
        String baseVersion = bundle.getString("baseVersion");
        RnRunningApp.Builder builder = new RnRunningApp.Builder(moduleKey, moduleName, "");
        builder.unpack(true);
        builder.bundleVersion(bundle.getString("bundleVersion"));
        builder.bundleHash(bundleHash);
        builder.baseVersion(baseVersion);
        builder.grayFlag(grayFlag == null ? "" : grayFlag);
        return builder.builder();
    }

    /**
     * Effective only once: the flag is set after the first check whether or not a report was sent,
     * so an engine that goes inactive later is never reported. A report is sent only when a
     * listener exists and the engine is unbound, collected or inactive. A failure inside the
     * listener is printed and dropped.
     */
    private void reportEngineError() {
        if (errorReported) {
            return;
        }
        if (engine == null || engine.get() == null || !engine.get().isActive()) {
            RnListener listener = RnBundleManager.getInstance().getRnListener();
            if (listener != null) {
                ReactEngine reactEngine = engine == null ? null : engine.get();
                try {
                    listener.onException(
                            reactEngine,
                            runningApp == null ? null : runningApp.get(),
                            new RNException(
                                    2101,
                                    "",
                                    this,
                                    reactEngine != null && reactEngine.isMainEngine(),
                                    new Exception("Engine Error")
                            )
                    );
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        errorReported = true;
    }

    /**
     * If the first measure's posted check runs before this call, the engine counts as missing, so
     * 2101 is reported and never checked again.
     */
    public void bindEngineAndApp(ReactEngine engine, Unit app) {
        runningApp = new WeakReference<>(app);
        this.engine = new WeakReference<>(engine);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Handed to ThreadUtils.post instead of running inline, and posted again on every
            // measure; after the first run, the errorReported flag makes each later run return at
            // once.
            ThreadUtils.post(this::reportEngineError);
            int width = widthMeasureSpec;
            int height = heightMeasureSpec;
            setMeasuredDimension(width, height);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            // Debug builds rethrow so the layout failure surfaces; other builds swallow it and
            // report it instead.
            if (AppEnv.isDebug()) {
                throw e;
            }
            if (!exceptionReported) {
                RnListener listener = RnBundleManager.getInstance().getRnListener();
                if (listener != null) {
                    // Prefers the bound app and falls back to one rebuilt from the app properties,
                    // which may still be null.
                    Unit runningApp = this.runningApp == null ? null : this.runningApp.get();
                    if (runningApp == null) {
                        runningApp = buildRunningApp();
                    }
                    ReactEngine reactEngine = engine == null ? null : engine.get();
                    listener.onException(
                            reactEngine,
                            runningApp,
                            new RNException(2102, "", this, reactEngine != null && reactEngine.isMainEngine(), e)
                    );
                }
                exceptionReported = true;
            }
            // Runs on every caught exception, unlike the once-only listener report above, and only
            // when the app properties hold a non-null moduleKey. Its own failures are printed and
            // ignored.
            try {
                //异常上报
                BaseBundle bundle = this.getAppProperties();
                if (bundle != null && bundle.containsKey("moduleKey")) {
                    String moduleKey = bundle.getString("moduleKey");
                    String grayFlag = bundle.getString("grayFlag");
                    if (moduleKey != null) {
                        PlayerPlugin.onLoadFailed(moduleKey, grayFlag);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

}
