/*
 * Maps push type strings to page event names, and message ids to MsgType values.
 */
package messagetype

import com.lc.message.bean.UniMessageInfo

/**
 * 推送消息类型到页面事件名的映射。申请解绑设备即设备被删除，其它类型刷新告警消息列表。
 */
object MessageTypeMapper {
    /**
     * Only the three unbind or delete types give the deleted event; null and every other string
     * give the alarm refresh event.
     */
    @JvmStatic
    fun toEventType(msgType: String?): String = when (msgType) {
        "applyUnbindDevice", "unbindDevice", "deviceDeletedSharedCancel" -> "event_message_device_deleted"
        else -> "event_message_new_alarm_message_refresh"
    }

    /**
     * 推送消息id对应的消息类型：与类型同名（不区分大小写）即该类型，其它为告警消息。
     */
    @JvmStatic
    fun map(messageId: String?): UniMessageInfo.MsgType =
        UniMessageInfo.MsgType.values().firstOrNull { it.name.equals(messageId, ignoreCase = true) }
            ?: UniMessageInfo.MsgType.GeneralAlarmMessage
}
