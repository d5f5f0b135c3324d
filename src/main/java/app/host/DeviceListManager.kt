package app.host

import com.lc.lib.dispatch.callback.Callback
import device.api.DeviceHomeRepository

/**
 * Loads the account's device lites (all groups) from the cloud into the device cache, in the
 * background; the callback, if any, gets the list.
 */
class DeviceListManager private constructor() {
    private val repository = DeviceHomeRepository()

    fun getDeviceLites(callback: Callback<Any?>?) {
        // A logged-in user loads with family id "", and anyone else with "-1", as the room list does.
        val familyId = if (UserSession.getInstance().isLoggedIn()) "" else "-1"
        repository.getDeviceBasicList(familyId, -1L, callback)
    }

    companion object {
        private val instance = DeviceListManager()

        @JvmStatic
        fun getInstance(): DeviceListManager = instance
    }
}
