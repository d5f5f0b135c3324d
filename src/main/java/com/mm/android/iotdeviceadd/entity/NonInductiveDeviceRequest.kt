/*
 * Request body whose productId and deviceId default to empty strings and whose vendor is a
 * nullable string.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NonInductiveDeviceRequest(
    //产品id
    var productId: String = "",
    var deviceId: String = "",
    //厂商标识
    var vendor: String?
): Serializable {}
