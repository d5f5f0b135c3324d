/*
 * Observers are notified only after setChanged has been called. notifyObservers snapshots the
 * observer list and clears the flag under the object lock, then calls update outside the lock.
 */
package observer

import java.util.Vector

open class Observable2 {
    private var changed = false
    private val observers: Vector<Observer2> by lazy {
        createObservers()
    }

    private fun createObservers(): Vector<Observer2> {
        return Vector()
    }

    @Synchronized
    fun clearChanged() {
        changed = false
    }

    @Synchronized
    fun hasChanged(): Boolean {
        return changed
    }

    fun notifyObservers(arg: Any?) {
        val arrLocal: Array<Any?> = synchronized(this) {
            // Because synchronized is inline, this return leaves notifyObservers itself, and
            // nobody is notified.
            if (!hasChanged()) return
            val snapshot = observers.toArray()
            clearChanged()
            snapshot
        }
        for (i in arrLocal.indices) {
            val obs = arrLocal[i]
            if (obs is Observer2) {
                (obs as Observer2).update(this, arg)
            }
        }
    }

    @Synchronized
    fun setChanged() {
        changed = true
    }
}
