package playback

import app.playback.event.RecordListEvent
import java.util.Observable
import java.util.Observer

/**
 * An observer of the record page's notifiers that hears a new list of records (RecordListEvent).
 */
interface PlaybackListener : Observer {
    fun onRecordListChanged()

    fun onProgressChanged(progress: Int) {
    }

    override fun update(observable: Observable?, data: Any?) {
        if (data is RecordListEvent) onRecordListChanged()
    }
}
