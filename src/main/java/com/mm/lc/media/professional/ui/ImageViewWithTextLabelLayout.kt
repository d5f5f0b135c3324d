/*
 * Builds a vertical button in code: a frame holding the icon, with a corner badge at its top end,
 * and a text below it. The icon and text may come from android:src and android:text in layout XML,
 * and setIcon, setText and setLabel replace them later. Enabled state reaches the text directly.
 * It reaches the icon either through the frame or directly, depending on the icon's
 * duplicate-parent-state flag.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 功能栏的按钮：上方图标（右上角可带角标），下方文字。可用、选中状态同时作用于图标与文字
 */
class ImageViewWithTextLabelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)
    /**
     * The corner badge, hidden until setLabel shows it.
     */
    private val labelView = ImageView(context)
    private val textView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val iconFrame = FrameLayout(context)
        // 图标经由其外框跟随本控件的状态：父控件只转告加入时已声明随父状态的子控件
        iconView.isDuplicateParentStateEnabled = true
        iconFrame.isDuplicateParentStateEnabled = true
        iconFrame.addView(iconView, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        labelView.visibility = GONE
        iconFrame.addView(
            labelView,
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)
        )
        addView(iconFrame, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        textView.gravity = Gravity.CENTER
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // 布局里给出的图标（android:src，跟随本控件的状态）与文字（android:text）
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text)).run {
            // A missing src reads as 0 and leaves the icon empty; a missing text leaves the text
            // view empty.
            getResourceId(0, 0).takeIf { it != 0 }?.let { setIcon(it, true) }
            textView.text = getText(1)
            recycle()
        }
    }

    /**
     * duplicateParentState 为 true 时图标跟随本控件的可用、选中状态（用于 selector 图标）
     */
    fun setIcon(@DrawableRes resId: Int, duplicateParentState: Boolean) {
        iconView.setImageResource(resId)
        iconView.isDuplicateParentStateEnabled = duplicateParentState
        // Refreshing applies the changed flag to the drawable state at once, instead of at the
        // next state change.
        iconView.refreshDrawableState()
    }

    fun setText(@StringRes resId: Int) {
        textView.setText(resId)
    }

    fun setLabel(@DrawableRes resId: Int, isShow: Boolean) {
        labelView.setImageResource(resId)
        labelView.visibility = if (isShow) VISIBLE else GONE
    }

    /** Takes the corner label off. */
    fun resetLabel() {
        labelView.visibility = GONE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.isEnabled = enabled
        // An icon that copies parent state already gets enabled from this view through the frame;
        // otherwise it is set here so it still follows.
        if (!iconView.isDuplicateParentStateEnabled) {
            iconView.isEnabled = enabled
        }
    }
}
