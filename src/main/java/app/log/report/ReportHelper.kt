package app.log.report

import com.lc.lib.ServerInfo
import eventreport.EventReporterConfig

/** The event reporter's source of the report servers: those ReportConfig builds from the cloud's list. */
class ReportHelper private constructor() : EventReporterConfig.ReportSource {

    override fun getReportServers(): List<ServerInfo> = ReportConfig.buildReportServers()

    companion object {
        private val instance = ReportHelper()

        @JvmStatic
        fun getInstance(): ReportHelper = instance
    }
}
