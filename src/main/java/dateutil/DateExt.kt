package dateutil

/** This time in milliseconds as text in the pattern given (e.g. "yyyy-MM-dd"). */
fun Long.formatDate(pattern: String): String = DateUtils.formatDate(this, pattern)
