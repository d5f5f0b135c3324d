package com.mm.lc.baseplaymodule.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The play page's quick zoom button: it shows the window's current zoom ("1.0x"); a tap jumps
 * between the least zoom and the device's key zoom, a long press asks for the other zoom levels
 * (the zoom ring).
 */
class QuickZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var originalZoom = 1.0
    private var minZoom = 1.0
    private var keyZoom = 2.0
    private var supportsDecimals = true
    private var quickZoomListener: ((Double) -> Unit)? = null

    init {
        text = label(originalZoom)
        setOnClickListener {
            val target = if (originalZoom == minZoom) keyZoom else minZoom
            quickZoomListener?.invoke(target)
        }
    }

    /** The zoom range the device reports and the zoom the window shows now. */
    fun updateZoom(minZoom: Double, zoomFocus: Double, maxZoom: Double, keyZoom: Double, supportsDecimals: Boolean) {
        this.minZoom = minZoom
        this.keyZoom = keyZoom.coerceIn(minZoom, maxZoom)
        this.supportsDecimals = supportsDecimals
        originalZoom = zoomFocus.coerceIn(minZoom, maxZoom)
        text = label(originalZoom)
    }

    /** Told of the zoom a tap asks for. */
    fun setOnQuickZoomClick(listener: (Double) -> Unit) {
        quickZoomListener = listener
    }

    fun setEnable(enable: Boolean) {
        isEnabled = enable
    }

    /** The zoom the window shows now. */
    fun getOriginalZoom(): Double = originalZoom

    /** Told on a long press, when the user asks for another zoom level. */
    fun setOnOtherZoomClick(listener: () -> Unit) {
        setOnLongClickListener {
            listener.invoke()
            true
        }
    }

    // live preview plugin
    /** The zoom the device reports after a focus change; the label shows it. */
    fun setZoomFocus(zoomFocus: Double) {
        originalZoom = zoomFocus.coerceAtLeast(minZoom)
        text = label(originalZoom)
    }

    private fun label(zoom: Double) =
        if (supportsDecimals) String.format("%.1fx", zoom) else String.format("%dx", zoom.toInt())
}
