package com.mm.lc.media.call.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * The phone camera's small window floating over the call: it follows the finger and, let go,
 * sticks to the nearer side of its parent. A bound set (not 0) keeps it right of boundX and above
 * boundY, clear of the landscape PTZ panel.
 */
class FloatingMagnetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var boundX = 0f
    private var boundY = 0f
    private var landscape = false
    private var lastX = 0f
    private var lastY = 0f

    fun setBoundX(boundX: Float) {
        this.boundX = boundX
    }

    fun setBoundY(boundY: Float) {
        this.boundY = boundY
    }

    fun setScreenOriention(isLandscape: Boolean) {
        landscape = isLandscape
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val parent = parent as? View ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                x = clampX(x + event.rawX - lastX, parent)
                y = clampY(y + event.rawY - lastY, parent)
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val toLeft = x + width / 2f < parent.width / 2f
                x = clampX(if (toLeft) 0f else (parent.width - width).toFloat(), parent)
            }
        }
        return true
    }

    private fun clampX(value: Float, parent: View): Float =
        value.coerceAtMost((parent.width - width).toFloat()).coerceAtLeast(if (landscape) boundX else 0f)

    private fun clampY(value: Float, parent: View): Float {
        val bottom = if (boundY > 0f) boundY else parent.height.toFloat()
        return value.coerceAtMost(bottom - height).coerceAtLeast(0f)
    }
}
