package com.mm.lc.media.preview.ui

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.mm.lc.baseplaymodule.cache.entity.StreamClarity

/**
 * 清晰度选择：列出通道的清晰度，当前的一项选中；点一项即回调并关闭。
 */
class ClarityPopupWindow(
    activity: Activity?,
    clarities: List<StreamClarity>,
    selected: StreamClarity,
    private val listener: OnClaritySelectedListener?,
) : PopupWindow(activity) {

    fun interface OnClaritySelectedListener {
        fun onClaritySelected(clarity: StreamClarity)
    }

    init {
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        for (clarity in clarities) {
            val item = TextView(activity)
            item.text = clarity.name
            item.gravity = Gravity.CENTER
            item.setPadding(0, 32, 0, 32)
            item.isSelected = clarity == selected
            item.setTextColor(if (clarity == selected) Color.rgb(0x1F, 0x7A, 0xE0) else Color.BLACK)
            item.setOnClickListener {
                listener?.onClaritySelected(clarity)
                dismiss()
            }
            list.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        contentView = list
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }
}
