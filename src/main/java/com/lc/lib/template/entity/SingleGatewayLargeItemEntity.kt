/*
 * A ParentItemEntity with no state of its own, told apart from other rows only by its item type,
 * the TYPE_LEVEL_SINGLE_GATEWAY_HEAD_LARGE ordinal.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ParentItemEntity

/**
 * 首页列表中网关大卡片的头部，childId 为网关下展示的配件。
 */
class SingleGatewayLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : ParentItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_GATEWAY_HEAD_LARGE.ordinal
}
