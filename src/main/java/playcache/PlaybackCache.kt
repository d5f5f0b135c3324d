package playcache

/** The play position kept per record while the page lives: where a record was left, to go on from there. */
class PlaybackCache {
    private val positions = HashMap<String, Long>()

    fun put(key: String, playTime: Long) {
        positions[key] = playTime
    }

    fun get(key: String): Long? = positions[key]

    fun clear() = positions.clear()
}
