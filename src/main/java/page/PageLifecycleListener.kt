package page

import statusbar.StatusBarConfig

/**
 * A page that sets up its own status bar when it is shown.
 */
interface PageLifecycleListener {
    fun createStatusBarConfig(): StatusBarConfig
}
