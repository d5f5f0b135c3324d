/*
 * Keeps the favourite beans, a set of checked data positions for edit mode, and one highlighted
 * position for normal mode. Taps go to the listeners, which write the selection back through
 * setItemSelected or setSelectedPosition. Renaming, marking default and removing work on the
 * checked positions, and only some of them notify RecyclerView.
 */
package com.mm.lc.media.professional.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.loadImage
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.bean.FavAdapterItemBean

/**
 * 收藏点宫格：每格是封面和名字，默认位置带标记。平时点一格转到该点（单选高亮），
 * 编辑模式下点格子勾选或取消；不在编辑模式且不满 6 个时末尾多一格“添加”。
 */
class FavPointRvAdapter : RecyclerView.Adapter<FavPointRvAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, name: String, position: Int, isSelect: Boolean)
    }

    interface OnEmptyItemClickListener {
        fun onEmptyItemClick()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.fav_point_cover)
        val name: TextView = view.findViewById(R.id.fav_point_name)
        val mark: TextView = view.findViewById(R.id.fav_point_default)
    }

    private val items = ArrayList<FavAdapterItemBean>()
    /**
     * Data positions checked in edit mode; setData, clearSelection and both removals clear them.
     */
    private val selected = HashSet<Int>()
    /**
     * The one highlighted point outside edit mode; -1 highlights none, and setData leaves it as it
     * is.
     */
    private var selectedPosition = -1
    private var editMode = false
    private var itemClickListener: OnItemClickListener? = null
    private var emptyClickListener: OnEmptyItemClickListener? = null
    private val coverConfig = ImageConfig().placeholder(R.drawable.play_module_common_defaultcover_small)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setOnEmptyItemClickListener(listener: OnEmptyItemClickListener) {
        emptyClickListener = listener
    }

    fun setData(points: List<FavAdapterItemBean>?) {
        items.clear()
        points?.let { items.addAll(it) }
        selected.clear()
        notifyDataSetChanged()
    }

    fun clearData() = setData(null)

    fun getDataCount(): Int? = items.size

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Neither this nor setItemSelected notifies, so the row redraws only after the caller
        // refreshes the adapter.
        selectedPosition = position
    }

    fun setItemSelected(position: Int, select: Boolean) {
        if (select) selected.add(position) else selected.remove(position)
    }

    fun clearSelection() {
        selected.clear()
        notifyDataSetChanged()
    }

    /**
     * Positions are sorted ascending; a position no longer in range maps to null.
     */
    fun getSelectedItems(): List<FavAdapterItemBean?>? = selected.sorted().map { items.getOrNull(it) }

    fun getSelectedName(): String? = getSelectedItems()?.firstOrNull()?.getName()

    /** 所选的一个点改名（保留封面和默认标记） */
    fun updateSelectedName(name: String) {
        // With several checked points only the lowest position is renamed; with none the call
        // returns. The row keeps its old text until the adapter is notified.
        val position = selected.minOrNull() ?: return
        val old = items[position]
        items[position] = FavAdapterItemBean(name, old.getPicUrl(), old.getDeviceId(), old.isDefault())
    }

    /** 所选的点设为默认位置，其余点不再是默认 */
    fun markDefault() {
        val position = selected.minOrNull() ?: return
        // Beans are changed in place: for checked {2, 4} only index 2 becomes default.
        items.forEachIndexed { index, item -> item.setDefault(index == position) }
    }

    fun cancelDefault() {
        selected.forEach { items.getOrNull(it)?.setDefault(false) }
    }

    fun removeSelectedItems() {
        // Descending order keeps lower indexes valid: for checked {1, 3} among 5 items, index 3
        // goes first, then 1.
        selected.sortedDescending().forEach { if (it < items.size) items.removeAt(it) }
        selected.clear()
        notifyDataSetChanged()
    }

    /** 去掉这些名字的点，剩下的交给 onRemain */
    fun deleteItems(names: List<String>, onRemain: (List<FavAdapterItemBean?>?) -> Unit) {
        // Every point whose name is listed goes, duplicates included; onRemain gets a copy of what
        // is left.
        items.removeAll { it.getName() in names }
        selected.clear()
        notifyDataSetChanged()
        onRemain(ArrayList(items))
    }

    /**
     * The add cell shows only outside edit mode and below six points: 5 points give 6 rows, and 6
     * points give 6 rows with no add cell.
     */
    private fun hasAddCell(): Boolean = !editMode && items.size < MAX_COUNT

    override fun getItemCount(): Int = items.size + if (hasAddCell()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.professional_fav_point_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items.getOrNull(position)
        if (item == null) {
            holder.name.setText(R.string.live_view_collect_this_location)
            holder.cover.setImageResource(R.drawable.common_operate_bottom_btn_set)
            holder.mark.visibility = View.GONE
            holder.itemView.isSelected = false
            holder.itemView.setOnClickListener { emptyClickListener?.onEmptyItemClick() }
            return
        }
        holder.name.text = item.getName()
        loadImage(holder.cover, item.getPicUrl(), coverConfig)
        holder.mark.visibility = if (item.isDefault()) View.VISIBLE else View.GONE
        holder.itemView.isSelected = if (editMode) position in selected else position == selectedPosition
        holder.itemView.setOnClickListener { view ->
            val select = if (editMode) position !in selected else true
            itemClickListener?.onItemClick(view, item.getName(), position, select)
        }
    }

    private companion object {
        const val MAX_COUNT = 6
    }
}
