package playback

/**
 * A play page's plugin told of a channel's (did, cid, pid) play state changes: the TLS state of
 * its sources, its play state (plain or as the stored preferences keep it) and the background
 * audio switch. Each has no effect unless the plugin overrides it.
 */
interface PlaybackEventListener {

    fun updateTlsForSources(did: String, cid: Int, pid: String, status: Boolean) {}

    fun applyPlayState(did: String, cid: Int, pid: String, state: Boolean) {}

    fun applyPlayStateWithPrefs(did: String, cid: Int, pid: String, state: Boolean) {}

    fun setBackgroundAudioEnabled(isOpen: Boolean) {}
}
