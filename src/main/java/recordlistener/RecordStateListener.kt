package recordlistener

import java.util.Observable
import java.util.Observer

/** Told of every change the record page's notifiers report, whatever it carries. */
abstract class RecordStateListener : Observer {
    abstract fun onStateChanged()

    override fun update(o: Observable?, arg: Any?) {
        onStateChanged()
    }
}
