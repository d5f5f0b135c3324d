/*
 * Fades targetView in as an AbsListView scrolls, estimating the scroll offset from the heights of
 * rows seen so far. onScroll records the first visible row's height and top. computeScrollY adds
 * up the heights of earlier rows and subtracts the current top. updateAlpha maps that offset to
 * opacity.
 */
package app.report

import android.util.SparseArray
import android.view.View
import android.widget.AbsListView

class ScrollAlphaListener(private val targetView: View, private val layoutHeight: Int, private val targetViewHeight: Int) : AbsListView.OnScrollListener {

    private var firstVisibleItem: Int = 0
    /**
     * Keyed by adapter position; a row is measured only while it is the first visible row.
     */
    private val itemMetrics = SparseArray<ItemMetrics>(0)

    private val fadeDistance by lazy { layoutHeight - targetViewHeight }

    class ItemMetrics {

        var top: Int = 0

        var height: Int = 0
    }

    private fun computeScrollY(): Int {
        var scrollY = 0
        for (i in 0.until(firstVisibleItem)) {
            // Rows never recorded count as height 0.
            val metrics = itemMetrics.get(i) ?: ItemMetrics()
            scrollY += metrics.height
        }
        val metrics = itemMetrics.get(firstVisibleItem) ?: ItemMetrics()
        // With rows 0 and 1 recorded at 120 each and row 2 at top -30, this gives 240 - (-30) =
        // 270.
        return scrollY - metrics.top
    }

    private fun updateAlpha(scrollY: Int) {
        // With no fade distance the view stays fully transparent.
        if (fadeDistance == 0) {
            targetView.alpha = 0F
            return
        }

        // With layoutHeight 300 and targetViewHeight 100, fadeDistance is 200: scrollY 250 gives
        // alpha 0.5, and 300 or more gives 1.
        if (scrollY >= layoutHeight) {
            targetView.alpha = 1F
        } else if (scrollY >= fadeDistance) {
            // 小于整个高度，大于渐变的高度，计算 系数
            targetView.alpha = (scrollY - fadeDistance).toFloat() / targetViewHeight
        } else {
            targetView.alpha = 0F
        }
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // firstVisibleItem 第一个item,记下它的index和位置，计算出itemHeight和 Top位置
        this.firstVisibleItem = firstVisibleItem
        // Child 0 is the first visible row, matching firstVisibleItem.
        val item = view?.getChildAt(0)
        if (item != null) {
            val itemMetrics = this.itemMetrics.get(firstVisibleItem) ?: ItemMetrics()
            itemMetrics.height = item.height
            itemMetrics.top = item.top
            // SparseArray.append falls back to put for keys already present, so revisiting a row
            // overwrites its measurements.
            this.itemMetrics.append(firstVisibleItem, itemMetrics)
            val scrollY = computeScrollY()
            println("scrollY: $scrollY")
            updateAlpha(scrollY)
        }
    }
}
