/*
 * PopupWindow subclass that lists playback speeds as tappable labels, stacked vertically in
 * landscape and in a row otherwise, and shows them at the bottom centre of the anchor's window.
 * The companion's speeds and speedText are shared with HorizontalSpeedDialog, so both pickers
 * offer the same choices and labels. A tap dismisses the popup before calling the listener.
 */
package com.mm.lc.media.recordplay.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * 竖屏回放的倍速选择：云录像可慢放（0.5 倍）且最高 16 倍，设备录像 1 至 8 倍；当前倍速高亮。
 */
class SpeedPopupWindow(
    activity: Activity,
    isCalreRio: Boolean,
    isLandscape: Boolean,
    playSpeed: Float,
    private val listener: OnSpeedSelectListener
) : PopupWindow(activity) {

    interface OnSpeedSelectListener {
        fun onSpeedSelect(speed: Float)
    }

    init {
        val layout = LinearLayout(activity)
        // isLandscape only changes the direction of the list; placement stays at the bottom
        // centre.
        layout.orientation = if (isLandscape) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        layout.setBackgroundColor(Color.parseColor("#EE222222"))
        for (speed in speeds(isCalreRio)) {
            val item = TextView(activity)
            item.text = speedText(speed)
            item.setPadding(24, 16, 24, 16)
            // Exact float comparison: only a playSpeed equal to a listed value is highlighted.
            item.setTextColor(if (speed == playSpeed) Color.parseColor("#FFFF8A00") else Color.WHITE)
            item.setOnClickListener {
                dismiss()
                listener.onSpeedSelect(speed)
            }
            layout.addView(item)
        }
        contentView = layout
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAt(anchor: View?) {
        anchor ?: return
        showAtLocation(anchor, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    companion object {
        /** 可选的倍速：云录像 0.5、1、2、4、8、16 倍；设备录像 1、2、4、8 倍。 */
        @JvmStatic
        fun speeds(isCalreRio: Boolean): List<Float> =
            if (isCalreRio) listOf(0.5f, 1f, 2f, 4f, 8f, 16f) else listOf(1f, 2f, 4f, 8f)

        /** 0.5 倍显示为 0.5X，其余显示整数倍，如 4X。 */
        @JvmStatic
        fun speedText(speed: Float): String = (if (speed == 0.5f) "0.5" else speed.toInt().toString()) + "X"
    }
}
