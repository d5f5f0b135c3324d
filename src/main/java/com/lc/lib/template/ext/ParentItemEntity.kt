package com.lc.lib.template.ext

import com.lc.message.bean.UniAlarmMessageInfo

/**
 * 一台设备在列表中的主行，childId 为主行展示的通道号或配件 ID；展开后显示 subItems 中的子行。
 */
abstract class ParentItemEntity(
    override val productId: String?,
    override val deviceId: String,
    val childId: String = ""
) : ItemEntity, IContainer {
    /** 主行的未读报警消息 */
    var mMessageList: List<UniAlarmMessageInfo>? = null

    val subItems: MutableList<ItemEntity> = ArrayList()

    fun addSubItem(item: ItemEntity) {
        subItems.add(item)
    }
}
