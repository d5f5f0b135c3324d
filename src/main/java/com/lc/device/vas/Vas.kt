package com.lc.device.vas

import java.io.Serializable

/**
 * 通道的一项增值服务（云存储、流量等）：类型、序号、录像保存天数、状态、地址、剩余量与流量类型。
 */
data class Vas(
    val type: String?,
    val index: String?,
    val recordSaveDays: String?,
    val status: String?,
    val cloudUrl: String?,
    val remainingAmout: String?,
    val flowsType: String?
) : Serializable
