/*
 * Dispatches a push message on two independent checks. First, its type (from the message, or from
 * MessageTypeResolver when empty) is mapped to an event name by PushEventMapper and run through
 * PushEventHandlerFactory. Second, a "property" message without a skip value becomes a
 * device/propertyChanged action started from the top activity. That action carries pid, did and
 * content read from the message JSON. doHandler runs both on the message given at construction.
 */
package com.mm.android.messagemodule.push.handler.iml

import android.text.TextUtils
import app.dispatch2.DispatchConfig
import app.message.keys.PushExtraKeys
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.push.api.IPushMessage
import com.mm.android.messagemodule.push.bean.PushMessageImpl
import pushhandler.PushHandler
import messagetype.MessageTypeResolver
import utils.ActivityStack
import org.json.JSONObject

class MessageDispatchHandler(private val pushMessage: IPushMessage) : PushHandler {

    // 处理分发逻辑
    private fun dispatch(message: IPushMessage) {
        var msgType = message.msgType()
        if (TextUtils.isEmpty(msgType)) {
            // The fallback applies only when the message itself has no type.
            msgType = MessageTypeResolver.resolveType(message)
        }
        // 处理不同类型的消息
        if (!TextUtils.isEmpty(msgType)) {
            // 声明eventName变量
            val eventName = PushEventMapper.mapEventName(msgType!!)
            // 创建工厂并处理event
            PushEventHandlerFactory(message as PushMessageImpl, eventName)!!.doHandler()
        }
        // Tests the message's own type, not the resolved one, so a type found only by the resolver
        // never enters this branch.
        if (TextUtils.equals(message.msgType(), "property") && TextUtils.isEmpty(
                message.skip()
            )
        ) {
            // Invalid JSON or a missing pid, did or content key throws here. The exception is
            // printed, and no action is launched.
            try {
                val json = JSONObject(message.msg())
                val pid = json.getString("pid")
                val did = json.getString("did")
                val content = json.getString("content")
                ActionHelper.ActionBuilder()
                    .setHost(
                        DispatchConfig.getInstance().getSchemeConfig().getScheme() + "device/propertyChanged"
                    )
                    .addParam(PushExtraKeys.pidKey, pid)
                    .addParam(PushExtraKeys.didKey, did)
                    .addParam(PushExtraKeys.contentKey, content)
                    .run(ActivityStack.getTopActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun doHandler() {
        dispatch(pushMessage)
    }
}
