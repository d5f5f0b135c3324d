/*
 * Changes the end margin inside the view's existing layout params.
 */
package layout

import android.view.View
import android.view.ViewGroup

/** 设置结束方向外边距（px）；布局参数不带外边距时不变 */
fun View.setMarginEnd(end: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.marginEnd = end
    // Assigning the params back makes the view lay out again with the new margin.
    layoutParams = params
}
