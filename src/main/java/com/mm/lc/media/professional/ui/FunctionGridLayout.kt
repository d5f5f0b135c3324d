/*
 * Lays out function buttons four to a row, placing each by its order among the children that are
 * not GONE.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout
import androidx.core.view.children

/**
 * 功能栏的按钮网格，每行四个
 */
class FunctionGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GridLayout(context, attrs) {

    init {
        columnCount = 4
    }

    /** 隐藏的按钮不占格子：显示的按钮依次排入四列，各列按权重分得余宽，按钮占满其格 */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        children.filter { it.visibility != GONE }.forEachIndexed { index, child ->
            val params = child.layoutParams as LayoutParams
            // Example: with six visible buttons, the fifth and sixth get row 1, columns 0 and 1. A
            // GONE button earlier in the list shifts every later button back by one cell.
            val row = spec(index / columnCount)
            val column = spec(index % columnCount, FILL, 1f)
            // Params are set again only when a spec differs, because setting layout params
            // requests another layout.
            if (params.rowSpec != row || params.columnSpec != column) {
                params.rowSpec = row
                params.columnSpec = column
                child.layoutParams = params
            }
        }
        super.onMeasure(widthSpec, heightSpec)
    }

    /** 移除全部功能按钮 */
    fun clearItems() {
        removeAllViews()
    }
}
