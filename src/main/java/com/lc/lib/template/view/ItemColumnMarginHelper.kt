/*
 * Gives the card inside each non-full-span staggered-grid item a wide margin on the column's outer
 * edge and a narrow one on its inner edge. Margins are recomputed when a card is attached, on
 * every layout change of its item, on scroll, when scrolling goes idle, and before each draw. View
 * tags store the card and listener on each item view, and refreshRecyclerView reads them back to
 * find the cards.
 */
package com.lc.lib.template.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lc.lib.R

import screen.ScreenUtils

internal object ItemColumnMarginHelper {

    /**
     * Returns the object itself.
     */
    val instance: ItemColumnMarginHelper
        get() = this

    /**
     * View tag keys that prevent registering a listener twice and map an item to its card.
     */
    private val listenerTagKey = R.id.item_column_margin_listener
    private val cardTagKey = R.id.item_column_margin_card
    private val scrollListenerTagKey = R.id.item_column_margin_rv_scroll_listener

    fun attachCard(itemView: View, cardView: View?) {
        // A null card is ignored, so no listener is registered.
        val safeCard = cardView ?: return
        updateChildMargins(itemView, safeCard)
        // The posted call runs again after layout, because before layout getColumnSide returns
        // null for a zero width.
        itemView.post {
            updateChildMargins(itemView, safeCard)
        }
        attachLayoutListener(itemView, safeCard)
    }

    fun attach(recyclerView: RecyclerView) {
        // A scroll listener already stored in the tag means this RecyclerView was set up earlier,
        // so nothing is added twice.
        if (recyclerView.getTag(scrollListenerTagKey) is RecyclerView.OnScrollListener) return
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                refreshRecyclerView(rv)
            }

            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshRecyclerView(rv)
                }
            }
        }
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.setTag(scrollListenerTagKey, scrollListener)
        val preDrawListener = PreDrawListener(recyclerView)
        recyclerView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        // The pre-draw listener is removed before being re-added on attach, so one instance stays
        // registered after each detach and reattach cycle.
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                v.viewTreeObserver.addOnPreDrawListener(preDrawListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            }
        })
    }

    private fun attachLayoutListener(itemView: View, cardView: View) {
        val existing = itemView.getTag(listenerTagKey)
        if (existing is View.OnLayoutChangeListener) {
            // If the same card is already bound, the existing listener is kept; otherwise it is
            // replaced so the old card stops being updated.
            if (itemView.getTag(cardTagKey) === cardView) return
            itemView.removeOnLayoutChangeListener(existing)
        }
        val listener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            updateChildMarginsDeferred(view, cardView)
        }
        itemView.addOnLayoutChangeListener(listener)
        itemView.setTag(listenerTagKey, listener)
        itemView.setTag(cardTagKey, cardView)
    }

    private fun updateChildMarginsDeferred(itemView: View, cardView: View) {
        updateMargins(itemView, cardView, deferWrite = true)
    }

    private fun updateChildMargins(itemView: View, cardView: View) {
        updateMargins(itemView, cardView, deferWrite = false)
    }

    private fun updateMargins(itemView: View, cardView: View, deferWrite: Boolean) {
        val lp = itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        // Full-span items have no column side, so their margins are left alone.
        if (lp.isFullSpan) return

        val columnSide = getColumnSide(itemView) ?: return
        val target = cardView.layoutParams as? ViewGroup.MarginLayoutParams ?: return

        val wide = ScreenUtils.dpToPx(12f)
        val narrow = ScreenUtils.dpToPx(4f)
        // For example, the start column gets 12dp start and 4dp end, and the end column gets 4dp
        // start and 12dp end.
        val start = if (columnSide == 0) wide else narrow
        val end = if (columnSide == 0) narrow else wide

        // Returning early when nothing changed avoids reassigning layoutParams, which would
        // request another layout and call the listener again.
        if (target.marginStart == start && target.marginEnd == end) return
        // From a layout-change callback, the write is posted, and setMargins recomputes the column
        // side because the item may have moved by then.
        if (deferWrite) {
            itemView.post {
                setMargins(cardView, itemView, wide, narrow)
            }
        } else {
            target.marginStart = start
            target.marginEnd = end
            cardView.layoutParams = target
        }
    }

    private fun setMargins(cardView: View, itemView: View, wide: Int, narrow: Int) {
        val target = cardView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val columnSide = getColumnSide(itemView) ?: return
        val start = if (columnSide == 0) wide else narrow
        val end = if (columnSide == 0) narrow else wide
        if (target.marginStart == start && target.marginEnd == end) return
        target.marginStart = start
        target.marginEnd = end
        cardView.layoutParams = target
    }

    private fun refreshRecyclerView(recyclerView: RecyclerView) {
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index) ?: continue
            val card = child.getTag(cardTagKey) as? View ?: continue
            updateChildMargins(child, card)
        }
    }

    // Returns 0 for the start column, 1 for the end column, or null if not yet laid out.
    private fun getColumnSide(itemView: View): Int? {
        val parent = itemView.parent as? View ?: return null
        // Example: parent width 1080 with no padding gives a threshold of 540. An item at left 540
        // with width 540 has center 810, which is not below 540, so in LTR it returns 1.
        val contentWidth = parent.width - parent.paddingLeft - parent.paddingRight
        if (contentWidth <= 0) return null
        if (itemView.width <= 0) return null

        val itemCenter = itemView.left + itemView.width / 2 - parent.paddingLeft
        val threshold = contentWidth / 2
        val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // In RTL, xor flips the result, so the right-hand column becomes the start column (0).
        val isLeftColumn = (itemCenter < threshold) xor isRtl
        return if (isLeftColumn) 0 else 1
    }

    private class PreDrawListener(
        private val recyclerView: RecyclerView
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            refreshRecyclerView(recyclerView)
            // Returning true lets the draw proceed.
            return true
        }
    }
}
