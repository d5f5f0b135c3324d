/*
 * Adds message fields to the inherited ids. All of them start null except the flag, which starts
 * false, and selectTabType, which starts empty.
 */
package com.media.component.agg.protocol.param

/**
 * 从消息打开回放：time 为消息时间，messageId 为消息 id（均为数字串），filterLabelType 为消息类型筛选。
 */
class GoToMessageParam : BaseMediaParam() {
    var time: String? = null
    var messageId: String? = null
    var filterLabelType: ArrayList<String>? = null
    var nvrDid: String? = null
    var nvrPid: String? = null
    var isDmtNotAutoPlayMsgById: Boolean = false
    var selectTabType: String = ""
}
