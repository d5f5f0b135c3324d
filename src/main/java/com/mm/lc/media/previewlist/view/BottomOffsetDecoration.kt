/*
 * Adds bottom padding to the last adapter item only.
 */
package com.mm.lc.media.previewlist.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 给列表最后一项底部留出 offsetPx 的空白，避免被底部操作栏遮住。
 */
class BottomOffsetDecoration(private val offsetPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        val count = state.itemCount
        // A detached view yields position -1, which never equals count - 1 once count > 0; for 8
        // items only position 7 gets the offset.
        if (count > 0 && position == count - 1) {
            outRect.bottom = offsetPx
        }
    }
}
