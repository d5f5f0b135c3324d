package recording

import adapter.BasePlayerAdapter

/**
 * The recording time as the talk bar shows it: seconds as HH:mm:ss.
 */
object TimeFormatter {
    fun format(seconds: Long): String = BasePlayerAdapter.formatDuration(seconds)
}
