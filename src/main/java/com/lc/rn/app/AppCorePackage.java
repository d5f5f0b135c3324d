package com.lc.rn.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.mm.android.react.CommonViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * React package of the app's own native modules for the JavaScript pages (none is registered while no
 * JavaScript engine runs) and of its own native view, LCRNView, a React view hosting another module.
 */
public class AppCorePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new CommonViewManager(reactContext));
        return viewManagers;
    }
}
