package com.lc.lib.entity

/**
 * 一个通道（无通道的设备为通道 "0"）交给播放模块的媒体信息：权限、状态、封面、增值服务与所属 NVR。
 */
data class MediaInfo(
    val deviceId: String?,
    val channelId: String?,
    val productId: String?,
    val mediaConfig: String?,
    val role: String?,
    val status: String?,
    val picUrl: String?,
    val picType: String?,
    val vas: List<Map<String, Any>>?,
    val expireTime: String?,
    val ownerId: String?,
    val familyId: String?,
    val nvrProductId: String?,
    val nvrDeviceId: String?
)
