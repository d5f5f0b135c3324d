package numberutil

/**
 * 数字字符串的判断。
 */
object NumberUtils {

    /** 非空且全为数字（可带负号）。 */
    @JvmStatic
    fun isNumeric(value: String?): Boolean = value != null && value.matches(Regex("-?\\d+"))
}
