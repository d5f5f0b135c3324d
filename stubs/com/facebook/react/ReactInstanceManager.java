// Stand-in for React Native (com.facebook.react), a host engine no registry serves: only the members the app calls; no JavaScript engine is run.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/** Builds the context, native modules and view managers of the packages; runs no JavaScript. */
public class ReactInstanceManager {
    private final ReactInstanceManagerBuilder settings;
    private ReactApplicationContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private LifecycleState mLifecycleState;
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new ArrayList<>();

    /** Told when a context has been created. */
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    ReactInstanceManager(ReactInstanceManagerBuilder settings) {
        this.settings = settings;
        this.mCurrentActivity = settings.currentActivity;
        this.mLifecycleState = settings.initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(settings.packages);
    }

    public String getJSBundleFile() {
        return settings.jsBundleFile;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null;
    }

    /**
     * Unlike React Native, which builds the context on a background thread and loads the JS
     * bundle, this stub builds it at once on the calling thread without JavaScript, so each
     * registered listener is told before the call returns.
     */
    public synchronized void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        Context base = settings.application != null ? settings.application : mCurrentActivity;
        ReactApplicationContext context = new ReactApplicationContext(base);
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : settings.packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.registerNativeModule(module);
                module.initialize();
            }
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        context.registerNativeModule(new UIManagerModule(context, viewManagers));
        context.setCurrentActivity(mCurrentActivity);
        mCurrentReactContext = context;
        if (mLifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactInstanceEventListener listener : new ArrayList<>(mReactInstanceEventListeners)) {
            listener.onReactContextInitialized(context);
        }
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    /**
     * React Native reloads in the background; here the old context is destroyed and a new one
     * built synchronously, so listeners added to the old context do not carry over.
     */
    public void recreateReactContextInBackground() {
        destroy();
        createReactContextInBackground();
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.setCurrentActivity(activity);
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        mDefaultBackButtonImpl = null;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostPause();
        }
    }

    public void onHostDestroy() {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    /** With no JavaScript to handle it, back goes straight to the activity's default handler. */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            for (ActivityEventListener listener : mCurrentReactContext.getActivityEventListeners()) {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            for (ActivityEventListener listener : mCurrentReactContext.getActivityEventListeners()) {
                listener.onNewIntent(intent);
            }
        }
    }

    public void onConfigurationChanged(Context updatedContext, Configuration newConfig) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("didUpdateDimensions", null);
        }
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
    }
}
