package com.android.lc.activities.pop.report

import java.io.Serializable

/**
 * 活动弹窗点击上报参数：哪条活动、哪个模板、在哪个页面由哪个事件弹出
 */
class ActivityPopClickReportParams(
    val activityId: String?,
    val templateName: String?,
    val page: String?,
    val eventId: String?,
) : Serializable {
    /** 点击的位置，由 ClickReporter 在上报时填写 */
    var clickType: String? = null
}
