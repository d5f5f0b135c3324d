package play

/**
 * What a message's skip URL plays, told by the page its path names (as the app builds them,
 * e.g. "skt/playback?productId=..."): PLAYBACK the channel's records, LIVE its live view.
 */
enum class PlayAction(private val path: String) {
    PLAYBACK("skt/playback"),
    LIVE("skt/live");

    /** An empty URL plays neither. */
    fun equal(skipUrl: String?): Boolean = !skipUrl.isNullOrEmpty() && skipUrl.contains(path)
}
