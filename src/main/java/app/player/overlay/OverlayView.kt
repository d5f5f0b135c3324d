package app.player.overlay

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.media.DeviceChannel

/**
 * 覆盖物：the layer over the live windows that names the channel each window shows (the window's
 * sub-channel, found by window index).
 */
class OverlayView(
    private val activity: Activity,
    private val isPlayback: Boolean,
    private val findChannel: (Int) -> DeviceChannel?
) {
    /** The overlay, filling the container; it takes no touches, so the windows below get them. */
    fun createView(inflater: LayoutInflater, container: ViewGroup): View? {
        val layer = FrameLayout(inflater.context)
        layer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layer.isClickable = false
        val name = findChannel(0)?.getChannelName()
        if (!isPlayback && !name.isNullOrEmpty()) {
            val label = TextView(activity)
            label.text = name
            label.setTextColor(0xFFFFFFFF.toInt())
            layer.addView(label, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.START
            ))
        }
        return layer
    }
}
