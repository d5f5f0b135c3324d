package com.lc.lf.api.init;

import android.app.Application;

/**
 * One piece of start-up work. It runs in each period that initPeriod lists: 0 when the
 * application is created, 2 on the splash screen, 3 on the main screen. The work itself and the
 * run-once answer are protected: only InitManager, in this package, calls them.
 */
public abstract class Init {
    protected abstract boolean doInit(Application application, int period);

    /**
     * Once it has succeeded, it is not run again in a later period.
     */
    protected abstract boolean initOnce();

    public abstract int[] initPeriod();

    public abstract boolean canAsync();

    /**
     * Higher runs first.
     */
    public abstract int priority();
}
