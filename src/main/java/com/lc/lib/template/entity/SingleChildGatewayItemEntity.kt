/*
 * A ChildItemEntity whose only addition is its item type, the
 * TYPE_LEVEL_SINGLE_GATEWAY_CHILD_LARGE ordinal, so every row of this class shares one template.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ChildItemEntity

/**
 * 首页列表中网关下的一个配件，childId 为配件 ID。
 */
class SingleChildGatewayItemEntity(productId: String?, deviceId: String?, childId: String?) : ChildItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_GATEWAY_CHILD_LARGE.ordinal
}
