/*
 * Adds a nullable home Fragment and opening a device fragment to ActivityLauncher.
 */
package app.devicehome

import androidx.fragment.app.Fragment
import app.lifecycle.Plugin

interface HomeFragmentHost : Plugin, ActivityLauncher {
    fun getHomeFragment(): Fragment?
    fun openDeviceFragment(deviceId: String)
}
