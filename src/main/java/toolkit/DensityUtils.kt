package toolkit

import android.content.Context

object DensityUtils {
    /** A tablet: the smallest screen side is 600dp or more (the rule of ScreenUtils.isPad). */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
