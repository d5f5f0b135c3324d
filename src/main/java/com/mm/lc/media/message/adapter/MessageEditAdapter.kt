package com.mm.lc.media.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.message.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The message edit list: each message with its title and time and a check mark. A tap selects or
 * clears a message; the page reads the selected messages (in list order) and their count, and
 * selects or clears them all. The professional player's edit overlay also reads them by id and is
 * told of each tap's new count.
 */
class MessageEditAdapter(private val messages: List<UniAlarmMessageInfo>) :
    RecyclerView.Adapter<MessageEditAdapter.EditHolder>() {

    /** The professional player's form: the messages of one device (its serial; the rows show title and time only). */
    constructor(messages: List<UniAlarmMessageInfo>, deviceSn: String) : this(messages)

    /** Told after a tap selects or clears a message: how many are selected, of how many. */
    interface OnSelectChangeListener {
        fun onSelectChanged(selectItemCount: Int, totalItemCount: Int)
    }

    private val selectedPositions = sortedSetOf<Int>()
    private val selectedCount = MutableStateFlow(0)
    private var onSelectAllChanged: ((Boolean) -> Unit)? = null
    private var onSelectChange: OnSelectChangeListener? = null

    fun setOnSelectChangeListener(listener: OnSelectChangeListener) {
        onSelectChange = listener
    }

    fun setOnSelectAllChangedListener(listener: (Boolean) -> Unit) {
        onSelectAllChanged = listener
    }

    fun isSelectAll(): Boolean = messages.isNotEmpty() && selectedPositions.size == messages.size

    fun setSelectAll(selectAll: Boolean) {
        selectedPositions.clear()
        if (selectAll) selectedPositions.addAll(messages.indices)
        selectedCount.value = selectedPositions.size
        notifyDataSetChanged()
    }

    fun getSelectedMessages(): List<UniAlarmMessageInfo> = selectedPositions.map { messages[it] }

    /** The selected messages by their id, in list order. */
    fun getSelectMap(): HashMap<Long, UniAlarmMessageInfo> =
        LinkedHashMap<Long, UniAlarmMessageInfo>().also { map -> getSelectedMessages().forEach { map[it.id] = it } }

    fun getSelectedCountFlow(): StateFlow<Int> = selectedCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditHolder =
        EditHolder(LayoutInflater.from(parent.context).inflate(R.layout.message_edit_item_layout, parent, false))

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: EditHolder, position: Int) {
        val message = messages[position]
        holder.title.text = message.title ?: message.name
        holder.time.text = message.timeStr
        holder.select.isSelected = position in selectedPositions
        holder.itemView.setOnClickListener {
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            val wasAll = isSelectAll()
            if (!selectedPositions.remove(index)) selectedPositions.add(index)
            selectedCount.value = selectedPositions.size
            notifyItemChanged(index)
            if (wasAll != isSelectAll()) onSelectAllChanged?.invoke(isSelectAll())
            onSelectChange?.onSelectChanged(selectedPositions.size, messages.size)
        }
    }

    class EditHolder(view: View) : RecyclerView.ViewHolder(view) {
        val select: ImageView = view.findViewById(R.id.iv_edit_select)
        val title: TextView = view.findViewById(R.id.tv_edit_title)
        val time: TextView = view.findViewById(R.id.tv_edit_time)
    }
}
