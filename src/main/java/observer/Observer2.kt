/*
 * Receives the observable and argument when notifyObservers runs.
 */
package observer

interface Observer2 {
    fun update(o: Observable2?, arg: Any?)
}
