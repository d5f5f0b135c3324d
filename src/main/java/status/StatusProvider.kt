package status

import devicestatus.DeviceStatusSource

/**
 * A talk's source as the live page checks it against the selected window: a device status source
 * that also names the device's product.
 */
interface StatusProvider : DeviceStatusSource {
    val productKey: String
}
