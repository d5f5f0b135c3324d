package com.mm.lc.media.record.api

import java.io.Serializable

/**
 * 增值服务升级信息请求参数；reminderType 是要的升级提醒（消息页的播放或列表提醒）
 */
class VasUpgradeInfoRequest @JvmOverloads constructor(
    val productId: String?,
    val deviceId: String?,
    val channelId: String?,
    val upgradeType: String?,
    val reminderType: String? = null
) : Serializable
