package app.util

/**
 * Null-safe reads of values that may be missing: each gives the value, or its default when the
 * value is null.
 */
object BooleanUtils {
    @JvmStatic
    fun orDefault(value: Boolean?): Boolean = value ?: false

    @JvmStatic
    fun orDefault(value: Boolean?, default: Boolean): Boolean = value ?: default

    @JvmStatic
    fun orDefault(value: String?, default: String): String = value ?: default

    @JvmStatic
    fun orFalse(value: Boolean?): Boolean = value ?: false

    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    /** A text that may be missing, as text: empty when missing. */
    @JvmStatic
    fun isTrue(value: String?): String = value ?: ""

    @JvmStatic
    fun isDevAuthPassed(value: Boolean?): Boolean = value ?: false

    @JvmStatic
    fun booleanOrDefault(value: Boolean?): Boolean = value ?: false

    @JvmStatic
    fun booleanOrDefault(value: Boolean?, default: Boolean): Boolean = value ?: default

    @JvmStatic
    fun stringOrDefault(value: String?): String = value ?: ""

    @JvmStatic
    fun orEmpty(value: String?): String = value ?: ""

    @JvmStatic
    fun nonNull(value: String?): String = value ?: ""

    @JvmStatic
    fun toNonNull(value: String?): String = value ?: ""

    @JvmStatic
    fun intOrDefault(value: Int?): Int = value ?: 0

    @JvmStatic
    fun intOrDefault(value: Int?, default: Int): Int = value ?: default

    @JvmStatic
    fun orZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun valueOrDefault(value: Int?, default: Int): Int = value ?: default

    @JvmStatic
    fun parseIntOrDefault(value: Int?, default: Int): Int = value ?: default

    /** Runs the block only when none of the values is null. */
    @JvmStatic
    fun ifNotNull(values: Array<out Any?>, block: () -> Unit) {
        if (values.all { it != null }) {
            block()
        }
    }
}
