/*
 * A ParentItemEntity that passes channelId on as childId and reports the
 * TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL ordinal as its item type.
 */
package com.lc.lib.template.entity

import com.lc.lib.dispatch.HomeTemplateDispatch
import com.lc.lib.template.ext.ParentItemEntity

/**
 * 首页列表中一台门铃/门锁的小卡片，childId 为其主通道。
 */
class SingleDoorBellLockSmallItemEntity(productId: String?, deviceId: String?, channelId: String?) : ParentItemEntity(productId, deviceId, channelId) {
    override fun getItemType(): Int = HomeTemplateDispatch.AdapterItemType.TYPE_LEVEL_SINGLE_DOOR_BELL_LOCK_SMALL.ordinal
}
