package com.lc.lib.rn.react.unpack;

import android.app.Application;

import app.torletor.RnBundleManager;

import rnbase.BaseBundle;

/**
 * Loads one base bundle into its engine, with the packages the bundle manager holds.
 */
public class BundleUnpacker {
    private final Application application;
    private final BaseBundle baseBundle;
    private ReactEngine engine;

    private BundleUnpacker(Application application, BaseBundle baseBundle) {
        this.application = application;
        this.baseBundle = baseBundle;
    }

    public static BundleUnpacker create(Application application, BaseBundle baseBundle) {
        return new BundleUnpacker(application, baseBundle);
    }

    /** Creates the engine (again, when reloading) and registers it. */
    public synchronized ReactEngine prepare(boolean reload) {
        if (engine == null || reload) {
            engine = new ReactEngine(application, baseBundle, RnBundleManager.getInstance().getPackages());
            ReactEngineManager.getInstance().putEngine(engine);
        }
        return engine;
    }

    public void load() {
        ReactEngine engine = prepare(false);
        if (!engine.isLoaded()) {
            engine.load();
        }
    }
}
