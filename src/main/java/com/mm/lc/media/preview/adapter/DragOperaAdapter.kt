/*
 * The list passed in is reordered in place by onItemMove, so the caller sees the new order through
 * its own reference or getItems(). Binding reads the same list and dragState's stream name. Every
 * successful move is reported to dragState after the RecyclerView is notified.
 */
package com.mm.lc.media.preview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.utils.FreatureDragHelper
import common.DragState

/**
 * 功能排序面板的列表：每项是一个功能（图标和名字，清晰度项显示当前码流名），可拖动换位；
 * 不可移动的项（[movable] 为 false）显示为不可用。每次换位记入 [dragState]。
 */
class DragOperaAdapter(
    private val items: MutableList<FreatureDragHelper.OperaItem>,
    private val dragState: DragState,
    private val movable: (FreatureDragHelper.OperaItem) -> Boolean = { true }
) : RecyclerView.Adapter<DragOperaAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.grid_feature_item_icon)
        val label: TextView = view.findViewById(R.id.grid_feature_item_label)
    }

    fun getItems(): List<FreatureDragHelper.OperaItem> = items

    // Positions outside the list are never movable, so a drop outside the list is refused.
    fun isMovable(position: Int): Boolean = position in items.indices && movable(items[position])

    /** 把 [from] 处的项移到 [to]；两处都可移动时才换位。 */
    fun onItemMove(from: Int, to: Int): Boolean {
        if (from == to || !isMovable(from) || !isMovable(to)) return false
        // Remove-then-insert shifts the items in between by one. Example: [A,B,C,D] moving 0 to 2
        // gives [B,C,A,D].
        items.add(to, items.removeAt(from))
        // notifyItemMoved describes exactly this remove-and-insert, so RecyclerView animates the
        // move without rebinding.
        notifyItemMoved(from, to)
        dragState.onMoved()
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.biz_media_preview_feature_grid_icon_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.itemView.id = item.elementId
        holder.icon.setImageResource(item.iconResId)
        val streamName = dragState.streamName
        // Only the resolution item shows the stream name, and only when it is non-empty; every
        // other item shows its title.
        holder.label.text = if (item == FreatureDragHelper.OperaItem.RESOLUTION && !streamName.isNullOrEmpty()) {
            streamName
        } else {
            holder.itemView.resources.getString(item.titleResId)
        }
        // Fixed items are drawn disabled, but it is isMovable, not this flag, that keeps them in
        // place.
        holder.itemView.isEnabled = movable(item)
        holder.label.isEnabled = movable(item)
    }

    override fun getItemCount(): Int = items.size
}
