package com.lc.lib.template.ext

import com.lc.message.bean.UniAlarmMessageInfo

/**
 * 设备下的子行（通道或配件），childId 为通道号或配件 ID。
 */
abstract class ChildItemEntity(
    override val productId: String?,
    override val deviceId: String,
    val childId: String
) : ItemEntity, IContainer {
    /** 该行的未读报警消息 */
    var mMessageList: List<UniAlarmMessageInfo>? = null
}
