package com.mm.lc.media.record.api

import java.io.Serializable

/**
 * 增值服务升级信息请求参数
 */
class VasUpgradeInfoRequest(
    val productId: String?,
    val deviceId: String?,
    val channelId: String?,
    val upgradeType: String?
) : Serializable
