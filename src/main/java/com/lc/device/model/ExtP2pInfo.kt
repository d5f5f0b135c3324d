package com.lc.device.model

import java.io.Serializable

/**
 * 设备 P2P 的一个扩展通道：类型与端口。
 */
data class ExtP2pInfo(
    val type: String?,
    val port: String?
) : Serializable
