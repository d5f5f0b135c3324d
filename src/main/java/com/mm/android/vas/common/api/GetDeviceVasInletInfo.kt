/*
 * Serializable holder for the request fields of the device service-entry query. Every field is
 * nullable and starts unset.
 */
package com.mm.android.vas.common.api

import java.io.Serializable

/**
 * 设备增值服务入口查询的请求参数
 */
class GetDeviceVasInletInfo : Serializable {
    class RequestData : Serializable {
        var deviceId: String? = null
        var channelId: String? = null
        var productId: String? = null
        var inletName: String? = null
        var enter_from: String? = null
    }
}
