package com.lc.lib.entity

import java.io.Serializable

/**
 * 局域网内 IoT 设备的直连地址：IPv4/IPv6 与 RTSP 端口。
 */
data class IOTDevInfo(
    var ipv4: String? = null,
    var devRtsp: Int = 0,
    var ipv6: String? = null,
    var devRtspReal: Int = 554
) : Serializable
