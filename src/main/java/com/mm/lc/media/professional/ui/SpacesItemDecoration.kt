/*
 * Adds gaps around grid items based only on their adapter position.
 */
package com.mm.lc.media.professional.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表的间距（像素）：同一行的项之间留 horizontalSpace，行与行之间留 verticalSpace；
 * 最后一列的右侧和第一行的上方不留。非网格的列表按一列处理。
 */
class SpacesItemDecoration(
    private val horizontalSpace: Int,
    private val verticalSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        // Example: with three spans, position 4 is column 1, so it gets right = horizontalSpace;
        // being past the first row, it also gets top = verticalSpace. Position 2 is the last
        // column of row 0 and gets neither. Each item is counted as one span.
        val column = position % spanCount
        outRect.right = if (column < spanCount - 1) horizontalSpace else 0
        outRect.top = if (position >= spanCount) verticalSpace else 0
    }
}
