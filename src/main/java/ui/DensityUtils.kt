package ui

import android.content.Context
import screen.ScreenUtils
import toast.ToastUtils

/**
 * Sizes in dp turned to pixels on the screen's density, whether the screen is a tablet's, and the
 * short toasts the play views show.
 */
object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = ScreenUtils.dp2px(context, dp)

    /** On the system's display density, for callers without a context. */
    @JvmStatic
    fun dp2px(dp: Float): Int = ScreenUtils.dp2px(dp)

    @JvmStatic
    fun dp(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dp2pxSize(dp: Float): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = dp2px(context, dp)

    /** A tablet: the smallest screen side is 600dp or more (the rule of ScreenUtils.isPad). */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun showToast(context: Context?, resId: Int) = ToastUtils.show(resId)

    @JvmStatic
    fun showToast(context: Context?, text: String?) = ToastUtils.show(text)

    /** The text with an icon beside it. */
    @JvmStatic
    fun showToast(context: Context?, text: String?, iconRes: Int) = ToastUtils.show(text, iconRes)

    @JvmStatic
    fun showToastText(context: Context?, text: String?) = ToastUtils.show(text)

    @JvmStatic
    fun toast(context: Context?, resId: Int) = ToastUtils.show(resId)
}
