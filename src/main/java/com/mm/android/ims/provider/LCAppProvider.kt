package com.mm.android.ims.provider

/**
 * App-wide state the other modules ask the app about.
 */
class LCAppProvider {
    companion object {
        /**
         * True while the start-up ad is on screen.
         */
        var showingAdvert: Boolean = false
    }
}
