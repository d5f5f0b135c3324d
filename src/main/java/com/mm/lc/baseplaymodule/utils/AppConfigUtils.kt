package com.mm.lc.baseplaymodule.utils

import config.AppConfigHolder

/** The app's config as the playback page asks it: whether the app offers cloud storage (and its event pictures). */
object AppConfigUtils {
    @JvmStatic
    fun isEnabled(): Boolean = AppConfigHolder.getInstance().isCloudEnabled()
}
