/*
 * Reserves one pixel below each row but the last and paints it in the given colour; getItemOffsets
 * makes the room and onDraw fills it.
 */
package com.mm.android.business.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A one-pixel line of the given colour under each row of a list but the last.
 */
class LineItemDecoration(color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // The range 0 until last excludes the last row and NO_POSITION (-1): with 5 items last is
        // 4, so rows 0 to 3 get a 1-pixel bottom offset.
        outRect.set(0, 0, 0, if (position in 0 until last) 1 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // With an empty adapter last is -1 and every child is skipped.
            if (parent.getChildAdapterPosition(child) >= last) {
                continue
            }
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + 1, paint)
        }
    }
}
