/*
 * Chooses and runs the concrete handler for an event name. The handler is built lazily by the
 * companion's createHandler, which matches a fixed set of names. The chosen handler receives the
 * factory's push message. Any other name gets a NoOpHandler, including names PushEventMapper can
 * produce such as "lc_friend_event" or "door_magnetic_event".
 */
package com.mm.android.messagemodule.push.handler.iml

import com.mm.android.messagemodule.push.bean.PushMessageImpl
import pushhandler.PushHandler
import push.DeviceOnlineHandler
import push.DeviceStatusHandler
import push.FamilyDeleteHandler
import push.GroupControlHandler
import push.NoOpHandler
import push.RefreshDndHandler
import push.RefreshEventHandler
import pushhandler.PushMessageHandler as EventHandler
import pusheventhandler.IotEventHandler
import pusheventhandler.UserLabelHandler

class PushEventHandlerFactory(
    private val pushMessage: PushMessageImpl,
    pushStateUpdateEvent: String
) : PushHandler {

    // 使用工厂方法创建具体处理器
    private val handler: EventHandler by lazy {
        // 在此处创建具体的处理器
        createHandler(pushStateUpdateEvent, this)
    }

    override fun doHandler() {
        handler.execute()
    }

    companion object {
        // 创建具体的处理器
        private fun createHandler(
            event: String,
            factory: PushEventHandlerFactory
        ): EventHandler {
            // Example: "iot_event" yields an IotEventHandler; "default_event" falls to else and
            // yields a NoOpHandler.
            return when (event) {
                "refresh_device_list_event" -> RefreshEventHandler(factory.pushMessage)
                "refresh_device_event" -> DeviceOnlineHandler(factory.pushMessage)
                "user_delete_family_success" -> FamilyDeleteHandler(factory.pushMessage)
                "apply_unbind_device_event" -> DeviceStatusHandler(factory.pushMessage)
                "user_set_label" -> UserLabelHandler(factory.pushMessage)
                "group_control_event" -> GroupControlHandler(factory.pushMessage)
                "refresh_dnd" -> RefreshDndHandler(factory.pushMessage)
                "iot_event" -> IotEventHandler(factory.pushMessage)
                else -> NoOpHandler()
            }
        }


    }
}
