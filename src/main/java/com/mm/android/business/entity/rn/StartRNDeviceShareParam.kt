/*
 * Mutable bean whose strings all start null and whose two flags start false, so a caller sets only
 * the fields it has.
 */
package com.mm.android.business.entity.rn

import java.io.Serializable

/**
 * RN 设备分享模块的参数：设备、通道、分享对象与能力。
 */
class StartRNDeviceShareParam : Serializable {
    var deviceId: String? = null
    var productId: String? = null
    var channelId: String? = null
    var deviceModelName: String? = null
    var devCatalog: String? = null
    var sharedId: String? = null
    var deviceBluetooth: Boolean = false
    var supportPhone: Boolean = false
}
