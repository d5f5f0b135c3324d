package Cm

/**
 * The page a message's skip URL opens, told by the path the URL names: RECORD_VIEW plays the
 * alarm's record.
 */
enum class MessageSkipType(private val path: String) {
    RECORD_VIEW("alarm/videoRecord");

    /** An empty URL opens none of them. */
    fun equal(skipUrl: String?): Boolean = !skipUrl.isNullOrEmpty() && skipUrl.contains(path)
}
