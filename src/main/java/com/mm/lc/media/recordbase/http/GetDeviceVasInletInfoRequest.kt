/*
 * Serializable request naming a device channel's inlet plus an extra parameter; every field is
 * nullable.
 */
package com.mm.lc.media.recordbase.http

import java.io.Serializable

data class GetDeviceVasInletInfoRequest(
    var productId: String?,
    var deviceId: String?,
    // 通道号
    var channelId: String?,
    // 入口名称
    var inletName: String?,
    var extendParam: String?
) : Serializable
