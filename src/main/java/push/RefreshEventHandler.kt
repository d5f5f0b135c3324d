/*
 * Broadcasts a REFRESH BusinessEvent and then a TextItem wrapping the raw message text, in that
 * order, on the default EventBus.
 */
package push

import com.lc.push.api.IPushMessage
import com.mm.android.business.event.BusinessEvent
import org.greenrobot.eventbus.EventBus
import pushhandler.PushMessageHandler
import app.text2.TextItem

class RefreshEventHandler(private val message: IPushMessage) : PushMessageHandler {
    override fun execute() {
        EventBus.getDefault().post(
            BusinessEvent(BusinessEvent.REFRESH)
        )
        EventBus.getDefault().post(TextItem(message.msg()))
    }
}
