/*
 * Extends BaseSingleItemEntity without adding state and reports the
 * TYPE_LEVEL_SINGLE_NVR_HEAD_LARGE ordinal as its item type.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch


/**
 * 首页列表中 NVR（多通道设备）大卡片的头部，childId 为头部展示的通道或配件。
 */
class SingleParentChannelItemEntity(productId: String?, deviceId: String?, childId: String?) : BaseSingleItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_NVR_HEAD_LARGE.ordinal
}
