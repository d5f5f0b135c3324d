/*
 * Serializable holder of a RouterDevice list, with no default for it.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class RouterDeviceResponse(
    var routerDevices: List<RouterDevice>
) : Serializable
