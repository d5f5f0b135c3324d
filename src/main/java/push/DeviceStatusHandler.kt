/*
 * Turns each incoming push into an EditModeExitEvent on the default EventBus, carrying the mapped
 * event type and the raw message text.
 */
package push

import com.lc.push.api.IPushMessage
import messagetype.MessageTypeMapper
import org.greenrobot.eventbus.EventBus
import pushhandler.PushMessageHandler
import events.EditModeExitEvent

class DeviceStatusHandler(private val message: IPushMessage) : PushMessageHandler {
    override fun execute() {
        EventBus.getDefault().post(
            EditModeExitEvent(
                MessageTypeMapper.toEventType(message.msgType()), message.msg()
            )
        )
    }
}
