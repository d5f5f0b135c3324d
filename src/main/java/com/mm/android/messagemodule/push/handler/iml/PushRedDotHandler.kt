/*
 * Turns one push into an EditModeExitEvent on the default EventBus. doHandler reads the push text,
 * maps the push's message id to a message type, chooses an event name from that type, and posts
 * the name together with the text.
 */
package com.mm.android.messagemodule.push.handler.iml

import android.text.TextUtils
import com.lc.message.bean.UniMessageInfo
import com.lc.push.api.IPushMessage
import events.EditModeExitEvent
import messagetype.MessageTypeMapper
import org.greenrobot.eventbus.EventBus
import pushhandler.PushHandler

/**
 * 推送的红点：按推送的消息类型发出新消息事件，带着推送报文；主界面据此记下该类型有新消息并刷新消息中心的标记。
 */
class PushRedDotHandler(private val pushMessage: IPushMessage) : PushHandler {

    override fun doHandler() {
        val content = pushMessage.msg()
        // A push with null or empty text posts nothing.
        if (TextUtils.isEmpty(content)) {
            return
        }
        // The type comes from the message id, not from msgType. Any type other than these four
        // falls to the alarm event name.
        val event = when (MessageTypeMapper.map(pushMessage.getMsgId())) {
            UniMessageInfo.MsgType.SystemMessage -> "event_message_new_system_message"
            UniMessageInfo.MsgType.UserPushMessage -> "event_message_new_personal_message"
            UniMessageInfo.MsgType.ActivityMessage -> "event_message_new_activity_message"
            UniMessageInfo.MsgType.VideoMessage -> "event_message_new_video_message"
            else -> "event_message_new_alarm_message"
        }
        EventBus.getDefault().post(EditModeExitEvent(event, content))
    }
}
