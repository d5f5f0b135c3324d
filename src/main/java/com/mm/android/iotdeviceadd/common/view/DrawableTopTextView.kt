/*
 * Consumes the release of a tap that lands between the top edge and the bottom of the top
 * drawable, at any x, and runs the listener; other touches get the normal TextView handling.
 */
package com.mm.android.iotdeviceadd.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/** 上方带图的文字：点在上方的图上时交给 setDrawableTopListener 的监听 */
class DrawableTopTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var drawableTopListener: (() -> Unit)? = null

    fun setDrawableTopListener(listener: () -> Unit) {
        drawableTopListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val top = compoundDrawables[1]
        // This ACTION_UP never reaches super, so a normal click listener does not fire for a tap
        // on the drawable; the tap is consumed even when no listener is set.
        if (event.action == MotionEvent.ACTION_UP && top != null
            && event.y <= paddingTop + top.bounds.height()
        ) {
            drawableTopListener?.invoke()
            return true
        }
        return super.onTouchEvent(event)
    }
}
