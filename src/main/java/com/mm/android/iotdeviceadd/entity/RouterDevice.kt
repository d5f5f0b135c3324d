/*
 * Serializable router record with ids, required devices list, time defaulting to construction
 * time, and receiveTime defaulting to 0.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RouterDevice(
    var productId: String = "",
    var deviceId: String = "",
    var devices: List<InsensitiveAddDevice>,
    var time: Long = System.currentTimeMillis(),
    var receiveTime: Long = 0
) : Serializable
