/*
 * A ParentItemEntity that adds nothing but its item type, the
 * TYPE_LEVEL_SINGLE_TITLE_EMPTY_HEAD_LARGE ordinal, which selects its template.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ParentItemEntity

/**
 * 首页列表中只有标题、没有画面的大卡片头部。
 */
class SingleTitleEmptyLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : ParentItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_TITLE_EMPTY_HEAD_LARGE.ordinal
}
