package com.lc.lf.api.init;

/**
 * InitManager under the name the main screen uses.
 */
public class LfInitializer {
    public static InitManager getInstance() {
        return InitManager.getInstance();
    }
}
