/*
 * Holds the two values a tag query returns, the IMEI and the tag code; either may be null.
 */
package com.mm.lc.media.professional.api

import java.io.Serializable

/**
 * device.manager.DeviceTagInfoGet 的返回：设备的 IMEI 与标签编码
 */
class DeviceTagInfoGetResponse : Serializable {
    var imei: String? = null
    var code: String? = null
}
