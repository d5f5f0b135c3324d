/*
 * Posts a "refresh_dnd" BaseEvent on the default EventBus; the message is not read, and
 * subscribers decide what to reload.
 */
package push

import com.lc.push.api.IPushMessage
import event.BaseEvent
import org.greenrobot.eventbus.EventBus
import pushhandler.PushMessageHandler

/**
 * 免打扰时段在别处被修改：通知各页面重新读取推送配置。
 */
class RefreshDndHandler(private val message: IPushMessage) : PushMessageHandler {
    override fun execute() {
        EventBus.getDefault().post(BaseEvent("refresh_dnd"))
    }
}
