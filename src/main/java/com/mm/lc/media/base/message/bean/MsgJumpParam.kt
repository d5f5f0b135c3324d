/*
 * Mutable serializable holder whose fields start null, except time at 0 and multiView at 1, until
 * a caller sets them.
 */
package com.mm.lc.media.base.message.bean

import java.io.Serializable

/**
 * 消息页跳转参数：拼在跳转地址后面的 JSON（设备、通道、时间、多目数、来源、服务类型、搜索词）。
 */
class MsgJumpParam : Serializable {
    var deviceId: String? = null
    var productId: String? = null
    var channelId: String? = null
    var time: Long = 0
    var multiView: Int = 1
    var enterFrom: String? = null
    var serviceType: String? = null
    var searchKey: String? = null
}
