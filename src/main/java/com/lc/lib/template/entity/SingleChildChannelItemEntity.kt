/*
 * Adds only an item type to ChildItemEntity: the TYPE_LEVEL_SINGLE_NVR_CHILD_LARGE ordinal, which
 * the list uses to pick this row's template.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ChildItemEntity

/**
 * 首页列表中 NVR（多通道设备）下的一个通道，childId 为通道号。
 */
class SingleChildChannelItemEntity(productId: String?, deviceId: String?, childId: String?) : ChildItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_NVR_CHILD_LARGE.ordinal
}
