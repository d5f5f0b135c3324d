/*
 * Carries the one device id for a DeviceTagInfoGet query, as a nullable, mutable, Serializable
 * field.
 */
package com.mm.lc.media.professional.api

import java.io.Serializable

/**
 * device.manager.DeviceTagInfoGet 的请求：查询设备标签（型号类别）
 */
class DeviceTagInfoGetRequest : Serializable {
    var deviceId: String? = null
}
