/*
 * Prefers the laid-out height and measures only before layout.
 */
package viewext

import android.view.View

/**
 * 视图的高度（px）：已布局时取实际高度，否则按不限制的尺寸量出的高度。
 */
fun View.measureHeightEx(): Int {
    if (height > 0) {
        return height
    }
    // UNSPECIFIED ignores the 0 size and lets the view take the height it wants.
    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    return measuredHeight
}
