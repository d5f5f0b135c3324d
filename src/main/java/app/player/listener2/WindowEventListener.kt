package app.player.listener2

/**
 * Adds show, hide and move callbacks on top of the open, close, minimize, restore and focus ones.
 */
interface WindowEventListener : WindowStateListener {
    fun onWindowShown(winID: Int)
    fun onWindowHidden(winID: Int)
    fun onWindowMoved(winId: Int)
}
