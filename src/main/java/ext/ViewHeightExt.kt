/*
 * The params are written back rather than only changed, which makes the view lay out again.
 */
package ext

import android.view.View

/**
 * 设置控件高度（像素）；还没有布局参数时不变
 */
fun View.updateHeight(height: Int) {
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}
