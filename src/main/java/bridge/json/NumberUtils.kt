/*
 * Number checks for bridge conversion; isInteger accepts a Double only when it is whole and within
 * Int range.
 */
package bridge.json

object NumberUtils {
    fun isInteger(value: Double): Boolean {
        return isIntegerInRange(value)
    }

    /** Non-null and all digits (an optional leading minus). */
    @JvmStatic
    fun isNumeric(value: String?): Boolean = value != null && value.matches(Regex("-?\\d+"))

    private fun isIntegerInRange(value: Double): Boolean {
        // Example: 3.0 passes, 2.5 fails, and 3e10 fails because it exceeds Int.MAX_VALUE.
        return value.mod(1.0) == 0.0 && value >= Int.MIN_VALUE.toDouble() && value <= Int.MAX_VALUE.toDouble()
    }
}
