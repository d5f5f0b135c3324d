package recordbus

import app.playback.notify.RecordPlaybackNotifier
import app.playback.notify.RecordTypeAbilityHost
import app.playback.notify.RecordTypeNotifier
import java.util.Observer

/**
 * The record page's notifiers: the records loaded (and the storage space) and the kind of records
 * chosen. Each observer added hears both; a type host gets the type notifier to switch the kind.
 */
object ObserverRegistry {
    val recordNotifier = RecordPlaybackNotifier()
    val typeNotifier = RecordTypeNotifier()

    fun addObservers(observers: List<Observer>) {
        observers.forEach {
            recordNotifier.addObserver(it)
            typeNotifier.addObserver(it)
        }
    }

    fun removeObservers(observers: List<Observer>) {
        observers.forEach {
            recordNotifier.deleteObserver(it)
            typeNotifier.deleteObserver(it)
        }
    }

    fun attach(host: RecordTypeAbilityHost) {
        host.attachRecordTypeAbility(typeNotifier)
    }
}
