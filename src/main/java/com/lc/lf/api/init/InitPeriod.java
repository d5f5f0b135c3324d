package com.lc.lf.api.init;

/**
 * The start-up periods an Init can run in.
 */
public final class InitPeriod {
    public static final int APPLICATION = 0;
    public static final int SPLASH = 2;
    public static final int MAIN = 3;

    /**
     * When the application is created.
     */
    public static final int[] DEFAULT = {APPLICATION};

    private InitPeriod() {
    }
}
