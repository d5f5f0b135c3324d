// Stand-in for React Native (com.facebook.react), a host engine no registry serves: only the members the app calls; no JavaScript engine is run.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class UIManagerModule implements NativeModule {
    private final ReactApplicationContext mReactContext;
    private final ViewManagerRegistry mViewManagerRegistry;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        mReactContext = reactContext;
        mViewManagerRegistry = new ViewManagerRegistry(viewManagers);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public ViewManagerRegistry getViewManagerRegistry_DO_NOT_USE() {
        return mViewManagerRegistry;
    }
}
