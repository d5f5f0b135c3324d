package mediacallback

/**
 * Holds the media module's callback manager, once the media module has set one; until then it is
 * null and nothing is registered.
 */
class MediaCallbackHolder private constructor() {
    var callbackManager: MediaCallbackManager? = null

    companion object {
        private val instance = MediaCallbackHolder()

        @JvmStatic
        fun get(): MediaCallbackHolder = instance
    }
}

/** Where the app hands the media module its play-state listener and its event listeners. */
interface MediaCallbackManager {
    fun setStateListener(listener: MediaStateListener)

    fun addEventListener(listener: MediaEventListener)
}

/** Told of the player's state changes. */
interface MediaStateListener

/** Told of the media module's events. */
interface MediaEventListener
