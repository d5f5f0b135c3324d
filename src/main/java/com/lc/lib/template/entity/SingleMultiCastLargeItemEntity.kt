/*
 * A ParentItemEntity whose item type is the TYPE_LEVEL_SINGLE_MULTI_CAST_LARGE ordinal, shared
 * with MutiCastChannelLargeItemEntity, so both rows use one template.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ParentItemEntity

/**
 * 首页列表中多目设备的大卡片，childId 为默认显示的画面序号。
 */
class SingleMultiCastLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : ParentItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_MULTI_CAST_LARGE.ordinal
}
