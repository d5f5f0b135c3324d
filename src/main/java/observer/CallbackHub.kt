package observer

import app.playback.event.RecordTypeEvent
import java.util.Observable
import java.util.Observer

/**
 * An observer of the record page's notifiers that hears the kind of records chosen: each
 * RecordTypeEvent reaches onRecordTypeChanged.
 */
interface CallbackHub : Observer {
    fun onRecordTypeChanged(recordType: String) {
    }

    override fun update(observable: Observable?, data: Any?) {
        if (data is RecordTypeEvent) onRecordTypeChanged(data.recordType)
    }
}
