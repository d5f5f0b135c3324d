/*
 * Wraps each record type string in a RecordTypeEvent and broadcasts it to the registered
 * Observable observers.
 */
package app.playback.notify

import app.playback.ability.RecordTypeAbility
import app.playback.event.RecordTypeEvent
import java.util.Observable

class RecordTypeNotifier : Observable(), RecordTypeAbility {
    override fun notifyRecordType(recordType: String) {
        setChanged()
        notifyObservers(RecordTypeEvent(recordType))
    }
}
