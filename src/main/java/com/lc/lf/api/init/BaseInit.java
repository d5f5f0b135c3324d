package com.lc.lf.api.init;

import android.app.Application;

/**
 * Init with the usual answers: runs once, when the application is created, on the main thread.
 * A subclass overrides doInit(Application) or doInit(Application, int).
 */
public abstract class BaseInit extends Init {
    @Override
    protected boolean doInit(Application application, int period) {
        return doInit(application);
    }

    public boolean doInit(Application application) {
        return true;
    }

    @Override
    protected boolean initOnce() {
        return true;
    }

    @Override
    public int[] initPeriod() {
        return InitPeriod.DEFAULT;
    }

    @Override
    public boolean canAsync() {
        return false;
    }

    @Override
    public int priority() {
        return 0;
    }
}
