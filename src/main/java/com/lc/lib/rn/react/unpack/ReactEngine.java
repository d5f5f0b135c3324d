package com.lc.lib.rn.react.unpack;

import android.app.Activity;
import android.app.Application;

import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

import page.Unit;

import provider.BundleProvider;
import rnbase.BaseBundle;
import rnbus.BusDispatcher;

/**
 * One React Native runtime: the host of a base bundle (one React Native version) with the app's
 * packages. It is loaded once; the pages of that version then run in it.
 */
public class ReactEngine implements BundleProvider, ReactApplication {
    private final BaseBundle baseBundle;
    private final BundleReactNativeHost reactNativeHost;
    private boolean loaded;
    private final List<Runnable> whenReady = new ArrayList<>();
    private Unit currentApp;
    /** The apps whose bundles this engine has loaded (each attached once), the last one at the end. */
    private final List<Unit> apps = new ArrayList<>();
    private final Timing timing = new Timing();

    public ReactEngine(Application application, BaseBundle baseBundle, List<ReactPackage> packages) {
        this.baseBundle = baseBundle;
        this.reactNativeHost = new BundleReactNativeHost(application, this, packages, this);
    }

    @Override
    public String getBundleFile() {
        return baseBundle.getBundleName();
    }

    public BaseBundle getBaseBundle() {
        return baseBundle;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /** Builds the host's context from the base bundle and the packages, once; then runs what waited. */
    public void load() {
        synchronized (this) {
            timing.startTime = System.currentTimeMillis();
        }
        reactNativeHost.getReactInstanceManager().addReactInstanceEventListener(context -> {
            List<Runnable> waiting;
            synchronized (this) {
                if (loaded) {
                    return;
                }
                timing.endTime = System.currentTimeMillis();
                loaded = true;
                waiting = new ArrayList<>(whenReady);
                whenReady.clear();
            }
            for (Runnable runnable : waiting) {
                runnable.run();
            }
        });
        reactNativeHost.getReactInstanceManager().createReactContextInBackground();
    }

    public boolean isReady() {
        return loaded;
    }

    /** Runs now when the engine is ready, else once it is loaded. */
    public void runWhenReady(Runnable runnable) {
        synchronized (this) {
            if (!loaded) {
                whenReady.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    /** runWhenReady under the launcher's name for it. */
    public void whenReady(Runnable runnable) {
        runWhenReady(runnable);
    }

    /** The page's app becomes the engine's current one; a reload rebuilds the context. */
    public void attach(Activity activity, Unit app, boolean reload) {
        currentApp = app;
        if (app != null) {
            synchronized (apps) {
                apps.remove(findApp(app));
                apps.add(app);
            }
        }
        if (reload) {
            reactNativeHost.getReactInstanceManager().recreateReactContextInBackground();
        }
    }

    /** The app this engine has loaded with the same module from the same bundle, or null. */
    public Unit findApp(Unit app) {
        synchronized (apps) {
            for (Unit attached : apps) {
                if (TextUtils.equals(attached.getAppId(), app.getAppId())
                        && TextUtils.equals(attached.getBundlePath(), app.getBundlePath())) {
                    return attached;
                }
            }
        }
        return null;
    }

    /** The app's module leaves this engine (it runs on another one now), whichever bundle it had. */
    public void unbind(Unit app) {
        synchronized (apps) {
            for (int i = apps.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(apps.get(i).getAppId(), app.getAppId())) {
                    apps.remove(i);
                }
            }
        }
        if (currentApp != null && TextUtils.equals(currentApp.getAppId(), app.getAppId())) {
            currentApp = null;
        }
    }

    /** When the engine's last load started and ended. */
    public Timing getTiming() {
        return timing;
    }

    public Unit getCurrentApp() {
        return currentApp;
    }

    /** The app running in this engine (the one last attached); before any page, its base bundle. */
    public Unit getRunningApp() {
        if (currentApp != null) {
            return currentApp;
        }
        return new Unit(baseBundle.getAppId(), null, baseBundle.getBundleName(), null, baseBundle.getBaseVersion());
    }

    /** The apps running in this engine: the one attached, if any. */
    public List<Unit> getRunningApps() {
        List<Unit> apps = new ArrayList<>();
        if (currentApp != null) {
            apps.add(currentApp);
        }
        return apps;
    }

    /** The main engine is the first one the app made. */
    public boolean isMainEngine() {
        List<ReactEngine> engines = ReactEngineManager.getInstance().getEngines();
        return !engines.isEmpty() && engines.get(0) == this;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isInitialized() {
        return loaded && reactNativeHost.getReactInstanceManager().getCurrentReactContext() != null;
    }

    public boolean isActive() {
        return isInitialized();
    }

    /**
     * An exception of this engine's JavaScript goes to the listeners of the bus, with no running app
     * and reason 0, as a failure of the engine itself.
     */
    public void onException(Exception e) {
        BusDispatcher.getInstance().dispatchException(this, null, 0, e);
    }

    /** The times in milliseconds of an engine's load. */
    public static class Timing {
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
