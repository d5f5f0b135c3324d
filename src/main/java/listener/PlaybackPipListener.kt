package listener

/**
 * The professional page's listener on a play plugin: the plugin tells it when its player goes into
 * or out of the picture-in-picture layout (key: the channel's sign key).
 */
open class PlaybackPipListener {
    open fun onScreenChange(isPip: Boolean, key: String) {}
}
