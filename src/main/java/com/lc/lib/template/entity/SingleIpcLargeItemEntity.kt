/*
 * Keeps ParentItemEntity's ids, alarms and sub-rows unchanged and reports the
 * TYPE_LEVEL_SINGLE_IPC_LARGE ordinal as its item type.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ParentItemEntity

/**
 * 首页列表中一台 IPC 的大卡片，childId 为其主通道。
 */
class SingleIpcLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : ParentItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_IPC_LARGE.ordinal
}
