/*
 * Each helper returns its value when it is non-null, else the fallback. isTrue treats null as
 * false.
 */
package ktx

/**
 * 可空值取默认值：空时用给定的默认值。
 */
object NullSafety {
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    @JvmStatic
    fun orBoolean(value: Boolean?, default: Boolean): Boolean = value ?: default

    @JvmStatic
    fun orDouble(value: Double?, default: Double): Double = value ?: default

    @JvmStatic
    fun orEmpty(value: String?): String = value ?: ""
}
