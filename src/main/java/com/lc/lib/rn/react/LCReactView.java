package com.lc.lib.rn.react;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lc.lib.rn.R;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam;
import com.lc.lib.rn.react.unpack.UnpackReactView;

import app.ModuleConfig;
import app.torletor.RnBundleManager;
import page.IRnView;
import rnview.RecordMapper;

/**
 * A React Native view embedded in a native page: it loads the module of a bundle with its extend
 * parameters (as the pages get them, a JSON "extendParam") in an unpacked React view (the debug
 * view in debug mode or with isDebug), and passes notices (event type and data) on to the module.
 */
public class LCReactView extends FrameLayout {
    private static final String TAG = "LCReactView";

    private final boolean debugMode;
    private RecordMapper reactView;

    public LCReactView(Context context) {
        this(context, null);
    }

    public LCReactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LCReactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LCReactView);
        debugMode = typedArray.getBoolean(R.styleable.LCReactView_isDebug, false);
        typedArray.recycle();
    }

    public void loadReactView(String bundleKey, String moduleName, Object extendParam) {
        Log.d(TAG, "load " + bundleKey + "/" + moduleName);
        if (reactView == null) {
            if (RnBundleManager.getInstance().isDebugFor(bundleKey) || debugMode) {
                reactView = new LCDebugReactView(getContext());
            } else {
                reactView = new UnpackReactView(getContext());
            }
            addView((View) reactView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        Bundle bundle = new Bundle();
        if (extendParam != null) {
            bundle.putString("extendParam", new Gson().toJson(extendParam));
        }
        IBundleCache cache = IBundleCache.findBundleCache(getContext(), new ModuleConfig(bundleKey, ""));
        reactView.loadModule(bundleKey, moduleName, cache, bundle);
    }

    /** Loads the bundle's module into this view (the picture settings page's name). */
    public void startRNView(String bundleKey, String moduleName, Object extendParam) {
        loadReactView(bundleKey, moduleName, extendParam);
    }

    /** The same load, as the record edit page names it. */
    public void loadModule(String bundleKey, String moduleName, Object extendParam) {
        loadReactView(bundleKey, moduleName, extendParam);
    }

    /** The same load, as the live page's service plugin names it. */
    public void loadComponent(String bundleKey, String moduleName, Object extendParam) {
        loadReactView(bundleKey, moduleName, extendParam);
    }

    public void noticeReactNative(NoticeReactNativeParam param) {
        if (param == null || !(reactView instanceof IRnView)) {
            return;
        }
        ((IRnView) reactView).sendNoticeEvent(param);
    }

    /** The same notice, as the professional page's service plugin sends it. */
    public void sendNotice(NoticeReactNativeParam param) {
        noticeReactNative(param);
    }
}
