/*
 * Lets a container be dragged up and down inside its parent after a long press. A down touch
 * records the finger position and the top margin, then schedules startDrag after the long-press
 * timeout; moving past the touch slop first cancels it. Once supportDrag is on, each move sets the
 * top margin to the starting margin plus the finger's vertical travel, clamped to the parent. Up
 * or cancel reports the final margin and switches dragging off.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 回放时间轴的容器（录像页的长时间轴区域）: a long press starts a drag (the listener's
 * onDragEnabled), the finger then moves the container up and down its parent (its top margin,
 * onDragging), and letting go ends it (onDragEnd, then onDragDisabled). setSupportDrag turns the
 * drag on or off at once.
 */
class DragConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface DragListener {
        fun onDragging(topMargin: Int)

        fun onDragEnabled()

        fun onDragDisabled()

        fun onDragEnd(topMargin: Int)
    }

    /**
     * While this is on, onInterceptTouchEvent also takes every event away from the children.
     */
    private var supportDrag = false
    private var listener: DragListener? = null
    private var downRawX = 0f
    private var downRawY = 0f
    private var downTopMargin = 0
    /**
     * Posted on each down and removed on slop, up and cancel, so it fires only for a finger held
     * still for the long-press timeout.
     */
    private val startDrag = Runnable { setSupportDrag(true) }

    fun setSupportDrag(support: Boolean) {
        // Repeated calls with the same value do nothing, so each enable and each disable is
        // reported once.
        if (supportDrag == support) return
        supportDrag = support
        if (support) listener?.onDragEnabled() else listener?.onDragDisabled()
    }

    fun isDragging(): Boolean = supportDrag

    fun setListener(listener: DragListener?) {
        this.listener = listener
    }

    private fun topMargin(): Int = (layoutParams as? MarginLayoutParams)?.topMargin ?: 0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = supportDrag || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                downTopMargin = topMargin()
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout().toLong())
            }

            MotionEvent.ACTION_MOVE -> if (supportDrag) {
                val params = layoutParams as? MarginLayoutParams ?: return true
                // Example: a parent 1000 px tall and this view 300 px tall give maxTop 700; a
                // start margin of 200 and a 600 px move down give 800, clamped to 700. Without a
                // ViewGroup parent maxTop is negative, and maxOf pins the margin at 0.
                val maxTop = ((parent as? ViewGroup)?.height ?: 0) - height
                params.topMargin = (downTopMargin + (event.rawY - downRawY).toInt()).coerceIn(0, maxOf(0, maxTop))
                layoutParams = params
                listener?.onDragging(params.topMargin)
            } else if (maxOf(Math.abs(event.rawX - downRawX), Math.abs(event.rawY - downRawY)) > ViewConfiguration.get(context).scaledTouchSlop) {
                removeCallbacks(startDrag)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(startDrag)
                if (supportDrag) {
                    // onDragEnd comes before onDragDisabled and carries the margin last set by a
                    // move.
                    listener?.onDragEnd(topMargin())
                    setSupportDrag(false)
                }
            }
        }
        // Every event is consumed, the down included, so this view keeps receiving the rest of the
        // gesture.
        return true
    }
}
