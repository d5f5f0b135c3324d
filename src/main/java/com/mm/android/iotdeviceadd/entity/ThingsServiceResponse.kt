/*
 * Serializable result of a things service call, with integer-keyed output, nested per-key
 * properties, status fields, and code and ability defaulting to 39999 and 0.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ThingsServiceResponse(
    val outputData: Map<Int,String>?,
    // 当在调用设备服务后想获得设备的对象模型的值时需要返回结果中带properties
    val properties: Map<Int,Map<Int,String>>?,
    val state: Int?,
    val msg: String?,
    val code: Int = 39999,
    val ability: Int = 0
): Serializable
