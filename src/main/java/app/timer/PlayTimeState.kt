package app.timer

import java.util.Calendar

/** The record player's play time, told to the listeners added to it at each second it plays. */
class PlayTimeState {
    private val listeners = ArrayList<TimeChangeListener>()

    /** The last play time told, in seconds (absolute). */
    var seconds: Long = 0L
        private set

    fun addObserver(listener: TimeChangeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeObserver(listener: TimeChangeListener) {
        listeners.remove(listener)
    }

    /** The play time in seconds (absolute), in the default time zone. */
    fun notifyTime(seconds: Long) {
        this.seconds = seconds
        val calendar = Calendar.getInstance().apply { timeInMillis = seconds * 1000 }
        ArrayList(listeners).forEach {
            it.onTimeChanged(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)
            )
        }
    }
}
