// Stand-in for the maker's player SDK UI (outside code, not served): a play window's child (tracking) window. A tap asks
// to switch the big and small window, a double tap is passed on as such; the listener hears it when the window is laid out.
package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import window.ChildWindowListener

class LCChildGestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var childWindowListener: ChildWindowListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            childWindowListener?.onSwitch()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            childWindowListener?.onDoubleTap()
            return true
        }
    })

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            childWindowListener?.onReady()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
