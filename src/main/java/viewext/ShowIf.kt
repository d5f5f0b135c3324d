/*
 * Null-safe: the safe call makes a null view a no-op.
 */
package viewext

import android.view.View

/**
 * 条件为真时显示，否则隐藏（GONE）
 */
fun View?.showIf(show: Boolean) {
    this?.visibility = if (show) View.VISIBLE else View.GONE
}
