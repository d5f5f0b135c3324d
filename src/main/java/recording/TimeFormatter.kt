package recording

import adapter.BaseAdapter2

/**
 * The recording time as the talk bar shows it: seconds as HH:mm:ss.
 */
object TimeFormatter {
    fun format(seconds: Long): String = BaseAdapter2.formatDuration(seconds)
}
