package app.timer

/** Hears the record player's play time as a date and a time of day (month from 0, as Calendar gives it). */
abstract class TimeChangeListener {
    abstract fun onTimeChanged(year: Int, month: Int, day: Int, hour: Int, min: Int, second: Int)
}
