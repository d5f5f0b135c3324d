/*
 * Holds the single tag code returned for an IoT device; it may be null.
 */
package com.mm.lc.media.professional.api

import java.io.Serializable

/**
 * iot.manager.DeviceTagInfo 的返回：物联网设备的标签编码
 */
class IOTDeviceTagInfoGetResponse : Serializable {
    var code: String? = null
}
