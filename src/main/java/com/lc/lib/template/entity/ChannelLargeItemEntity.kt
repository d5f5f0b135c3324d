/*
 * A row for one channel's large card: all its data comes from ChildItemEntity, and its item type
 * is the ordinal of TYPE_LEVEL_OLDER_MODEL_CHANNEL_LARGE.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ChildItemEntity

/**
 * 设备下一个通道的大卡片（ChannelItemView 画的），childId 为通道号，mMessageList 为该通道的未读报警。
 */
open class ChannelLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : ChildItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_OLDER_MODEL_CHANNEL_LARGE.ordinal
}
