package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout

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

    /** 移除全部功能按钮 */
    fun clearItems() {
        removeAllViews()
    }
}
