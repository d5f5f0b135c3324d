/*
 * A multi-lens channel row: ChildItemEntity data, with the TYPE_LEVEL_SINGLE_MULTI_CAST_LARGE
 * ordinal as its item type, the same type SingleMultiCastLargeItemEntity reports.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ChildItemEntity

/**
 * 多目设备的通道卡片（MutiCastChannelItemView 画的），childId 为主画面的通道号，mMessageList 为设备的未读报警。
 */
class MutiCastChannelLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : ChildItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_MULTI_CAST_LARGE.ordinal
}
