package com.mm.lc.baseplaymodule.utils

/**
 * 直播页的变焦倍数取值
 */
object ActivityHelper {
    /** 倍数限定在 [min, max] 之内 */
    fun coerceZoom(zoom: Double, min: Double, max: Double): Double = zoom.coerceIn(min, max)
}
