package app.observer

import app.player.event.AccessKeyEvent
import app.player.event.SignKeyChanged
import app.player.event.WindowClosed
import app.player.event.WindowEvent
import java.util.Observable
import java.util.Observer

open class EventObserver : Observer {

    open fun onSignKeyReady(signKey: String) {}

    open fun onWindowOpened(winId: Int) {}

    open fun onSignKeyChanged(signkey: String) {}

    open fun onWindowResized(winId: Int, code: Int) {}

    open fun onWindowStopped(winId: Int) {}

    open fun onWindowFocused(winId: Int) {}

    open fun onWindowClosed(winId: Int) {}

    override fun update(observable: Observable?, arg: Any?) {
        if (arg != null) {
            if (arg is SignKeyChanged) {
                onSignKeyChanged((arg as SignKeyChanged).signKey)
            } else if (arg is WindowClosed) {
                onWindowClosed((arg as WindowClosed).winId)
            } else if (arg is WindowEvent) {
                onWindowOpened((arg as WindowEvent).winId)
            } else if (arg is AccessKeyEvent) {
                onSignKeyReady((arg as AccessKeyEvent).signKey)
            } else if (arg is WinCodeEvent) {
                onWindowResized((arg as WinCodeEvent).winId,
                        (arg as WinCodeEvent).code)
            } else if (arg is WindowFocusedEvent) {
                onWindowFocused((arg as WindowFocusedEvent).winId)
            } else if (arg is WindowStoppedEvent) {
                onWindowStopped((arg as WindowStoppedEvent).winId)
            }
        }
    }

}
