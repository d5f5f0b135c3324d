package com.mm.lc.baseplaymodule.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The play page's quick zoom button: it shows the window's current zoom ("1.0x"); a long press
 * asks for the other zoom levels (the zoom ring).
 */
class QuickZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var originalZoom = 1.0

    init {
        text = label(originalZoom)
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

    private fun label(zoom: Double) = String.format("%.1fx", zoom)
}
