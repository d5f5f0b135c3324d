package recordtime

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.Locale

/**
 * A record's length as the record list shows it: mm:ss, or HH:mm:ss from an hour on.
 */
object RecordTimeFormatter {
    @JvmStatic
    fun formatDuration(recordInfo: RecordInfo): String {
        val seconds = ((recordInfo.endTime - recordInfo.startTime) / 1000).coerceAtLeast(0)
        val hours = seconds / 3600
        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
