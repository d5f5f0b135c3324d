/*
 * Feeds a RecyclerView with time-title rows and record rows, optionally preceded by one header
 * view, and tracks which record rows are selected in edit mode. When headerView is set, adapter
 * positions are one ahead of dataList indices, so getItemViewType and onBindViewHolder shift them
 * back before reading data. Selection is kept both in selectedItems and in each item's choosed
 * flag, and the selection methods update the two together. Replacing data, switching edit mode or
 * deleting rows clears the selection.
 */
package com.mm.lc.media.record.adapter

import app.media.DeviceChannel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.adapter.viewholder.CloudHeaderViewHolder
import com.mm.lc.media.recordbase.adapter.view_holder.CalreRioEditTitleHolder
import com.mm.lc.media.recordbase.adapter.view_holder.ClouldRecordEditContentHolder
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.syvenix.adapter.BaseCommonAdapter
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder

class AlbumListAdapter(private val recyclerView: RecyclerView, private val mediaChannel: DeviceChannel?) :
        BaseCommonAdapter<ClouldRecordNewInfo>() {
    /**
     * Holds the currently selected items; selectAll adds only view-type-1 rows, and setData,
     * setEditMode and removeEmptyTimeHeaders empty it.
     */
    @get:JvmName("selectedItemList")
    val selectedItems = ArrayList<ClouldRecordNewInfo>()
    var headerView: View? = null
        private set
    private var itemClickListener: ClouldRecordEditContentHolder.OnItemClickListener? = null

    private var editMode = false
    fun isEditMode(): Boolean {
        return this.editMode
    }

    /**
     * Counts view-type-1 rows and compares that count with the selection size; with no such rows
     * and nothing selected it returns true, while a null dataList gives false.
     */
    fun isAllSelected(): Boolean {
        var itemSum = 0
        this.dataList?.forEach {
            if (it.getViewType() == 1) {
                itemSum++
            }
        }
        var selectPicCount = selectedItems.size
        if (this.dataList != null && selectPicCount == itemSum) {
            return true
        }
        return false
    }

    /**
     * Positions are dataList indices, and out-of-range ones are ignored; the item is added at most
     * once and its choosed flag is set to match, but nothing is redrawn, so the caller must
     * refresh the row.
     */
    fun setItemSelected(position: Int, isSelected: Boolean) {
        if (position < dataList.size && position >= 0) {
            if (isSelected) {
                if (!selectedItems.contains(dataList[position])) {
                    selectedItems.add(dataList[position])
                }
            } else {
                selectedItems.remove(dataList[position])
            }
            dataList[position].choosed = isSelected
        }
    }

    fun isItemSelected(position: Int): Boolean {
        if (position < dataList.size && position >= 0) {
            return selectedItems.contains(dataList[position])
        }
        return false
    }

    fun getSelectedItems(): List<ClouldRecordNewInfo> {
        return selectedItems
    }


    fun getSelectedCount(): Int {
        return selectedItems.size
    }

    /**
     * Rebuilds the selection from scratch: only record rows are added when selecting, but every
     * row, titles included, gets its choosed flag set before the whole list redraws.
     */
    fun selectAll(isSelected: Boolean) {
        selectedItems.clear()
        dataList.forEach {
            if (isSelected && it.viewType == 1) {
                selectedItems.add(it)
            }
            it.choosed = isSelected
        }
        notifyDataSetChanged()
    }


    /**
     * Switching either way clears the selection and every choosed flag, so no row carries a
     * checked state into or out of edit mode.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        selectedItems.clear()
        dataList.forEach { it.choosed = false }

        notifyDataSetChanged()
    }


    /**
     * Both ends are inclusive dataList indices with no header offset; out-of-range indices, title
     * rows and rows without a RecordInfo are skipped, e.g. start -1, end 2 over [title, record,
     * record] yields two records.
     */
    fun getRecordInfosInRange(start: Int, end: Int): List<RecordInfo> {
        var records = mutableListOf<RecordInfo>()

        for (i in start..end) {
            if (i >= 0 && i < dataList.size) {
                var item = dataList.get(i)
                if (item.getViewType() == 1 && item.getRecordInfo() != null) {
                    records.add(item.getRecordInfo())
                }
            }
        }
        return records
    }

    fun setHeaderView(headerView: View?) {

        this.headerView = headerView
        notifyDataSetChanged()
    }

    fun clearHeaderView() {
        this.headerView = null
        notifyDataSetChanged()
    }

    fun removeHeaderView() = clearHeaderView()

    /** A tapped record row reports its view, its adapter position and its item. */
    fun setItemClickListener(listener: ClouldRecordEditContentHolder.OnItemClickListener?) {
        itemClickListener = listener
    }

    protected override fun onDataReset() {
    }

    override fun getItemCount(): Int {
        // A set header adds one slot ahead of the data, e.g. 5 items plus a header gives 6.
        var dataSize = if (this.dataList == null) 0 else this.dataList.size
        return if (headerView != null) dataSize + 1 else dataSize
    }

    /**
     * With a header, position 0 reports type 10 and every other position moves down by one before
     * the item's own view type is read.
     */
    override fun getItemViewType(position: Int): Int {
        var newPos = position
        if (headerView != null) {
            if (position == 0) {
                return 10
            }
            newPos = newPos - 1
        }
        return this.dataList.get(newPos).getViewType()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*, *>, position: Int) {
        if (getItemViewType(position) == 10) {
            // 头布局无需绑定数据
            return

        }
        // With a header, adapter position 3 binds dataList index 2, matching the shift in
        // getItemViewType.
        var newPos = position
        if (headerView != null) {
            newPos = position - 1
        }
        super.onBindViewHolder(holder, newPos)
    }

    override fun createDiffCallback(oldList: MutableList<ClouldRecordNewInfo>?, newList: MutableList<ClouldRecordNewInfo>?): DiffUtil.Callback {
        return OldNewDiffCallback(oldList, newList)
    }

    /**
     * Identity is decided by position alone and contents never count as equal, so every position
     * present in both lists is reported as changed.
     */
    private class OldNewDiffCallback(private val oldDatas: List<ClouldRecordNewInfo>?, private val newDatas: List<ClouldRecordNewInfo>?) : DiffUtil.Callback() {
        override fun getNewListSize(): Int {
            return newDatas?.size ?: 0
        }

        override fun getOldListSize(): Int {
            return oldDatas?.size ?: 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItemPosition == newItemPosition
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*, *> {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder = when (viewType) {
            1 -> {
                // Record rows get a listener that reads editMode, channel and recordId at the
                // moment the holder asks, so changes to these fields reach a row on its next bind.
                val holder = ClouldRecordEditContentHolder.create(parent, inflater, viewType, recyclerView.context, mediaChannel)
                holder.setListener(object : ClouldRecordEditContentHolder.Listener {
                    override fun isEditMode(): Boolean {
                        return this@AlbumListAdapter.editMode
                    }

                    override fun getChannel(): DeviceChannel? {
                        return this@AlbumListAdapter.channel
                    }

                    override fun getRecordId(): String {
                        return this@AlbumListAdapter.recordId
                    }
                })
                // The position is read at click time and counts the header slot; a click is
                // dropped while the holder has no position or no bound item.
                holder.itemView.setOnClickListener { view ->
                    val position = holder.adapterPosition
                    val item = holder.data
                    if (position != RecyclerView.NO_POSITION && item != null) {
                        itemClickListener?.onItemClick(view, position, item)
                    }
                }
                holder
            }
            10 -> {
                // The header holder wraps whatever header view is set at creation time.
                CloudHeaderViewHolder(headerView, viewType)
            }
            else -> {
                CalreRioEditTitleHolder.create(parent, inflater, viewType, recyclerView.context)
            }
        }
        // Every holder, the header included, receives the adapter's shared viewConfig.
        viewHolder.setConfig(viewConfig)
        return viewHolder
    }

    var channel: DeviceChannel? = null
    /**
     * Setting recordId redraws every row so that record rows pick up the new value through their
     * listener; setting channel redraws nothing.
     */
    var recordId = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The selection is cleared before the new list reaches the base adapter, so items from the old
     * list never stay selected.
     */
    override fun setData(dataList: MutableList<ClouldRecordNewInfo>?) {
        selectedItems.clear()
        super.setData(dataList)
    }

    // 删除选中项后，移除不再包含内容的时间标题
    fun removeEmptyTimeHeaders() {
        // Selected rows are dropped first; title rows, meaning items without a RecordInfo, are
        // then checked for having no records left under them.
        dataList.removeAll(selectedItems)
        val emptyHeaderList = dataList?.let { list ->
            list.filter { it.getRecordInfo() == null }
        }
        emptyHeaderList?.let { filterHead ->
            val list = dataList
            val indexList = ArrayList<Int>()
            val removeList = ArrayList<String?>()
            for (i in filterHead.indices) {
                val index = list.indexOf(filterHead[i])
                if (indexList.size == 0) {
                    indexList.add(index)
                } else {
                    //连续的索引
                    if (index - indexList[indexList.size - 1] == 1) {
                        removeList.add(list[indexList[indexList.size - 1]].timeScope)
                    }
                    indexList.add(index)
                }
                if (index == list.size - 1) {
                    removeList.add(filterHead[i].timeScope)
                }
            }

            if (removeList.isNotEmpty()) {
                for (item in removeList) {
                    // For each queued timeScope, only the first title row carrying it is removed.
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val it = iterator.next()
                        val selectNull = it.getRecordInfo() == null && it.timeScope == item
                        if (selectNull) {
                            iterator.remove()
                            break
                        }
                    }
                }
            }
        }
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Each incoming RecordInfo replaces the one in the first row with the same recordId, and
     * unmatched ones are ignored. The list redraws only when handleUpdate is true and the input is
     * non-empty.
     */
    fun updateRecordInfos(recordInfos: List<RecordInfo>, handleUpdate: Boolean = false) {
        recordInfos.forEach {
            var dataItems = dataList

            for (i in 0 until dataItems.size) {
                var info = dataItems.get(i)
                var recordInfo = info.getRecordInfo()
                if (recordInfo != null && it.recordId == recordInfo.recordId) {
                    info.recordInfo = it
                    break
                }
            }
        }

        if (handleUpdate && recordInfos.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }
}
