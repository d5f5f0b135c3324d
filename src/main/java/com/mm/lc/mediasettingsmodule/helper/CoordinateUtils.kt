package com.mm.lc.mediasettingsmodule.helper

/**
 * The rounding of region coordinates under the name the lock region editor uses.
 */
object CoordinateUtils {
    @JvmStatic
    fun round(value: Float): Float = RegionCoords.scale(value)
}
