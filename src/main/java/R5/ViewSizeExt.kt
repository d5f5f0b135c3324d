/*
 * Size helpers for views: a context's dp-to-pixel conversion, and a view's width even before
 * layout.
 */
package R5

import android.content.Context
import android.view.View

/** dp 转为 px（四舍五入）。 */
fun Context.dip2px(dpValue: Float): Int = (dpValue * resources.displayMetrics.density + 0.5f).toInt()

/** 视图的宽度（px）：已布局时取实际宽度，否则按不限制的尺寸量出的宽度。 */
fun View.getViewWidth(): Int {
    // A width of 0 also covers a laid-out view with no width, which then gets measured.
    if (width > 0) {
        return width
    }
    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    return measuredWidth
}
