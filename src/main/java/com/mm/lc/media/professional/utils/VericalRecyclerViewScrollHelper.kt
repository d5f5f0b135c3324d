package com.mm.lc.media.professional.utils

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Follows the record list of the playback page against its time line: a line at anchorOffset px
 * from the list's top marks the playing time. The item under that line is the record played, and
 * the offset is where the line crosses it: onScrollStatusIdle counts it from the item's top
 * (0 at its start), onScrollPosition and scrollTo from its bottom (1 at its start). A tap reports
 * the item tapped; a drag by the finger reports its start, the scroll and, when the list stops,
 * the item under the line.
 */
class VericalRecyclerViewScrollHelper(
    private val recyclerView: RecyclerView,
    private val layoutManager: LinearLayoutManager,
    private var anchorOffset: Int
) {

    interface DragListener {
        fun onItemClick(recyclerView: RecyclerView, position: Int)

        fun onDragDown()

        fun onScrollFromTouchInput()

        fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)

        fun onScrollStatusIdle(position: Int, offset: Double)

        fun onScrollPosition(position: Int, offset: Double)
    }

    private var listener: DragListener? = null
    private var pressed = false
    private var userScroll = false

    private val tapDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y)
            listener?.onItemClick(recyclerView, if (child == null) -1 else recyclerView.getChildAdapterPosition(child))
            return true
        }
    })

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> pressed = true
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pressed = false
                }
                tapDetector.onTouchEvent(e)
                return false
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScroll = true
                    listener?.onDragDown()
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && userScroll) {
                    userScroll = false
                    anchorItem()?.let { (position, fromTop) -> listener?.onScrollStatusIdle(position, fromTop) }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                listener?.onScrolled(recyclerView, dx, dy)
                if (userScroll) {
                    listener?.onScrollFromTouchInput()
                    anchorItem()?.let { (position, fromTop) -> listener?.onScrollPosition(position, 1 - fromTop) }
                }
            }
        })
    }

    fun setDragListener(listener: DragListener?) {
        this.listener = listener
    }

    /** The item under the line and where the line crosses it, from its top (0) to its bottom (1). */
    private fun anchorItem(): Pair<Int, Double>? {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (anchorOffset >= child.top && anchorOffset < child.bottom) {
                val position = recyclerView.getChildAdapterPosition(child)
                if (position == RecyclerView.NO_POSITION) return null
                return position to (anchorOffset - child.top).toDouble() / child.height.coerceAtLeast(1)
            }
        }
        return null
    }

    /** Puts the line on the item at this position, offset counted from its bottom (1 = its top). */
    fun scrollToPosition(position: Int, offset: Double, smooth: Boolean, isSelected: Boolean) {
        if (position < 0) return
        if (smooth) recyclerView.stopScroll()
        val height = layoutManager.findViewByPosition(position)?.height ?: recyclerView.height
        layoutManager.scrollToPositionWithOffset(position, anchorOffset - ((1 - offset) * height).toInt())
        if (isSelected) userScroll = false
    }

    fun scrollTo(position: Int, offset: Double, smooth: Boolean, isSelected: Boolean) {
        scrollToPosition(position, offset, smooth, isSelected)
    }

    /** Moves the line to this height (px) and reports the item now under it. */
    fun scrollToOffset(offset: Int) {
        anchorOffset = offset
        anchorItem()?.let { (position, fromTop) -> listener?.onScrollPosition(position, 1 - fromTop) }
    }

    fun isScrolling(): Boolean = recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING

    fun isFlinging(): Boolean = recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING

    fun isPressed(): Boolean = pressed
}
