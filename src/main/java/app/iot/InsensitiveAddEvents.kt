/*
 * Connects app-wide bus events to IotInsensitiveAddManager. init registers this singleton on
 * AppEventBus and initializes DeviceAddFlow and the manager, and none of the handlers below runs
 * until init has been called. After that, a login starts the manager, and a log-off, re-login or
 * logout stops it. Business events carrying INSENSITIVE_ADD_CODE are forwarded to the manager on
 * the main thread.
 */
package app.iot

import logging.Logger
import com.mm.android.business.event.BusinessEvent
import com.mm.android.iotdeviceadd.insensitiveadd.IotInsensitiveAddManager
import device.add.flow.DeviceAddFlow
import event.BaseEvent
import app.bus.AppEventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import session.LogoutEvent
import events.LogOffEvent
import event.LoginEvent
import login.ReLoginEvent

object InsensitiveAddEvents {

    fun init() {
        Logger.log("IotInsensitiveAddManager", "Initialized")
        AppEventBus.register(InsensitiveAddEvents)
        DeviceAddFlow.initialize()
        IotInsensitiveAddManager.initialize()
    }

    @Subscribe
    fun onLogin(event: LoginEvent?) {
        IotInsensitiveAddManager.start()
    }

    @Subscribe
    fun onLogOff(event: LogOffEvent?) {
        IotInsensitiveAddManager.stop()
    }

    /**
     * A re-login stops the manager rather than restarting it.
     */
    @Subscribe
    fun onReLogin(event: ReLoginEvent?) {
        IotInsensitiveAddManager.stop()
    }

    @Subscribe
    fun onLogOut(event: LogoutEvent?) {
        IotInsensitiveAddManager.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent?) {
        // Null events, events with no code and events that are not BusinessEvent are dropped, and
        // other codes fall through the when with no effect.
        if (event != null && event.getCode() != null) {
            if (event is BusinessEvent) {
                when (event.getCode()) {
                    BusinessEvent.INSENSITIVE_ADD_CODE -> IotInsensitiveAddManager.onBusinessEvent()
                }
            }
        }
    }
}
