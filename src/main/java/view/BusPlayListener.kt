package view

/**
 * Told when the bus player's playback finishes. Listeners override one of the two; the player's
 * onPlaybackFinished reaches onFinish too.
 */
interface BusPlayListener {
    fun onFinish() {
    }

    fun onPlaybackFinished() {
        onFinish()
    }

    /** The player found no network to play on. */
    fun onNoNetwork() {
    }
}
