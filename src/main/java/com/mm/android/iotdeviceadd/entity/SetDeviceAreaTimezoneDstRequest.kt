/*
 * Request body with nullable productId, deviceId and areaName, passing a fixed method name to
 * BaseRequest.
 */
package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetDeviceAreaTimezoneDstRequest(
    var productId: String?,
    var deviceId: String?,
    var areaName: String?
) : BaseRequest("iot.control.SetDeviceAreaTimezoneDst")
