package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 绑定时一并关联的设备（如门铃关联的门锁）
 */
@JsonClass(generateAdapter = true)
data class RelatedDevice(
    var productId: String?,
    var deviceId: String?,
    var type: Int?,
    var isBindSuccess: Boolean = false,
    var deviceName: String = ""
) : Serializable
