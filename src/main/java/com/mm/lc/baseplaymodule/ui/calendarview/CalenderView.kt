package com.mm.lc.baseplaymodule.ui.calendarview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 月历：标题为当月（上一月、下一月可翻），下面按周排出当月各天；有录像的天（marks）加粗高亮，
 * 选中的天为橙色。翻月与点选某天告诉监听者（各为当月第一天、所选那天的零点，毫秒）。
 */
class CalenderView(context: Context, private val listener: OnDateListener) : LinearLayout(context) {

    interface OnDateListener {
        fun onMonthChanged(time: Long)

        fun onDaySelected(time: Long)
    }

    /** The same listener under the names the record edit page uses: a picked day is onDateSelected. */
    interface OnDateSelectListener : OnDateListener {
        fun onDateSelected(time: Long)

        override fun onDaySelected(time: Long) = onDateSelected(time)
    }

    /** The same listener as the record page's bus names it. */
    interface OnDateChangeListener : OnDateSelectListener

    private val month = Calendar.getInstance()
    private var selected = -1L
    private var marks = BooleanArray(0)
    private var dateFormat = "yyyy/MM"
    private val title = TextView(context)
    private val days = GridLayout(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val header = LinearLayout(context)
        header.gravity = Gravity.CENTER_VERTICAL
        header.addView(arrow("<") { shiftMonth(-1) })
        title.gravity = Gravity.CENTER
        title.setTextColor(Color.BLACK)
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(arrow(">") { shiftMonth(1) })
        addView(header)
        days.columnCount = 7
        addView(days)
    }

    private fun arrow(text: String, onClick: () -> Unit): TextView = TextView(context).apply {
        this.text = text
        setPadding(32, 16, 32, 16)
        setTextColor(Color.BLACK)
        setOnClickListener { onClick() }
    }

    /** 标题的年月格式，如 yyyy/MM（只取年月部分）。 */
    fun setDateFormat(format: String) {
        dateFormat = format.replace(Regex("[/\\-. ]*d+"), "").trimStart('/', '-', '.', ' ').ifEmpty { "yyyy/MM" }
        render()
    }

    /** 当月各天有无录像（下标 0 为 1 日）。 */
    fun setMarks(marks: BooleanArray) {
        this.marks = marks
        render()
    }

    /** 显示 time 所在的月，并选中那一天。 */
    fun showDate(time: Long) {
        selected = dayStart(time)
        month.timeInMillis = time
        month.set(Calendar.DAY_OF_MONTH, 1)
        marks = BooleanArray(0)
        render()
    }

    private fun shiftMonth(delta: Int) {
        month.add(Calendar.MONTH, delta)
        marks = BooleanArray(0)
        render()
        listener.onMonthChanged(dayStart(month.timeInMillis))
    }

    private fun render() {
        title.text = SimpleDateFormat(dateFormat, Locale.getDefault()).format(month.time)
        days.removeAllViews()
        val first = month.clone() as Calendar
        first.set(Calendar.DAY_OF_MONTH, 1)
        repeat(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) { days.addView(cell("")) }
        for (day in 1..first.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val date = first.clone() as Calendar
            date.set(Calendar.DAY_OF_MONTH, day)
            val time = dayStart(date.timeInMillis)
            val cell = cell(day.toString())
            if (marks.getOrElse(day - 1) { false }) {
                cell.setTypeface(null, Typeface.BOLD)
                cell.setTextColor(Color.parseColor("#FF1E88E5"))
            }
            if (time == selected) {
                cell.setBackgroundColor(Color.parseColor("#FFFF8A00"))
                cell.setTextColor(Color.WHITE)
            }
            cell.setOnClickListener {
                selected = time
                render()
                listener.onDaySelected(time)
            }
            days.addView(cell)
        }
    }

    private fun cell(text: String): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
        setPadding(20, 16, 20, 16)
    }

    companion object {
        /** 那一天的零点（本地时间，毫秒）。 */
        @JvmStatic
        fun dayStart(time: Long): Long = Calendar.getInstance().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
