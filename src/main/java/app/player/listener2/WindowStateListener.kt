/*
 * Callbacks for opening, closing, minimizing, restoring and focusing a window by id.
 */
package app.player.listener2

interface WindowStateListener {
    fun onWindowClosed(winID: Int)
    fun onWindowOpened(winID: Int)
    fun onWindowMinimized(winID: Int)
    fun onWindowRestored(winID: Int)
    fun onWindowFocused(winID: Int)
}
