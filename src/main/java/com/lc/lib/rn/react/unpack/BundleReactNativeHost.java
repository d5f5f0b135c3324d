/*
 * Configures the React Native host for unpacked bundles. The JS bundle file is whatever the
 * BundleProvider returns, the main module is "index", and the package list is the one given at
 * construction. Hermes is pinned as the engine, developer support and the new architecture are
 * off, and uncaught JS exceptions go to a JsExceptionHandler built around the supplied
 * ReactEngine.
 */
package com.lc.lib.rn.react.unpack;

import android.app.Application;

import androidx.annotation.Nullable;

import com.facebook.react.JSEngineResolutionAlgorithm;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;

import java.util.List;

import exception.JsExceptionHandler;

import provider.BundleProvider;

public class BundleReactNativeHost extends DefaultReactNativeHost {
    private final Application application;
    private final ReactEngine exceptionHandlerHost;
    private final List<ReactPackage> packages;
    private final BundleProvider bundleProvider;

    protected BundleReactNativeHost(Application application, ReactEngine exceptionHandlerHost, List<ReactPackage> packages, BundleProvider bundleProvider) {
        super(application);
        this.application = application;
        this.exceptionHandlerHost = exceptionHandlerHost;
        this.packages = packages;
        this.bundleProvider = bundleProvider;
    }

    @Override
    protected ReactInstanceManagerBuilder getBaseReactInstanceManagerBuilder() {
        // Keeps the base builder from DefaultReactNativeHost with all its defaults and replaces
        // only the JS exception handler.
        ReactInstanceManagerBuilder builder = super.getBaseReactInstanceManagerBuilder();
        builder.setJSExceptionHandler(new JsExceptionHandler(exceptionHandlerHost));
        return builder;
    }

    @Nullable
    @Override
    protected String getJSBundleFile() {
        return bundleProvider.getBundleFile();
    }

    @Nullable
    @Override
    protected JSEngineResolutionAlgorithm getJSEngineResolutionAlgorithm() {
        return JSEngineResolutionAlgorithm.HERMES;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return packages;
    }

    @Nullable
    @Override
    protected Boolean isHermesEnabled() {
        return true;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected boolean isNewArchEnabled() {
        return false;
    }
}
