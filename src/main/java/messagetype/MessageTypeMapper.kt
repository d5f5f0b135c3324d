package messagetype

/**
 * 推送消息类型到页面事件名的映射。申请解绑设备即设备被删除，其它类型刷新告警消息列表。
 */
object MessageTypeMapper {
    @JvmStatic
    fun toEventType(msgType: String?): String = when (msgType) {
        "applyUnbindDevice", "unbindDevice", "deviceDeletedSharedCancel" -> "event_message_device_deleted"
        else -> "event_message_new_alarm_message_refresh"
    }
}
