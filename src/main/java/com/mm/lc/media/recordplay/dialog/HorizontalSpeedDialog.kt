/*
 * Popup that lists the same speeds as SpeedPopupWindow in a vertical column, pinned to the right
 * edge at full height. Picking a speed dismisses the popup first and then passes the speed to
 * onSpeedSelected.
 */
package com.mm.lc.media.recordplay.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * 横屏回放的倍速选择：贴在屏幕右侧的一列倍速，可选的倍速与竖屏相同。
 */
class HorizontalSpeedDialog(
    context: Context,
    isCalreRio: Boolean,
    playSpeed: Float,
    private val onSpeedSelected: (Float) -> Unit
) {
    private val popup = PopupWindow(context)

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.parseColor("#EE222222"))
        for (speed in SpeedPopupWindow.speeds(isCalreRio)) {
            val item = TextView(context)
            item.text = SpeedPopupWindow.speedText(speed)
            item.setPadding(32, 16, 32, 16)
            // Highlighting needs playSpeed to equal a listed value exactly; for example, 2f marks
            // 2X, while a speed not in the list leaves every item white.
            item.setTextColor(if (speed == playSpeed) Color.parseColor("#FFFF8A00") else Color.WHITE)
            item.setOnClickListener {
                dismissDialog()
                onSpeedSelected(speed)
            }
            layout.addView(item)
        }
        popup.contentView = layout
        popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Being focusable lets the popup take the back key, which dismisses it.
        popup.isFocusable = true
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAt(anchor: View?) {
        // A null anchor shows nothing.
        anchor ?: return
        popup.showAtLocation(anchor, Gravity.END or Gravity.CENTER_VERTICAL, 0, 0)
    }

    fun dismissDialog() {
        popup.dismiss()
    }
}
