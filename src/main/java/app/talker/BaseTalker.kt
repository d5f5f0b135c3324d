package app.talker

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Posts events to its observers, like java.util.Observable: an event goes out only after
 * prepareEvent() marks a change, and each post clears the mark again.
 */
open class BaseTalker {
    private val observers = CopyOnWriteArrayList<Observer>()
    private var changed = false

    fun addObserver(observer: Observer) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun deleteObserver(observer: Observer) {
        observers.remove(observer)
    }

    fun deleteObservers() {
        observers.clear()
    }

    protected fun prepareEvent() {
        changed = true
    }

    protected fun postEvent(arg: Any?) {
        if (!changed) {
            return
        }
        changed = false
        for (observer in observers) {
            observer.update(this, arg)
        }
    }
}
