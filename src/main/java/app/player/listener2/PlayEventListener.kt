/*
 * Callbacks for a window's loading and play start, keyed by window id.
 */
package app.player.listener2

interface PlayEventListener {
    fun onLoading(winID: Int, isSleep: Boolean = false)

    fun onPlayBegin(
        winID: Int, channelname: String = "", isNonePass: Boolean = false, isMax: Boolean = true,
        showLogo: Boolean = false
    )
}
