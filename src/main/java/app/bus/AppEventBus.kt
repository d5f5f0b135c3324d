package app.bus

import org.greenrobot.eventbus.EventBus

/**
 * Posts app events on the default event bus, and registers their subscribers there.
 */
object AppEventBus {
    /** A subscriber already registered stays registered once. */
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
