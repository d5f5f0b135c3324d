/*
 * Hosts a React Native module inside a FrameLayout: once a module key, a module name and a
 * launch-parameter map are all known, it creates one inner react view and asks it to load the
 * module. Each of the three setters stores its value and calls loadReactView when the other two
 * are present, so whichever setter runs last starts the load, and any later setter call reloads.
 * The inner view type is chosen on the first load, from the global debug switch or this view's
 * isDebug attribute, and that instance is reused afterwards.
 */
package com.lc.lib.rn.react.view;

import app.ModuleConfig;
import app.torletor.RnBundleManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.lc.lib.rn.R;
import com.lc.lib.rn.cache.IBundleCache;
import com.lc.lib.rn.react.LCDebugReactView;
import com.lc.lib.rn.react.unpack.UnpackReactView;
import com.shopify.reactnativeperformance.b_2;

import rnview.RecordMapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LCReactNativeView extends FrameLayout {

    /**
     * Created on the first loadReactView call and kept for the life of this view. It must also be
     * a ViewGroup, because it is cast to one before being added as a child.
     */
    private RecordMapper reactView;
    private String moduleName;
    private String moduleKey;
    /**
     * Read from the LCReactView isDebug XML attribute in the constructor. When true, the debug
     * react view is used even if global debugging is off.
     */
    private boolean debugMode = false;

    /**
     * Starts non-null, so the extendParam != null checks in setModuleKey and setModuleName pass
     * even before setExtendParam has been called. Every method of this map answers with false,
     * zero or null.
     */
    private ReadableMap extendParam = new ReadableMap() {
        @Override
        public boolean hasKey(@NonNull String name) {
            return false;
        }

        @Override
        public boolean isNull(@NonNull String name) {
            return false;
        }

        @Override
        public boolean getBoolean(@NonNull String name) {
            return false;
        }

        @Override
        public double getDouble(@NonNull String name) {
            return 0;
        }

        @Override
        public int getInt(@NonNull String name) {
            return 0;
        }

        @Nullable
        @Override
        public String getString(@NonNull String name) {
            return null;
        }

        @Nullable
        @Override
        public ReadableArray getArray(@NonNull String name) {
            return null;
        }

        @Override
        public long getLong(@NonNull String name) {
            return 0;
        }

        @Nullable
        @Override
        public ReadableMap getMap(@NonNull String name) {
            return null;
        }

        @NonNull
        @Override
        public Dynamic getDynamic(@NonNull String name) {
            return null;
        }

        @NonNull
        @Override
        public ReadableType getType(@NonNull String name) {
            return null;
        }

        @NonNull
        @Override
        public ReadableMapKeySetIterator keySetIterator() {
            return null;
        }

        @NonNull
        @Override
        public HashMap<String, Object> toHashMap() {
            return null;
        }

        @NonNull
        @Override
        public Iterator<Map.Entry<String, Object>> getEntryIterator() {
            return null;
        }
    };

    public LCReactNativeView(@NonNull Context context) {
        this(context, null);
    }

    public LCReactNativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LCReactNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the LCReactView styleable and recycles the TypedArray right afterwards, as Android
        // requires. When no attrs are given, the default false is kept.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LCReactView);
        debugMode = typedArray.getBoolean(R.styleable.LCReactView_isDebug, false);
        typedArray.recycle();
    }

    /**
     * Builds or reuses the inner react view, converts extendParam into a Bundle and loads the
     * module. On a repeat call the existing child is removed first, because addView throws if the
     * view still has this parent. Any exception during conversion, cache lookup or loading is only
     * logged.
     */
    public void loadReactView(String moduleKey, String moduleName, ReadableMap extendParam) {
        b_2.b();
        Log.d("229083....111", "moduleKey:" + moduleKey + ",moduleName:" + moduleName + " ,extendParam:" + (extendParam != null));
        if (reactView == null) {
            // The view type is fixed at first load, so changing debug mode later does not affect
            // an existing instance.
            if (RnBundleManager.getInstance().isDebugEnabledGlobally() || debugMode) {
                reactView = new LCDebugReactView(getContext());
            } else {
                reactView = new UnpackReactView(getContext());
            }
        } else {
            removeAllViews();
        }

        Bundle bundle = new Bundle();
        try {
            // A null map yields an empty Bundle, so the module still loads, just with no launch
            // arguments.
            HashMap<String, Object> stringObjectHashMap = extendParam == null ? new HashMap<>() : extendParam.toHashMap();
            Log.d("229083....111", "stringObjectHashMap:" + stringObjectHashMap);

            // Every value keeps its type (string, number, boolean, map, list or null), as the
            // module's launch arguments read them (e.g. getBoolean("showBackground")).
            for (String key : stringObjectHashMap.keySet()) {
                bundle.putSerializable(key, (Serializable) stringObjectHashMap.get(key));
            }
            IBundleCache cache = IBundleCache.findBundleCache(getContext(), new ModuleConfig(moduleKey, ""));
            // Copies only this view's width and height to the child; for example, MATCH_PARENT by
            // 400 becomes MATCH_PARENT by 400. Without params here, the child keeps the params it
            // already has, or gets FrameLayout defaults on addView.
            if (this.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                ((ViewGroup) reactView).setLayoutParams(new LayoutParams(layoutParams.width, layoutParams.height));
            }
            addView((ViewGroup) reactView);
            reactView.loadModule(moduleKey, moduleName, cache, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("229083....111", "Exception: " + e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("LCReactNativeView", "onMeasure: " + MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Stores the map and reloads only when both key and name are non-empty. A null map is stored
     * and passed on as empty, and once null is stored, later setModuleKey or setModuleName calls
     * no longer start a load.
     */
    public void setExtendParam(ReadableMap extendParam) {
        Log.d("229083....111", String.valueOf(extendParam != null));
        this.extendParam = extendParam;
        if (!TextUtils.isEmpty(moduleKey) && !TextUtils.isEmpty(moduleName)) {
            loadReactView(moduleKey, moduleName, extendParam);
        }
    }

    /**
     * Loads only when a module name is already set and extendParam is non-null. Calling this
     * before setModuleName just stores the key.
     */
    public void setModuleKey(String moduleKey) {
        Log.d("229083....111", String.valueOf(moduleKey));
        this.moduleKey = moduleKey;
        Log.d("229083setModuleKey....", String.valueOf(moduleKey));
        if (extendParam != null && !TextUtils.isEmpty(moduleName)) {
            Log.d("229083===", String.valueOf(moduleKey));
            loadReactView(moduleKey, moduleName, extendParam);
        }
    }

    /**
     * Counterpart of setModuleKey: loads when a key is already set. With the initial extendParam,
     * setting both key and name is enough to start a load.
     */
    public void setModuleName(String moduleName) {
        Log.d("229083....111", String.valueOf(moduleName));
        this.moduleName = moduleName;
        if (extendParam != null && !TextUtils.isEmpty(moduleKey)) {
            loadReactView(moduleKey, moduleName, extendParam);
        }
    }
}
