/*
 * Logs one ReportInit entry carrying the app's package name through EventReporter.reportInfo.
 */
package report

import android.app.Application
import reporting.EventReporter

/**
 * 上报的初始化：在录像缓存设置之后运行，把本次启动记入上报日志（上传由统计服务负责）
 */
object ReportInit {
    fun init(application: Application) {
        EventReporter.reportInfo("ReportInit", application.packageName)
    }
}
