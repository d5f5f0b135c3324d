/*
 * Sends player status changes (window creation, release, stream quality, edit mode and full
 * screen) to Observable observers as event objects, calling setChanged first so each call is
 * delivered.
 */
package app.player2

import app.player.event.EditModeChangedEvent
import app.player.event.PipKeyEvent
import app.player.event.VideoQualityEvent
import app.player.event.WindowCreatedEvent
import app.player.event.WindowEvent
import java.util.Observable

open class PlayerStatusNotifier : Observable() {

    open fun notifyWindowCreated(winID: Int) {
        setChanged()
        notifyObservers(WindowCreatedEvent(winID))
    }

    /**
     * A release goes out as a plain WindowEvent.
     */
    open fun notifyWindowReleased(winID: Int) {
        setChanged()
        notifyObservers(WindowEvent(winID))
    }

    fun notifyStreamQualityChanged(qua: Int) {
        setChanged()
        notifyObservers(VideoQualityEvent(qua))
    }

    open fun notifyEditModeChanged(isEditStatus: Boolean) {
        setChanged()
        notifyObservers(EditModeChangedEvent(isEditStatus))
    }

    /**
     * Full-screen changes reuse PipKeyEvent, the type PlayerNotifier.notifyPipChanged also sends.
     */
    open fun notifyFullScreenChanged(isFull: Boolean, key: String){
        setChanged()
        notifyObservers(PipKeyEvent(isFull, key))
    }
}
