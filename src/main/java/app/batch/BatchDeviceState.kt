/*
 * Extends SoftApDeviceInfo with a mutable retry count, running flag, device list, APN config and
 * password.
 */
package app.batch

import netconfig.SoftApDeviceInfo
import com.lc.lib.entity.BatchDevice
import com.lc.net.config.bluetooth.bean.APNConfigData

class BatchDeviceState : SoftApDeviceInfo() {
    private val timeoutMillis: Int = 10000
    var retryCount3: Int = 3
    var running: Boolean = false
    /**
     * Reading it before it is assigned throws.
     */
    lateinit var devices: List<BatchDevice>
    var apnConfig: APNConfigData? = null
    var apnPassword: String = ""
}
