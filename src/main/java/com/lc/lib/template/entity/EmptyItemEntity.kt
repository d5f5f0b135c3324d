/*
 * A placeholder device row built with the two-id ParentItemEntity constructor, so childId is
 * empty; its item type is TYPE_LEVEL_EMPTY's ordinal.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ParentItemEntity

/**
 * 首页列表中设备下没有可展示子项时的空白项。
 */
class EmptyItemEntity(productId: String?, deviceId: String?) : ParentItemEntity(productId, deviceId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal
}
