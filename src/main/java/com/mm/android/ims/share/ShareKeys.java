package com.mm.android.ims.share;

/**
 * Codes of the main screen's events.
 */
public final class ShareKeys {
    public static final String GO_HOME_TAB = "go_home_tab";

    private ShareKeys() {
    }
}
