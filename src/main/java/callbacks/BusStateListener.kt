/*
 * Receives two boolean bus-mode events: one when the mode is set, one when it changes.
 */
package callbacks

interface  BusStateListener{
    fun onBusModeSet(isBus: Boolean)
    fun onBusModeChanged(isBus: Boolean)
}
