package app.alarm4

import com.lc.lib.ServerInfo

/**
 * The alarm loader that LoaderHolder keeps; its callers hand one in and read it back.
 * ReportConfig reads the server list, the app key that prefixes its stored report settings, and
 * the log and trace report addresses it falls back to.
 */
interface AlarmLoader {
    val serverList: List<ServerInfo?>?
    val appKey: String
    val logReportIp: String?
    val logReportPort: Int
    val traceReportIp: String?
    val traceReportPort: Int
}
