package experience

/**
 * The user-experience programme's state for this run: whether its switch may be turned, whether
 * the programme is off, and how
 * often the analytics log is flushed (after so many events, or so many minutes).
 */
object ExperienceState {
    @JvmField
    var switchEnabled = true

    /** The programme is off for this run (set at start from the user's stored choice). */
    @JvmField
    var userExperienceDisabled = false

    var uploadCount = 0
        private set

    var uploadIntervalMinutes = 0L
        private set

    @JvmStatic
    fun setUploadCount(count: Int) {
        uploadCount = count
    }

    @JvmStatic
    fun setUploadIntervalMinutes(minutes: Long) {
        uploadIntervalMinutes = minutes
    }
}
