/*
 * Serializable response with productId, deviceId, name and icon strings, each defaulting to empty.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class NonInductiveDeviceResponse(
    //产品id
    var productId: String = "",
    //设备id
    var deviceId: String = "",
    //设备名称
    var name: String = "",
    //图标
    var icon: String = "",
): Serializable {
}
