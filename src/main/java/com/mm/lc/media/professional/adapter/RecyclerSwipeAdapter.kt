package com.mm.lc.media.professional.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.professional.ui.SwipeLayout
import com.mm.lc.media.professional.utils.Attributes

/**
 * A list adapter whose rows hold a [SwipeLayout] (found by [getSwipeLayoutId]); its item manager
 * keeps which rows are open, closes them on demand and, in Single mode, closes the others when one
 * opens.
 */
abstract class RecyclerSwipeAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun getSwipeLayoutId(position: Int): Int

    val itemManager = SwipeItemManager()

    fun setMode(mode: Attributes.Mode) {
        itemManager.mode = mode
    }

    fun closeItem(position: Int) = itemManager.closeItem(position)

    fun closeAllItems() = itemManager.closeAllItems()

    fun notifyDatasetChanged() = notifyDataSetChanged()

    inner class SwipeItemManager {
        var mode = Attributes.Mode.Multiple
        private val bound = HashMap<Int, SwipeLayout>()

        /** Binds the row's swipe layout to its position; a recycled layout leaves its old one. */
        fun bind(view: View, position: Int) {
            val layout = view.findViewById<SwipeLayout>(getSwipeLayoutId(position)) ?: return
            bound.values.remove(layout)
            bound[position] = layout
            if (layout.getTag(TAG_LISTENER) == null) {
                layout.setTag(TAG_LISTENER, true)
                layout.addSwipeListener(object : SwipeLayout.SimpleSwipeListener() {
                    override fun onOpen(layout: SwipeLayout?) {
                        if (mode == Attributes.Mode.Single) {
                            bound.values.filter { it !== layout }.forEach { it.close() }
                        }
                    }
                })
            }
        }

        fun closeItem(position: Int) {
            bound[position]?.close()
        }

        fun closeAllItems() {
            bound.values.forEach { it.close() }
        }
    }

    private companion object {
        val TAG_LISTENER = com.mm.lc.media.professional.R.id.swipe_layout
    }
}
