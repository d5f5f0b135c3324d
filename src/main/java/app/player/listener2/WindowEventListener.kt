/*
 * Adds show, hide and move notices to the window state callbacks, plus user actions on the call
 * window, each keyed by window id.
 */
package app.player.listener2

interface WindowEventListener : WindowStateListener {
    fun onWindowShown(winID: Int)
    fun onWindowHidden(winID: Int)
    fun onWindowMoved(winId: Int)

    // 通话页窗口上的操作
    fun onReplay(winID: Int)
    fun onDeviceEncrypt(winID: Int)
    fun onWindowClick(winId: Int)
    fun onPlayClick(winID: Int)
    fun onPauseClick(winID: Int)
    fun onRtspAuthFailed(winID: Int)
    fun onRetry(winID: Int)
    fun onFullScreenClick(winID: Int)
}
