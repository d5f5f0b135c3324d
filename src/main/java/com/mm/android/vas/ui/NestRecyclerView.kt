/*
 * RecyclerView whose height can be capped by maxHeight. Setting the cap requests a new layout.
 */
package com.mm.android.vas.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 可嵌套在弹窗中的列表，高度不超过 maxHeight（像素，0 表示不限制）
 */
class NestRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var maxHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // AT_MOST replaces the parent's height spec outright. With maxHeight 600, the list is
        // measured up to 600 pixels, whatever limit or exact size the parent gave.
        val spec = if (maxHeight > 0) View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) else heightSpec
        super.onMeasure(widthSpec, spec)
    }
}
