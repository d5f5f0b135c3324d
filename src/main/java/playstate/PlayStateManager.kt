package playstate

/**
 * The play state the live pages share over the app: whether the user asked the live sound to go on
 * playing in the background.
 */
class PlayStateManager private constructor() {

    var isBackgroundAudioRequested = false
        private set

    fun setBackgroundAudioRequested(requested: Boolean) {
        isBackgroundAudioRequested = requested
    }

    companion object {
        private val instance = PlayStateManager()

        @JvmStatic
        fun getInstance(): PlayStateManager = instance
    }
}
