/*
 * Saves and reads a boolean flag per user and device in the preference store. The key is a fixed
 * prefix followed by the user id and then the device id.
 */
package com.mm.lc.baseplaymodule.utils

import appcontext.AppContextHolder
import app.host.UserSession
import storage.PreferenceStore

object GuideCache {
    fun isGuideShown(deviceId: String): Boolean {
        val userId = UserSession.getInstance().userId
        return PreferenceStore.getInstance(AppContextHolder.getAppContext()).getBoolean("guide_for_vr$userId$deviceId")
    }

    fun setGuideShown(deviceId: String, isShown: Boolean) {
        val userId = UserSession.getInstance().userId
        // This must build the same key as isGuideShown so the flag it writes is the one that is
        // read.
        PreferenceStore.getInstance(AppContextHolder.getAppContext()).putBoolean("guide_for_vr$userId$deviceId", isShown)
    }
}
