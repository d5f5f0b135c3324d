/*
 * Sets how long BaseDialogView waits before dismissing, reading the value from LocalCache.
 */
package app.init4

import android.app.Application
import app.init4.AppBaseInit
import com.lc.lib.coroutine.createLazyScope
import app.device.router.RouterKeys
import storage.LocalCache
import storage.PreferenceStore
import base.BaseDialogView
import utils.LocalStorageUtils

class ToolbarInit : AppBaseInit() {
    private val lazyCoroutineScope by createLazyScope()
    override fun doInit(application: Application): Boolean {
        val isLaunchAppFromTool = PreferenceStore.getInstance().getBoolean("isLaunchAppFromTool", false)
        val isInnerTestBuild = "log".equals(LocalStorageUtils.getBuildType(application), ignoreCase = true)
        // This applies only when the app was launched from the tool or the build type is "log",
        // compared without regard to case.
        if (isLaunchAppFromTool || isInnerTestBuild) {
            var showDuration = LocalCache.getLong(
                "sp_media_toolbar_dismiss_time",
                0L
            )
            // The stored time has a floor of 3000 ms. A missing value or 0 becomes 3000, while
            // 5000 stays 5000.
            if (showDuration <= 3000L) {
                showDuration = 3000L
            }
            RouterKeys.timeLogger.log("SHOW_TIME_DURATION:$showDuration")
            BaseDialogView.setDismissTime(showDuration)
        }
        return true
    }
}
