package com.mm.lc.baseplaymodule.ui.calendarview

import android.app.Activity
import android.app.Dialog

/**
 * 选日期的月历框：显示某天所在的月，翻月时由调用方补上当月有录像的天，点选某天后由调用方关闭。
 */
class CalendarController(activity: Activity, listener: CalenderView.OnDateListener) {

    private val calendar = CalenderView(activity, listener)
    private val dialog = Dialog(activity).apply { setContentView(calendar) }

    fun setDateFormat(format: String) {
        calendar.setDateFormat(format)
    }

    fun setMarks(marks: BooleanArray) {
        calendar.setMarks(marks)
    }

    /** Clears the marked days before new marks are set. */
    fun resetMarks() {
        calendar.setMarks(BooleanArray(0))
    }

    fun show(time: Long) {
        calendar.showDate(time)
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
