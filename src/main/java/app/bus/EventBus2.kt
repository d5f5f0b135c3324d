package app.bus

import org.greenrobot.eventbus.EventBus

/**
 * Posts app events on the default event bus.
 */
object EventBus2 {
    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
