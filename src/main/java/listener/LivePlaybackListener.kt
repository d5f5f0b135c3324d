package listener

/**
 * The professional page's listener on the live preview plugin: a window selected or a channel
 * started (by the channel's sign key), a window removed, and the picture-in-picture changes.
 */
open class LivePlaybackListener : PlaybackPipListener() {
    open fun onWindowSelected(signKey: String) {}

    open fun onChannelPlay(signKey: String) {}

    open fun onWindowRemoved(winId: Int) {}
}
