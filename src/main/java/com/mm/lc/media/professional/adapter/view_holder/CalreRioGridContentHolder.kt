package com.mm.lc.media.professional.adapter.view_holder

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.media.record.bean.ClouldRecordNewInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One cell of the professional page's cloud record grid: the record's start time (or its time
 * scope when the cell holds no record), marked when selected; a tap goes to the listener.
 */
class CalreRioGridContentHolder(private val cell: TextView) : RecyclerView.ViewHolder(cell) {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, data: ClouldRecordNewInfo) {}
    }

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    init {
        cell.gravity = Gravity.CENTER
    }

    fun bind(data: ClouldRecordNewInfo, selected: Boolean, listener: OnItemClickListener?) {
        val record = data.recordInfo
        cell.text = if (record != null) timeFormat.format(Date(record.startTime)) else data.timeScope.orEmpty()
        cell.isSelected = selected
        cell.setBackgroundColor(if (selected) Color.parseColor("#FFE3EEFF") else Color.parseColor("#FFF2F2F2"))
        cell.setOnClickListener { view -> listener?.onItemClick(view, adapterPosition, data) }
    }
}
