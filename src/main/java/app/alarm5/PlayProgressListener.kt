package app.alarm5

/**
 * Playback progress callbacks; playProgress defaults seekFlag to 1 when callers omit it.
 */
interface PlayProgressListener {
    fun updateProgress(progress: Int)

    fun playProgress(progress: Int, seekFlag: Int = 1)

    fun stopPlay()

    /** The bar's start time moved (seconds), as RecordProgressBar reports it. */
    fun updateStartTime(startTime: Int)
}
