package com.lc.lf.api.init;

import android.app.Application;

/**
 * One piece of start-up work. It runs in each period that initPeriod lists: 0 when the
 * application is created, 2 on the splash screen, 3 on the main screen.
 */
public interface Init {
    boolean doInit(Application application, int period);

    /**
     * Once it has succeeded, it is not run again in a later period.
     */
    boolean initOnce();

    int[] initPeriod();

    boolean canAsync();

    /**
     * Higher runs first.
     */
    int priority();
}
