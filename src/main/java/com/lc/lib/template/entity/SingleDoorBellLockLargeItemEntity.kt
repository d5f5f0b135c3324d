/*
 * Extends BaseSingleItemEntity without adding state; its item type is the ordinal of
 * TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_LARGE, which selects its template.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch

/**
 * 首页列表中一台门铃/门锁的大卡片，childId 为其主通道。
 */
class SingleDoorBellLockLargeItemEntity(productId: String?, deviceId: String?, childId: String?) : BaseSingleItemEntity(productId, deviceId, childId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_LARGE.ordinal
}
