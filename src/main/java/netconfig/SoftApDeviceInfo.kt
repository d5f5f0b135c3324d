/*
 * Mutable holder for a soft AP device's fields; strings start empty and retryCount at zero.
 */
package netconfig

open class SoftApDeviceInfo {

    var ssid: String = ""
    var deviceModel = ""
    var channels: List<Int> = emptyList()
    var deviceName = ""
    var macAddress: String = ""
    var serialNumber = ""
    var ipAddress = ""
    var region = ""
    var retryCount = 0
}
