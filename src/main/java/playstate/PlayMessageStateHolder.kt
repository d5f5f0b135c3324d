package playstate

import app.action.MessageCoverBuilder
import app.base.BaseWindowPart
import app.message.callback.ImageSliderCallback
import app.message.callback.NoRecordCallback
import app.message.callback.PlayFinishAttachItem

/**
 * The window parts a message's record player shows over its window, found by class: the message
 * parts (the no-record notice, the pictures of an image alarm and, unless showPlayFinish is off,
 * the play-finish prompt, all acting through the cover's click config) and those added.
 */
class PlayMessageStateHolder(
    showPlayFinish: Boolean,
    dsl: () -> MessageCoverBuilder?
) {
    private val plugins = ArrayList<BaseWindowPart>()
    private val added = ArrayList<BaseWindowPart>()

    /** Whether the shown record plays; while it does not, the added parts are dismissed. */
    var playbackEnabled = false
        private set

    init {
        plugins.add(NoRecordCallback(dsl))
        plugins.add(ImageSliderCallback())
        if (showPlayFinish) {
            plugins.add(PlayFinishAttachItem(dsl))
        }
    }

    fun addPlugin(plugin: BaseWindowPart) {
        plugins.add(plugin)
        added.add(plugin)
    }

    fun <T : BaseWindowPart> getPlugin(clazz: Class<T>): T? =
        plugins.firstOrNull { clazz.isInstance(it) }?.let { clazz.cast(it) }

    fun setPlaybackEnabled(playbackEnabled: Boolean) {
        this.playbackEnabled = playbackEnabled
        if (!playbackEnabled) {
            release()
        }
    }

    /** Releases the added parts (each hides what it showed); the message parts stay. */
    fun release() {
        added.forEach { it.onRelease() }
    }
}
