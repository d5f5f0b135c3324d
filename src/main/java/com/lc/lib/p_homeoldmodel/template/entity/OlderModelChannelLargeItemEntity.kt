package com.lc.lib.p_homeoldmodel.template.entity

import com.lc.lib.template.entity.ChannelLargeItemEntity

/**
 * 旧版首页中设备下的一个通道大卡片（ChannelItemView），childId 为通道号。
 */
class OlderModelChannelLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : ChannelLargeItemEntity(productId, deviceId, childId)
