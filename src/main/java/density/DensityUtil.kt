/*
 * Converts dp to px through ScreenUtils, passing the context when there is one; the Double is
 * narrowed to Float first.
 */
package density

import android.content.Context
import screen.ScreenUtils

/**
 * dp 转 px；没有 context 时按应用的屏幕密度换算。
 */
object DensityUtil {
    @JvmStatic
    fun dp2px(context: Context?, dp: Double): Int {
        return if (context != null) {
            ScreenUtils.dp2px(context, dp.toFloat())
        } else {
            ScreenUtils.dp2px(dp.toFloat())
        }
    }
}
