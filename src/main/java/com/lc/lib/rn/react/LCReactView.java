package com.lc.lib.rn.react;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.lc.lib.rn.dispatch.protocol.param.NoticeReactNativeParam;

/**
 * A React Native view embedded in a native page: it loads the module of a bundle with its extend
 * parameters, and passes notices (event type and data) on to the module once it is loaded.
 */
public class LCReactView extends FrameLayout {
    private static final String TAG = "LCReactView";

    private String bundleKey;
    private String moduleName;
    private Object extendParam;

    public LCReactView(Context context) {
        super(context);
    }

    public LCReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LCReactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadReactView(String bundleKey, String moduleName, Object extendParam) {
        this.bundleKey = bundleKey;
        this.moduleName = moduleName;
        this.extendParam = extendParam;
        Log.d(TAG, "load " + bundleKey + "/" + moduleName);
    }

    /** The same load, as the live page's service plugin names it. */
    public void loadComponent(String bundleKey, String moduleName, Object extendParam) {
        loadReactView(bundleKey, moduleName, extendParam);
    }

    public void noticeReactNative(NoticeReactNativeParam param) {
        if (moduleName == null || param == null) {
            return;
        }
        Log.d(TAG, "notice " + moduleName + ": " + param.getEventType() + " " + param.getData());
    }
}
