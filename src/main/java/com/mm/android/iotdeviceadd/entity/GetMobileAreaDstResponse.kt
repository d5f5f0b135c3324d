/*
 * Response holding one nullable DeviceAreaResponse; it is Java-Serializable.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class GetMobileAreaDstResponse(
        var deviceArea: DeviceAreaResponse?): Serializable
