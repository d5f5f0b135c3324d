/*
 * Stores, per device and product, the date on which the 4G data-flow reminder was dismissed, so
 * that the popup is shown at most once per calendar day. markFlowPopupShown writes today's date
 * under the same MEDIA_SP key that shouldShowFlowPopup reads. The helper also builds a day's start
 * and end times as strings.
 */
package app.privavex

import storage.PreferenceStore
import dateutil.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DataFlowPopHelper {
  /** The helper itself, as callers reach it by this name. */
  val instance: DataFlowPopHelper
    get() = this

  /** 生成带设备信息的 key */
  private fun buildPopupKey(baseKey: String, did: String, pid: String): String {
    // Example: base "B", did "d1", pid "p1" gives "B_d1_p1".
    return "$baseKey${'_'}$did${'_'}$pid"
  }

  /**
   * 获取当天的起始和结束时间
   *
   * @param date 目标日期，null 则使用当前日期
   * @return [startTime, endTime] 格式为 yyyy-MM-dd HH:mm:ss
   */
  fun getDayRange(date: Date?): Array<String> {
    val calendar: Calendar = Calendar.getInstance()
    // Only year, month, day and time are set, so milliseconds keep their current value; the
    // seconds-level format hides them.
    date?.let { calendar.setTime(it) }
    // 当天 00:00:00
    calendar.set(
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH),
      0, 0, 0
    )
    val startTime = calendar.getTime()
    // 当天 23:59:59
    calendar.set(
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH),
      23, 59, 59
    )
    val endTime = calendar.getTime()
    return arrayOf(
      DateUtils.format(startTime, "yyyy-MM-dd HH:mm:ss"),
      DateUtils.format(endTime, "yyyy-MM-dd HH:mm:ss")
    )
  }

  /**
   *  是否在当天展示流量提醒弹窗
   */
  fun shouldShowFlowPopup(did: String, pid: String): Boolean {
    val sp = PreferenceStore.getPreferences("MEDIA_SP")
    val key = buildPopupKey("DATA_4G_FLOW_POP_DO_NOT_SHOW_MESSAGE", did, pid)
    val date = sp.getString(key, "")
    // A missing key reads as "", which never equals a formatted date, so a first check returns
    // true.
    return date != getTodayDate()
  }

  fun getTodayDate(): String {
    val date: Date = java.util.Date(System.currentTimeMillis())
    // Uses the default locale and time zone, so "today" follows the device's clock settings.
    val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    val format: String = mSimpleDateFormat.format(date)
    return format
  }

  /**
   * 标记当天不再提醒
   */
  fun markFlowPopupShown(did: String, pid: String) {
    val sp = PreferenceStore.getPreferences("MEDIA_SP")
    val key = buildPopupKey("DATA_4G_FLOW_POP_DO_NOT_SHOW_MESSAGE", did, pid)
    sp.putString(key, getTodayDate())
  }
}
