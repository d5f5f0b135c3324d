package com.mm.android.ims.share;

/**
 * Codes the app shell posts when it brings the main screen back.
 */
public final class ShareConstants {
    /** The main screen's first tab, the device home. */
    public static final String DEFAULT_TARGET = ShareKeys.GO_HOME_TAB;

    private ShareConstants() {
    }
}
