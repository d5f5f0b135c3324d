package com.mm.lc.baseplaymodule.utils

import android.app.Activity
import media.MediaChannel
import navigation.SecurityReportNavigator

/**
 * Device functions a live page's function bar offers, from the channel's abilities.
 */
object DeviceFunctionUtils {
    /** The device backs its SD card records up itself (otherwise the backup is a cloud service). */
    @JvmStatic
    fun supportsSdcardBackup(channel: MediaChannel?): Boolean = MediaPlayFuncSupportUtils.hasAbility(channel, "SDCardBackup")

    /** The channel's security report of today (the scene report). */
    @JvmStatic
    fun openSecurityReport(activity: Activity?, channel: MediaChannel?) {
        SecurityReportNavigator.openReport(activity, channel, System.currentTimeMillis(), "scene", null)
    }
}
