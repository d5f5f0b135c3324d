package com.lc.lib.rn.react.unpack

import appcontext.AppContextHolder
import com.mm.android.react.ReactNativeInit

/**
 * Makes sure the React Native engines of the unpacked bundles are loaded, for a page opened from
 * outside the app's start (a home-screen widget): they are loaded once, as the splash loads them.
 */
object UnpackManager {
    @JvmStatic
    fun init() {
        if (ReactEngineManager.getInstance().getEngines().isEmpty()) {
            ReactNativeInit.reinitLoader(AppContextHolder.getApplication())
        }
    }
}
