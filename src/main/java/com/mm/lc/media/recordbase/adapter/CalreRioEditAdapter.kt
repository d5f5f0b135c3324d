/*
 * Maps each item's viewType to a holder: 0 is a time title, 1 is a record row, and anything else
 * is an empty row. Record rows ask the adapter for the edit mode and the playing record id while
 * they bind. So setEditMode and setSelectedPosition reach rows only when they are rebound. Clicks
 * on record rows are routed by mode in onContentClick, and the listener records any selection.
 */
package com.mm.lc.media.recordbase.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.media.DeviceChannel
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import com.mm.lc.media.recordbase.adapter.view_holder.CalreRioEditTitleHolder
import com.mm.lc.media.recordbase.adapter.view_holder.ClouldRecordEditContentHolder
import com.mm.lc.media.recordbase.adapter.view_holder.EmptyHolder
import com.mm.lc.media.recordbase.ui.roll.BaseViewHolder
import com.mm.lc.media.syvenix.adapter.BaseCommonAdapter

/**
 * 可编辑的录像网格：时间标题行（类型 0）、录像行（类型 1），其余类型为空行。
 * 浏览态点击录像行交给监听播放；编辑态点击切换该行的选中，由监听记下。
 */
class CalreRioEditAdapter(private val context: Context) : BaseCommonAdapter<ClouldRecordNewInfo>() {

    private var listener: BaseViewHolder.OnItemClickListener? = null
    private var editMode = false
    private var vlogStyle = false
    /**
     * -1 means no playing row. getRecordId then yields "".
     */
    private var selectedPosition = -1

    fun setOnItemClickListener(listener: BaseViewHolder.OnItemClickListener) {
        this.listener = listener
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // A full refresh makes every row re-read the edit mode and show or hide its check mark.
        notifyDataSetChanged()
    }

    /** vlog 相册的样式：录像行只显示缩略图与时间。 */
    fun setVlogStyle(vlogStyle: Boolean) {
        // Applied in onCreateViewHolder only and without a refresh, so rows that already exist
        // keep their old style.
        this.vlogStyle = vlogStyle
    }

    /** 正在播放的行（浏览态点击的行）显示为选中。 */
    fun setSelectedPosition(position: Int) {
        // Does not refresh. Rows show the new selection the next time they bind.
        selectedPosition = position
    }

    val datas: List<ClouldRecordNewInfo>
        get() = items

    /** 换上新列表（null 为空列表）并整体刷新。 */
    fun setDatas(list: List<ClouldRecordNewInfo>?) {
        // Unlike clear, this keeps selectedPosition, which then indexes the new list.
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        selectedPosition = -1
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*, *> {
        val inflater = LayoutInflater.from(parent.context)
        val holder: BaseViewHolder<*, *> = when (viewType) {
            0 -> CalreRioEditTitleHolder.create(parent, inflater, viewType, context)
            1 -> ClouldRecordEditContentHolder.create(parent, inflater, viewType, context).apply {
                setListener(object : ClouldRecordEditContentHolder.Listener {
                    // Read on every bind, so a row follows the current edit mode whenever it is
                    // rebound.
                    override fun isEditMode(): Boolean = editMode

                    override fun getChannel(): DeviceChannel? = null

                    // getOrNull turns -1 or an index past the end into "", which matches no
                    // record.
                    override fun getRecordId(): String =
                        items.getOrNull(selectedPosition)?.recordId ?: ""
                })
                itemView.setOnClickListener { onContentClick(this) }
            }
            else -> EmptyHolder.create(parent, inflater, viewType, context)
        }
        holder.setStyle(vlogStyle)
        return holder
    }

    private fun onContentClick(holder: ClouldRecordEditContentHolder) {
        // A holder that has no bound data ignores the click.
        val data = holder.data ?: return
        if (editMode) {
            // In edit mode, rows that are not editable do not react.
            if (!data.isCanEdit) {
                return
            }
            // The listener receives the flipped choice. Only this row is then redrawn so it shows
            // the new check state.
            listener?.onItemSelect(holder, !data.isChoosed)
            notifyItemChanged(holder.adapterPosition)
        } else {
            listener?.onItemClick(holder)
        }
    }
}
