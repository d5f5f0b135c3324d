/*
 * java.util Observer base class that turns notifier events into overridable no-op hooks: a
 * RecordListEvent arrives as a day's records with its type, query date and break flag, and a
 * SpaceEvent arrives as a space value.
 */
package app.record

import com.mm.android.mediabizapi.CommonRecordInfo
import app.playback.event.RecordListEvent
import app.playback.event.SpaceEvent
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.ArrayList
import java.util.HashMap
import java.util.Observable
import java.util.Observer

open class RecordListener : Observer {
    open fun onStart() {}

    open fun onRecordsLoaded(list: ArrayList<CommonRecordInfo.SubRecord>) {}

    open fun onError(code: Int, msg: String?) {}

    open fun onComplete() {}

    // record tab presenter
    /** The records of a day loaded (from the record notifier's list event). */
    open fun onRecordsLoaded(
        records: List<RecordInfo>,
        multiRecords: HashMap<String, HashMap<String, RecordInfo>>?,
        recordType: String,
        queryDate: Long,
        isBreak: Boolean
    ) {}

    open fun onSpaceUpdated(space: Int) {}

    @Suppress("UNCHECKED_CAST")
    override fun update(o: Observable?, arg: Any?) {
        // Any other argument type, including null, is ignored. onStart, onError, onComplete and
        // the SubRecord list hook are not called from here.
        when (arg) {
            is RecordListEvent -> onRecordsLoaded(arg.records, arg.multiRecords as HashMap<String, HashMap<String, RecordInfo>>?,
                arg.recordType, arg.queryDate, arg.isBreak)
            is SpaceEvent -> onSpaceUpdated(arg.space)
        }
    }
}
