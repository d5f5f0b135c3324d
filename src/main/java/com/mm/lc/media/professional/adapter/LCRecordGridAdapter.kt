/*
 * Lays out header views, then data cells, then footer views in one list. headerViews is rebuilt on
 * each call with the quick entry first, and each position maps back to its part by subtracting the
 * counts before it. Selection is a data index that binding compares with each cell's index, and
 * every change redraws the whole list.
 */
package com.mm.lc.media.professional.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.adapter.view_holder.CalreRioGridContentHolder
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import ui.DensityUtils

/**
 * The cloud record grid of the professional playback page: its header rows (view type 10: the
 * quick-review entry, then the headers added, such as the event-snap card) come first, then one
 * cell a grid item, then the footer rows (the data security tip). Indexes of the selection and
 * of the data are data indexes.
 */
class LCRecordGridAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = ArrayList<ClouldRecordNewInfo>()
    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()
    /**
     * Kept apart from headers, so setHeaderView and removeAllHeaders leave it in place.
     */
    private var quickEntryView: View? = null
    /**
     * A data index; -1 marks none. setGridData keeps it, while clear and resetState reset it.
     */
    private var selectedPosition = -1
    private var listener: CalreRioGridContentHolder.OnItemClickListener? = null

    fun setOnItemClickListener(listener: CalreRioGridContentHolder.OnItemClickListener?) {
        this.listener = listener
    }

    fun setGridData(list: List<ClouldRecordNewInfo>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun getData(): List<ClouldRecordNewInfo> = data

    fun getDataList(): ArrayList<ClouldRecordNewInfo> = data

    fun clear() {
        data.clear()
        selectedPosition = -1
        notifyDataSetChanged()
    }

    fun resetState() {
        selectedPosition = -1
        notifyDataSetChanged()
    }

    fun refresh() = notifyDataSetChanged()

    fun removeItem(item: ClouldRecordNewInfo) {
        val index = data.indexOf(item)
        if (index < 0) return
        data.removeAt(index)
        // Keeps the selection on the same item: with 4 selected, removing index 2 leaves 3.
        if (selectedPosition == index) selectedPosition = -1 else if (selectedPosition > index) selectedPosition--
        notifyDataSetChanged()
    }

    private fun headerViews(): List<View> = listOfNotNull(quickEntryView) + headers

    fun hasHeader(): Boolean = headerViews().isNotEmpty()

    fun setHeaderView(view: View) {
        // Replaces every added header with this one; the quick entry stays first.
        headers.clear()
        headers.add(view)
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View) {
        // The same view is not added twice, but the list is redrawn either way.
        if (!headers.contains(view)) headers.add(view)
        notifyDataSetChanged()
    }

    fun removeAllHeaders() {
        headers.clear()
        notifyDataSetChanged()
    }

    fun addQuickEntryView(view: View) {
        quickEntryView = view
        notifyDataSetChanged()
    }

    fun removeQuickEntryView() {
        quickEntryView = null
        notifyDataSetChanged()
    }

    fun addFooterView(view: View) {
        // Footers are not checked for duplicates.
        footers.add(view)
        notifyDataSetChanged()
    }

    fun removeAllFooterView() {
        footers.clear()
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) = setSelectedPosition(index)

    /**
     * Matches on the wrapped recordInfo; null or no match gives -1.
     */
    fun getPositionOf(record: RecordInfo?): Int = if (record == null) -1 else data.indexOfFirst { it.recordInfo == record }

    fun setSelectedRecord(record: RecordInfo?) = setSelectedPosition(getPositionOf(record))

    override fun getItemCount(): Int = headerViews().size + data.size + footers.size

    override fun getItemViewType(position: Int): Int {
        val headerCount = headerViews().size
        return when {
            // With a quick entry, one header, 4 cells and 1 footer, positions 0–1 are headers, 2–5
            // are cells and 6 is the footer.
            position < headerCount -> TYPE_HEADER
            position < headerCount + data.size -> TYPE_CELL
            else -> TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only cells get their own holder; headers and footers share the FrameLayout holder.
        if (viewType == TYPE_CELL) {
            val cell = TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 70f))
            }
            return CalreRioGridContentHolder(cell)
        }
        return object : RecyclerView.ViewHolder(FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val headerCount = headerViews().size
        if (holder is CalreRioGridContentHolder) {
            // Position 3 with 2 headers binds data index 1.
            val index = position - headerCount
            holder.bind(data[index], index == selectedPosition, listener)
            return
        }
        // The footer index subtracts headers and cells: position 6 in the example above is footer
        // 0.
        val view = if (position < headerCount) headerViews()[position] else footers[position - headerCount - data.size]
        val frame = holder.itemView as FrameLayout
        frame.removeAllViews()
        (view.parent as? ViewGroup)?.removeView(view)
        frame.addView(view)
    }

    companion object {
        const val TYPE_HEADER = 10
        const val TYPE_CELL = 0
        const val TYPE_FOOTER = 11
    }
}
