/*
 * Turns each PlayerProgressAbility call into a load-start, load-end or progress event. Each event
 * is broadcast to every registered java.util.Observer.
 */
package app.playback.notify

import app.playback.ability.PlayerProgressAbility
import app.playback.event.LoadEndEvent
import app.playback.event.LoadStartEvent
import app.playback.event.ProgressEvent
import java.util.Observable

class ProgressNotifier : Observable(), PlayerProgressAbility {
    override fun notifyLoadStart() {
        // Observable ignores notifyObservers unless setChanged was called first, so every notify
        // method pairs the two calls.
        setChanged()
        notifyObservers(LoadStartEvent())
    }

    override fun notifyLoadEnd() {
        setChanged()
        notifyObservers(LoadEndEvent())
    }

    override fun notifyProgress(progress: Int) {
        setChanged()
        notifyObservers(ProgressEvent(progress))
    }
}
