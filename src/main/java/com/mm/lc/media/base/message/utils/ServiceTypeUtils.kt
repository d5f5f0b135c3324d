/*
 * Chooses between two VasType constants using MessageUtils.isAiCloudStorageEnabled() and returns
 * the chosen constant's name as a string.
 */
package com.mm.lc.media.base.message.utils

import com.mm.lc.vasapi.enums.VasType

/**
 * 消息页上报与跳转所带的服务类型：开通了 AI 云存储策略的用户为 AI 洞察，其余为套餐级云存储。
 */
object ServiceTypeUtils {
    @JvmStatic
    fun getServiceType(): String {
        return if (MessageUtils.isAiCloudStorageEnabled()) {
            VasType.aiInsightStrategy.name
        } else {
            VasType.cloudStorageStrategy.name
        }
    }
}
