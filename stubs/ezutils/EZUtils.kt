// Stand-in for the camera vendor's EZ utilities (ezutils): the key a device's stream is opened with,
// derived from the account key, the typed device password and the device id.
package ezutils

import util.AuthUtils

object EZUtils {
    /** The device's stream key for a password typed for it (the app's RTSP password encryption). */
    @JvmStatic
    fun getDeviceUid(key: String, password: String, deviceId: String?): String =
        AuthUtils.getRTSPAuthPassword(key, password, deviceId)
}
