/*
 * Formats a byte count in the largest of B, KB, MB or GB (steps of 1024) whose value is at least
 * 1, rounded half up to two decimals. For example, 1536 is 1.5 KB and prints as 1.50KB.
 */
package app.cache.download

import java.math.BigDecimal
import java.math.RoundingMode

object FileSizeFormatter {
    /** The object itself, for the callers that reach it as instance. */
    val instance: FileSizeFormatter
        get() = this

    fun format(size: Long): String {
        val kbSize = size.toFloat() / 1024f
        if (kbSize < 1) {
            return roundToScale(size.toFloat(), 2) + "B"
        }
        val mbSize = kbSize / 1024f
        if (mbSize < 1) {
            return roundToScale(kbSize, 2) + "KB"
        }
        val gbSize = mbSize / 1024f
        if (gbSize < 1) {
            return roundToScale(mbSize, 2) + "MB"
        }
        return roundToScale(gbSize, 2) + "GB"
    }

    fun roundToScale(value: Float, scale: Int): String {
        // Going through the float's string form rounds its printed decimal value rather than its
        // exact binary value.
        return BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toString()
    }
}
