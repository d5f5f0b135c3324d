/*
 * Compares year and day of year with the current time from Calendar.getInstance().
 */
package timeutil

import java.util.Calendar

/** 该时间是否落在今天（同年同日） */
fun Calendar.isOfDay(): Boolean {
    val now = Calendar.getInstance()
    return get(Calendar.YEAR) == now.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
}
