/*
 * Keeps the records, an optional header view and the selected data index. When the header is
 * present, adapter positions become data indexes by subtracting one. The time lookups use the
 * records' start and end times in milliseconds, and findRecord reports the time to play through
 * its array argument. Selection and header changes redraw the whole list.
 */
package com.mm.lc.media.professional.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import ui.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The record list of the professional playback page: one row a record (its start and end time),
 * the selected one marked, and an optional header row (view type 10, no record) such as the daily
 * quick-review entry. Record indexes here are data indexes; the header, when set, shifts the
 * adapter positions by one.
 */
class LCRecordAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val records = ArrayList<RecordInfo>()
    private var headerView: View? = null
    /**
     * A data index, not an adapter position; -1 marks none. setData keeps it, while clear and
     * resetState reset it.
     */
    private var selectedPosition = -1
    /**
     * Formats in the device's default time zone; each row shows its start and end.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    fun setData(list: List<RecordInfo>?) {
        records.clear()
        list?.let { records.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Both getters return the backing list itself, so changes made through them are not followed
     * by a notification.
     */
    fun getRecords(): List<RecordInfo> = records

    fun getDataList(): ArrayList<RecordInfo> = records

    fun clear() {
        records.clear()
        selectedPosition = -1
        notifyDataSetChanged()
    }

    fun resetState() {
        selectedPosition = -1
        notifyDataSetChanged()
    }

    /** The rows are cloud records. */
    fun isCloud(): Boolean = records.firstOrNull()?.isCloud == true

    fun hasHeader(): Boolean = headerView != null

    fun setHeaderView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        headerView = view
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View) = setHeaderView(view)

    fun removeHeaderView() {
        headerView = null
        notifyDataSetChanged()
    }

    fun removeAllHeaders() = removeHeaderView()

    fun getRecord(index: Int): RecordInfo? = records.getOrNull(index)

    fun getRecordInfo(index: Int): RecordInfo? = getRecord(index)

    fun getRecordAt(index: Int): RecordInfo? = getRecord(index)

    fun getPosition(record: RecordInfo?): Int = records.indexOf(record)

    fun getPositionOf(record: RecordInfo?): Int = getPosition(record)

    fun indexOf(record: RecordInfo?): Int = getPosition(record)

    fun indexOfRecord(record: RecordInfo?): Int = getPosition(record)

    fun containsRecord(record: RecordInfo?): Boolean = records.contains(record)

    fun removeRecord(record: RecordInfo) {
        val index = records.indexOf(record)
        if (index < 0) return
        records.removeAt(index)
        // Keeps the selection on the same record: with 3 selected, removing index 1 leaves 2;
        // removing 3 itself clears it.
        if (selectedPosition == index) selectedPosition = -1 else if (selectedPosition > index) selectedPosition--
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun getSelectedIndex(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setCurrentRecord(record: RecordInfo?) = setSelectedPosition(getPosition(record))

    /** The index of the record that holds this time (ms), or -1. */
    fun getIndexByTime(millSeconds: Long): Int = records.indexOfFirst { millSeconds in it.startTime..it.endTime }

    fun findPlayedRecordIndex(millSeconds: Long): Int = getIndexByTime(millSeconds)

    /**
     * The record at this time (seconds), its time (ms) written to time[0]. With no record there,
     * the nearest record in time when nearest is set, else the first one starting after it; a
     * record found that way is written from its start.
     */
    fun findRecord(seconds: Long, time: LongArray, nearest: Boolean): RecordInfo? {
        // Seconds become milliseconds: 90 s becomes 90000 ms.
        val millis = seconds * 1000
        // getIndexByTime matches inclusive bounds, and the first record in list order wins.
        val index = getIndexByTime(millis)
        if (index >= 0) {
            // Inside a record the exact requested time is played, not the record's start.
            time[0] = millis
            return records[index]
        }
        val found = if (nearest) {
            // Distance to the closer end: for records 0–10 s and 20–30 s with 14 s asked, the
            // distances are 4000 and 6000 ms, so the first wins and time[0] becomes 0.
            records.minByOrNull { minOf(Math.abs(it.startTime - millis), Math.abs(it.endTime - millis)) }
        } else {
            // Only records starting strictly after the time count; none gives null.
            records.filter { it.startTime > millis }.minByOrNull { it.startTime }
        }
        // With no record found, time[0] is left unchanged.
        found?.let { time[0] = it.startTime }
        return found
    }

    fun findRecordAt(seconds: Long, time: LongArray, nearest: Boolean): RecordInfo? = findRecord(seconds, time, nearest)

    fun findRecordByTime(seconds: Long, time: LongArray, nearest: Boolean): RecordInfo? = findRecord(seconds, time, nearest)

    override fun getItemCount(): Int = records.size + if (hasHeader()) 1 else 0

    /**
     * Only position 0 can be the header.
     */
    override fun getItemViewType(position: Int): Int = if (hasHeader() && position == 0) TYPE_HEADER else TYPE_RECORD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            // Header rows get an empty FrameLayout; the header view is put into it when bound.
            return object : RecyclerView.ViewHolder(FrameLayout(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}
        }
        val row = TextView(context).apply {
            // Record rows are plain TextViews 70 dp high with 16 dp start padding.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 70f))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(DensityUtils.dpToPx(context, 16f), 0, 0, 0)
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            val frame = holder.itemView as FrameLayout
            // The frame may be reused, so old children are removed and the header is detached from
            // any other parent before it is added.
            frame.removeAllViews()
            headerView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                frame.addView(it)
            }
            return
        }
        // With a header, position 3 shows record 2.
        val index = if (hasHeader()) position - 1 else position
        val record = records[index]
        val row = holder.itemView as TextView
        row.text = "${timeFormat.format(Date(record.startTime))} - ${timeFormat.format(Date(record.endTime))}"
        // Selection compares the data index, so the header never highlights.
        row.isSelected = index == selectedPosition
        row.setBackgroundColor(if (index == selectedPosition) Color.parseColor("#FFE3EEFF") else Color.TRANSPARENT)
        row.setTextColor(if (index == selectedPosition) Color.parseColor("#FF1E5EFF") else Color.parseColor("#FF333333"))
    }

    companion object {
        const val TYPE_HEADER = 10
        const val TYPE_RECORD = 0
    }
}
