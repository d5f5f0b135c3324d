/*
 * A vertical button holding one centred text, filled in by setContent.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 功能栏里以文字代替图标的按钮（如清晰度）：上方为内容文字，可用状态同时作用于内容与整个按钮
 */
class TextViewWithTextLabelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val contentView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        contentView.gravity = Gravity.CENTER
        addView(contentView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * duplicateParentState 为 true 时内容文字跟随本控件的可用、选中状态
     */
    fun setContent(content: String, duplicateParentState: Boolean) {
        contentView.text = content
        contentView.isDuplicateParentStateEnabled = duplicateParentState
        // Refreshing applies the changed flag to the text's drawable state immediately.
        contentView.refreshDrawableState()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A text that copies parent state already gets enabled from this view; otherwise it is set
        // directly so it still follows.
        if (!contentView.isDuplicateParentStateEnabled) {
            contentView.isEnabled = enabled
        }
    }
}
