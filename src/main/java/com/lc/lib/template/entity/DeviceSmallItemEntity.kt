/*
 * A ParentItemEntity with no fields of its own: channelId becomes childId, and its item type is
 * the TYPE_LEVEL_SINGLE_IPC_SMALL ordinal.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ParentItemEntity

/**
 * 首页列表中一台设备的小卡片（DeviceSmallItemView），childId 为其主通道；与 IPC 小卡片同占一个小卡片位。
 */
class DeviceSmallItemEntity(productId: String?, deviceId: String?, channelId: String?) : ParentItemEntity(productId, deviceId, channelId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_IPC_SMALL.ordinal
}
