/*
 * Plugin contract for opening the login page and finishing an Activity with a result.
 */
package app.devicehome

import android.app.Activity
import app.lifecycle.Plugin

interface ActivityLauncher : Plugin {

    /**
     * Open the Login
     *
     * [activity] context
     * */
    fun openLoginPage(activity: Activity)

    fun finishWithResult(activity: Activity)
}
