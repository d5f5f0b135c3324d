/*
 * Adds to SoftApDeviceInfo a fixed retry count of 3 and settable APN config and credentials.
 */
package app.batch

import netconfig.SoftApDeviceInfo
import com.lc.net.config.bluetooth.bean.APNConfigData

class ApnRetryState : SoftApDeviceInfo() {
    private val timeoutSeconds: Int = 15
    val retryCount2: Int = 3
    var apnConfig: APNConfigData? = null
    var apnUsername: String = ""
    var apnPassword: String = ""
}
