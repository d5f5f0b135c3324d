package router

import android.app.Activity
import android.os.Bundle

/**
 * Opens the page a scanned login code leads to: the scan login page, which confirms the code
 * with the cloud.
 */
class ConfigManager private constructor() {

    fun openPage(activity: Activity?, bundle: Bundle) {
        if (activity == null) {
            return
        }
        Router.getInstance().build("/Mine/activity/ScanLoginActivity").with(bundle).navigate(activity)
    }

    companion object {
        private val instance = ConfigManager()

        fun getInstance(): ConfigManager = instance
    }
}
