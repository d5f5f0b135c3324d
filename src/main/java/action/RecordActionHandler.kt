package action

import app.media.DeviceChannel
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo

/** Runs the page's action (its download) on the records of a channel: all of a multi-select, or the one playing. */
class RecordActionHandler(private val action: (DeviceChannel, List<RecordInfo>) -> Unit) {
    fun execute(channel: DeviceChannel, vararg records: RecordInfo) = action(channel, records.toList())
}
