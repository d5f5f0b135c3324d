package com.mm.lc.baseplaymodule.entity

import java.io.Serializable

/**
 * 安防报告/简报红点查询（GetSecurityRedDot）的入参：当天的起止时间、设备通道与其增值服务（JSON）
 */
data class IOTSecurityRedDotRequest(
    val startTime: String,
    val endTime: String,
    val deviceId: String,
    val productId: String,
    val channelId: String,
    val vas: String,
    val vasRightsList: String
) : Serializable
