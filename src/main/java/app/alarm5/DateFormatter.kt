/*
 * Formats a Date with the caller's pattern in English locale, using a new formatter each call.
 */
package app.alarm5

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {

    fun format2(d: Date, format: String) : String {
        return SimpleDateFormat(format, Locale.ENGLISH).format(d)
    }

}
