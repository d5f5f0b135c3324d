/*
 * Each public method stamps one fixed click type into the popup's params and sends them as an
 * ActivityPopClickReport event through EventReporter. The method called decides the type string.
 */
package report

import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import reporting.EventReporter

/**
 * 活动弹窗点击埋点：记下点击的位置后上报；无参数（非活动弹窗）时不上报
 */
object ClickReporter {

    /**
     * Exposes the object itself to Java callers, so ClickReporter.instance.report(...) works
     * without Kotlin's INSTANCE.
     */
    @JvmField
    val instance: ClickReporter = this

    /** 单按钮弹窗的按钮 */
    fun report(params: ActivityPopClickReportParams?) = reportClickType(params, "button")

    /** 气泡的关闭 */
    fun reportCancel(params: ActivityPopClickReportParams?) = reportClickType(params, "cancel")

    /** 气泡的按钮或内容 */
    fun reportSubmit(params: ActivityPopClickReportParams?) = reportClickType(params, "submit")

    /** 图片弹窗的图片 */
    fun reportClick(params: ActivityPopClickReportParams?) = reportClickType(params, "picture")

    /** 图片弹窗的关闭 */
    fun reportClose(params: ActivityPopClickReportParams?) = reportClickType(params, "close")

    /** 双按钮弹窗的左（取消）按钮 */
    fun reportCancelClick(params: ActivityPopClickReportParams?) = reportClickType(params, "cancelButton")

    /** 双按钮弹窗的右（确认）按钮 */
    fun reportConfirmClick(params: ActivityPopClickReportParams?) = reportClickType(params, "confirmButton")

    private fun reportClickType(params: ActivityPopClickReportParams?, clickType: String) {
        if (params == null) return
        // The type is written into the caller's params object, so it stays set on that object
        // after the report.
        params.clickType = clickType
        // One timestamp serves as both start and end, since a click has no duration.
        val now = System.currentTimeMillis()
        EventReporter.reportEvent("ActivityPopClickReport", now, now, params, "V3")
    }
}
