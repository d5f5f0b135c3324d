package window

/**
 * Told by a play page's child (tracking) window of what happens in it: page turns, stop, a switch
 * of the big and small window, the window being ready and a double tap.
 */
interface ChildWindowListener {
    fun onPrev()
    fun onStop()
    fun onSwitch()
    fun onReady()
    fun onNext()
    fun onDoubleTap()
}
