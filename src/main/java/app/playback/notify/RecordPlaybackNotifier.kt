/*
 * Implements RecordPlaybackAbility by wrapping each call's arguments in a matching event object.
 * It then broadcasts that event through java.util.Observable. Listeners registered with
 * addObserver receive the event in update and tell the kinds apart by type.
 */
package app.playback.notify

import app.playback.ability.RecordPlaybackAbility
import app.playback.event.ClearEvent
import app.playback.event.HasNextEvent
import app.playback.event.HelperVisibilityEvent
import app.playback.event.RecordListEvent
import app.playback.event.RecordSeekEvent
import app.playback.event.SpaceEvent
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import java.util.HashMap
import java.util.Observable

/**
 * Every method first calls setChanged, because Observable ignores notifyObservers unless the
 * changed flag is set. notifyObservers calls each observer's update on the calling thread before
 * it returns.
 */
class RecordPlaybackNotifier: Observable(), RecordPlaybackAbility{
    override fun notifyRecordSeek(
        recordInfo: RecordInfo,
        multiRecords: List<RecordInfo>?,
        startTime: Long,
        showLoading: Boolean,
        seekFlag: Int
    ) {
        setChanged()
        // All five arguments are passed on unchanged, so a null multiRecords reaches observers as
        // null.
        notifyObservers(RecordSeekEvent(recordInfo,multiRecords,startTime,showLoading,seekFlag))
    }

    override fun notifyRecordList(
        records: List<RecordInfo>,
        multiRecords: HashMap<String, HashMap<String, RecordInfo>?>?,
        recordType: String,
        queryDate: Long,
        isBreak: Boolean
    ) {
        setChanged()
        // The nested maps and the nullable outer map are handed over as they are, not copied.
        // Changes made to them later are visible to observers.
        notifyObservers(RecordListEvent(records, multiRecords, recordType, queryDate, isBreak))
    }

    override fun notifyHasNext(hasNext: Boolean) {
        setChanged()
        notifyObservers(HasNextEvent(hasNext))
    }

    override fun notifySpace(space: Int) {
        setChanged()
        notifyObservers(SpaceEvent(space))
    }

    override fun notifyClear() {
        setChanged()
        // ClearEvent and the other events carry only what the call supplied. Observers must hold
        // any state that must survive a clear.
        notifyObservers(ClearEvent())
    }

    override fun notifyHelperVisibility(isShowHelper: Boolean) {
        setChanged()
        notifyObservers(HelperVisibilityEvent(isShowHelper))
    }
}
