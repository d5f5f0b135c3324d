/*
 * Builds the date picker's content in code each time the dialog is created: one centered TextView
 * per day, oldest first, with the day matching the selected time marked as selected. Taps and
 * cancels go to the listener set beforehand. The setters only affect a dialog created after them,
 * because onCreateDialog reads the fields once.
 */
package com.mm.lc.media.eventsnap.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import dateutil.DateUtils
import screen.ScreenUtils
import java.util.Calendar
import java.util.Date

/**
 * 每日速览的选日期框：列出今天和之前六天（速览能查看的日子），点选一天交给调用方，由调用方关闭。
 */
class DailyQuickReviewDateDialog : DialogFragment() {

    interface OnClickListener {
        fun onDateSelected(position: Int, toDate: Date)

        fun onCancel(id: Int)
    }

    private var selectedTime = System.currentTimeMillis()
    private var listener: OnClickListener? = null
    private var outsideCancelable = true

    fun setSelectedTime(time: Long) {
        selectedTime = time
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun setOutsideCancelable(cancelable: Boolean) {
        outsideCancelable = cancelable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val selectedDay = DateUtils.format(selectedTime, DAY_PATTERN)
        for (position in 0 until DAYS) {
            // position - DAYS + 1 runs from -6 to 0, so position 0 is six days ago and position 6
            // is today. The date keeps the current clock time, not midnight.
            val day = Calendar.getInstance().apply { add(Calendar.DATE, position - DAYS + 1) }.time
            val text = DateUtils.format(day, DAY_PATTERN)
            list.addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                // Days are compared as formatted text, so any time on the selected day matches.
                isSelected = text == selectedDay
                setPadding(0, ScreenUtils.dp2px(12f), 0, ScreenUtils.dp2px(12f))
                setOnClickListener { listener?.onDateSelected(position, day) }
            })
        }
        return Dialog(context).apply {
            setContentView(list)
            setCanceledOnTouchOutside(outsideCancelable)
            setOnCancelListener { listener?.onCancel(View.NO_ID) }
        }
    }

    companion object {
        private const val DAYS = 7
        private const val DAY_PATTERN = "yyyy-MM-dd"
    }
}
