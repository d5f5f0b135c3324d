package com.mm.lc.baseplaymodule.utils

/**
 * 变焦倍数的换算：限定在 [min, max] 之内，以及换成整数档位。
 */
object ZoomUtils {

    @JvmStatic
    fun clamp(value: Float, min: Double, max: Double): Float =
        value.toDouble().coerceIn(min, max).toFloat()

    /** 变焦倍数按 0.1 一档取整，例如 2.37 倍为第 24 档；超出范围的先限定到范围内 */
    @JvmStatic
    fun toDiscrete(value: Float, min: Double, max: Double): Int =
        Math.round(clamp(value, min, max) * 10)
}
