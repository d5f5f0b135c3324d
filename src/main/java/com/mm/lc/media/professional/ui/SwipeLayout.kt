package com.mm.lc.media.professional.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A list row that slides sideways: its first child is the bottom view (e.g. a delete button) and
 * its last child the surface laid over it. Dragging the surface left reveals the bottom view at
 * the right edge, while right swiping is enabled; it stays open past half the bottom view's width,
 * else closes. Listeners hear each open and close.
 */
class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** How the bottom view shows while the surface moves: LayDown keeps it still under the surface. */
    enum class ShowMode { LayDown }

    open class SimpleSwipeListener {
        open fun onOpen(layout: SwipeLayout?) {}

        open fun onClose(layout: SwipeLayout?) {}
    }

    private var showMode = ShowMode.LayDown
    private var rightSwipeEnabled = true
    private val listeners = ArrayList<SimpleSwipeListener>()
    private var downX = 0f
    private var dragging = false
    var isOpen = false
        private set

    fun setShowMode(mode: ShowMode) {
        showMode = mode
    }

    fun addSwipeListener(listener: SimpleSwipeListener) {
        listeners.add(listener)
    }

    fun setRightSwipeEnabled(enabled: Boolean) {
        rightSwipeEnabled = enabled
        if (!enabled) close()
    }

    private fun surface() = if (childCount > 1) getChildAt(childCount - 1) else null

    private fun bottomWidth() = if (childCount > 1) getChildAt(0).width.toFloat() else 0f

    fun open() {
        val surface = surface() ?: return
        if (!rightSwipeEnabled) return
        surface.translationX = -bottomWidth()
        if (!isOpen) {
            isOpen = true
            listeners.toList().forEach { it.onOpen(this) }
        }
    }

    fun close() {
        surface()?.translationX = 0f
        if (isOpen) {
            isOpen = false
            listeners.toList().forEach { it.onClose(this) }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!rightSwipeEnabled || surface() == null) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> dragging = abs(ev.x - downX) > 8 * resources.displayMetrics.density
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val surface = surface() ?: return super.onTouchEvent(event)
        if (!rightSwipeEnabled) return super.onTouchEvent(event)
        val start = if (isOpen) -bottomWidth() else 0f
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE ->
                surface.translationX = (start + event.x - downX).coerceIn(-bottomWidth(), 0f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (-surface.translationX > bottomWidth() / 2) open() else close()
            }
        }
        return true
    }
}
