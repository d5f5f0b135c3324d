package provider

import app.host.AccountChecker

/**
 * The routers the live pages open other modules' pages with. A device without a product id keeps
 * its voice replies and battery management in its settings, which the device router opens.
 */
object RouterProvider {
    private val deviceRouter = DeviceRouter()

    @JvmStatic
    fun deviceRouter(): DeviceRouter = deviceRouter

    class DeviceRouter {
        fun openVoiceReplyPage(did: String, cid: String, pid: String?) = openSettings(did, cid, pid)

        fun openBatteryManagerPage(did: String, cid: String, pid: String) = openSettings(did, cid, pid)

        private fun openSettings(did: String, cid: String, pid: String?) {
            AccountChecker.getDeviceNavigator().goDeviceSettings(did, cid, pid)
        }
    }
}
