/*
 * Serializable result of a things service call; code falls back to 39999 when not supplied.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ThingsServiceNewResponse(
    val outputData: Any?,
    val properties: Map<Int,String>?,
    val state: Int?,
    val msg: String?,
    val code: Int = 39999
): Serializable
