/*
 * Holds only a product id and a device id, both nullable.
 */
package com.lc.device.model

/**
 * 设备的关联设备（如门铃关联的门锁）
 */
class RelatedDevice {
    var productId: String? = null
    var deviceId: String? = null
}
