package observer

import app.observer.WindowStoppedEvent
import app.player.event.WindowClosed
import app.player.event.WindowEvent
import channel.MediaChannel
import java.util.Observable

/**
 * A play page's window events as its observers (EventObserver) take them: an opened window is
 * passed on as a WindowEvent, a stopped one as a WindowStoppedEvent, a released one as a
 * WindowClosed; the other events are hooks a page overrides. A page hands in how to read the
 * channel its window plays (getChannel) and keeps it for its own events.
 */
open class WindowObservable(getChannel: () -> MediaChannel?) : Observable() {

    open fun onWindowOpened(winID: Int) {
        post(WindowEvent(winID))
    }

    open fun onWindowStart(winID: Int) {
    }

    open fun onWindowChanged(winID: Int) {
    }

    open fun onPlayStarted(winID: Int) {
    }

    open fun onPlayStopped(winID: Int) {
        post(WindowStoppedEvent(winID))
    }

    open fun onPlayFinished(winID: Int) {
    }

    open fun onFullScreenChanged(isFull: Boolean, key: String) {
    }

    open fun onWindowReleased(winID: Int) {
        post(WindowClosed(winID))
    }

    private fun post(event: Any) {
        setChanged()
        notifyObservers(event)
    }

    // live lock fragment
    open fun onPlayPrepare(winID: Int) {
    }

    open fun onPlayLoading(winID: Int) {
    }

    open fun onPlayStart(winID: Int) {
    }
}
