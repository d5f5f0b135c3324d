package common

/**
 * String checks of the live page.
 */
object StringUtils {
    /** A value is valid when it holds something besides blanks. */
    @JvmStatic
    fun isValid(value: String?): Boolean = !value.isNullOrBlank()
}
