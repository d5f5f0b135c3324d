/*
 * Pairs a device id with its product id for an IoT tag query; both start as null.
 */
package com.mm.lc.media.professional.api

import java.io.Serializable

/**
 * iot.manager.DeviceTagInfo 的请求：查询物联网设备标签
 */
class IOTDeviceTagInfoGetRequest : Serializable {
    var deviceId: String? = null
    var productId: String? = null
}
