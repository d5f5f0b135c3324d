package bridge

import android.content.Context
import android.os.Bundle
import com.lc.lib.ServerInfo

/**
 * The shared instance is held in LoaderHolder.loader, so callers reach the host through that
 * property.
 */
interface HostBridge
{
    fun getAppId(): String

    fun isOnline(): Boolean

    fun isSupported(): Boolean

    fun getAccount(): String?

    fun getRegion(): Int

    fun initialize(context: Context)

    fun getToken(): String?

    fun getDeviceId(): String

    fun sendEvent(key: String, params: Bundle)

    fun getServerList(): List<ServerInfo>?

    fun getVersionCode(): Int

    /** The prefix of the report settings ReportConfig keeps (the signed-in user's id). */
    val appKey: String

    /** The log and trace report addresses ReportConfig falls back to when the server list names none. */
    val logReportIp: String?
    val logReportPort: Int
    val traceReportIp: String?
    val traceReportPort: Int
}
