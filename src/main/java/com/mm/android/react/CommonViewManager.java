/*
 * Registers a React Native view manager that exposes LCReactNativeView to JavaScript under the
 * string returned by getName. Each view is built against the Activity found by unwrapping the
 * themed React context. Three props are forwarded unchanged to setters on the view: a module key,
 * a module name and a map of extra parameters.
 */
package com.mm.android.react;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.lc.lib.rn.react.view.LCReactNativeView;

public class CommonViewManager extends SimpleViewManager<LCReactNativeView> {
    ReactApplicationContext mCallerContext;

    public CommonViewManager(ReactApplicationContext context) {
        mCallerContext = context;
    }

    /**
     * Finds the Activity by checking the context itself, then the ThemedReactContext's base
     * context, then that base's own base context. Returns null when none of those three is an
     * Activity.
     */
    private static Activity getActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ThemedReactContext) {
            Context baseContext = ((ThemedReactContext) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            } else if (baseContext instanceof ContextWrapper) {
                Context innerContext = ((ContextWrapper) baseContext).getBaseContext();
                if (innerContext instanceof Activity) {
                    return (Activity) innerContext;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript refers to this component by this exact string, so renaming it breaks every JS
        // side that requires the native component.
        return "LCRNView";
    }

    @ReactProp(name = "moduleKey")
    public void setModuleKey(LCReactNativeView view, String key) {
        // The key is passed through String.valueOf, so a null key is logged as "null" instead of
        // throwing.
        Log.d("moduleKey....111", String.valueOf(key));
        view.setModuleKey(key);
    }

    @ReactProp(name = "moduleName")
    public void setModuleName(LCReactNativeView view, String name) {
        view.setModuleName(name);
    }

    @ReactProp(name = "props")
    public void setProps(LCReactNativeView view, ReadableMap props) {
        // The whole props map goes to the view as its extend parameter, with no filtering or
        // copying here.
        view.setExtendParam(props);
    }

    @NonNull
    @Override
    protected LCReactNativeView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // If no Activity is found, null is passed to the view constructor as is.
        Activity activity = getActivityFromContext(reactContext);
        return new LCReactNativeView(activity);
    }
}
