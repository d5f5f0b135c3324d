/*
 * Insets grid items so that columns share the horizontal gap evenly and every row except the first
 * gets the vertical gap above it.
 */
package com.mm.lc.media.base.message.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AgentMessageGridSpacingDecoration(
    private val spanCount: Int,
    private val horizontalSpacingPx: Int,
    private val verticalSpacingPx: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val column = position % spanCount
        // Each item's left and right insets add up to spacing*(spanCount-1)/spanCount, so
        // neighbouring items meet with exactly one full gap; with 3 columns and 12px, columns 0..2
        // get left 0/4/8 and right 8/4/0.
        outRect.left = horizontalSpacingPx * column / spanCount
        outRect.right = horizontalSpacingPx - horizontalSpacingPx * (column + 1) / spanCount
        // Items in the first row get no top inset, so the grid has no gap at its top edge.
        outRect.top = if (position < spanCount) 0 else verticalSpacingPx
        outRect.bottom = 0
    }
}
