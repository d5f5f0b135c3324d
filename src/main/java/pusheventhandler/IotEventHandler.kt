/*
 * Copies the message's raw text into a Bundle under "msg" and posts it named "iot_event" on the
 * default EventBus; a null text is stored as null.
 */
package pusheventhandler

import com.lc.push.api.IPushMessage
import event.BaseEvent
import android.os.Bundle
import org.greenrobot.eventbus.EventBus
import pushhandler.PushMessageHandler

/**
 * IoT 设备事件：把原始报文作为 "iot_event" 事件转给正在显示该设备的页面。
 */
class IotEventHandler(private val message: IPushMessage) : PushMessageHandler {
    override fun execute() {
        val bundle = Bundle()
        bundle.putString("msg", message.msg())
        EventBus.getDefault().post(BaseEvent("iot_event", bundle))
    }
}
