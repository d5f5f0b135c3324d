package com.mm.lc.mediasettingsmodule.helper

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Region coordinates are kept to two decimals, so a point written and read back stays the same.
 */
object RegionCoords {
    @JvmStatic
    fun scale(value: Float): Float {
        if (value.isNaN() || value.isInfinite()) {
            return value
        }
        return BigDecimal(value.toDouble()).setScale(2, RoundingMode.HALF_UP).toFloat()
    }
}
