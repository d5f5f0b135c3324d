package app.player.state

import app.media.DeviceChannel

/**
 * The live player's play-icon callback: asked for the current channel, it tells whether the play
 * icon over the window is to show; released with the player.
 */
class PlayerCallbacks(
    private val channelProvider: () -> DeviceChannel?,
    private val onPlayIconVisible: (Boolean) -> Unit
) {
    private var released = false

    /** Shows or hides the play icon while there is a channel and the player is not released. */
    fun setPlayIconVisible(visible: Boolean) {
        if (released || channelProvider() == null) return
        onPlayIconVisible(visible)
    }

    fun release() {
        released = true
    }
}
