package com.lc.lib.rn.react.unpack;

import android.text.TextUtils;

import app.torletor.RnBundleManager;

import java.util.ArrayList;
import java.util.List;

import com.lc.lib.rn.cache.IBundleCache;

import page.Unit;
import rnbundle.BundleInfo;
import rninit.RnInit;
import rnbase.BaseBundle;

/**
 * The React Native engines of the process, one per base bundle version.
 */
public class ReactEngineManager {
    private static final ReactEngineManager INSTANCE = new ReactEngineManager();

    private final List<ReactEngine> engines = new ArrayList<>();

    public static ReactEngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<ReactEngine> getEngines() {
        return new ArrayList<>(engines);
    }

    public synchronized List<ReactEngine> getActiveEngines() {
        List<ReactEngine> active = new ArrayList<>();
        for (ReactEngine engine : engines) {
            if (engine.isActive()) {
                active.add(engine);
            }
        }
        return active;
    }

    /** The engine takes the place of one of the same base version. */
    public synchronized void putEngine(ReactEngine engine) {
        for (int i = 0; i < engines.size(); i++) {
            if (TextUtils.equals(engines.get(i).getBaseBundle().getBaseVersion(), engine.getBaseBundle().getBaseVersion())) {
                engines.set(i, engine);
                return;
            }
        }
        engines.add(engine);
    }

    /**
     * The engine of the base version the app needs (or the first engine, when the app names none);
     * made and loaded from the registered base bundle when there is none yet.
     */
    public synchronized ReactEngine getOrCreateEngine(Unit app) {
        return engineFor(app == null ? null : app.getBaseVersion());
    }

    /** The engine a bundle's page runs on: that of the base version its cache names. */
    public synchronized ReactEngine getEngine(BundleInfo bundleInfo, IBundleCache cache) {
        return engineFor(cache == null ? bundleInfo.getBaseVersion() : cache.getBaseVersion());
    }

    /** A bundle runs unpacked (on a shared engine with its base bundle) once an engine is there. */
    public static boolean isUnpacked(IBundleCache cache) {
        return cache != null && UnpackConfig.isEnabled();
    }

    private ReactEngine engineFor(String baseVersion) {
        for (ReactEngine engine : engines) {
            if (baseVersion == null || baseVersion.equals(engine.getBaseBundle().getBaseVersion())) {
                return engine;
            }
        }
        BaseBundle baseBundle = RnBundleManager.getInstance().getBundleInfo(baseVersion);
        if (baseBundle == null) {
            baseBundle = BaseBundle.of(baseVersion, null);
        }
        ReactEngine engine = new ReactEngine(RnInit.getApplication(), baseBundle, RnBundleManager.getInstance().getPackages());
        engines.add(engine);
        engine.load();
        return engine;
    }
}
