/*
 * Request body for iot.manager.GetMobileAreaDst; mobileArea defaults to the default time zone ID.
 */
package com.mm.android.iotdeviceadd.entity

import com.mm.android.iotdeviceadd.base.BaseRequest
import com.squareup.moshi.JsonClass
import java.util.TimeZone

@JsonClass(generateAdapter = true)
data class GetMobileAreaDstRequest(
        var mobileArea: String = TimeZone.getDefault().id): BaseRequest("iot.manager.GetMobileAreaDst")
