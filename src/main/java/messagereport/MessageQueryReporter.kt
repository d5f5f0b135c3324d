/*
 * Sends one analytics event for a message video query. The report bean is serialized with Gson and
 * parsed into a JSONObject, then given the event id under two keys, the network type name and type
 * 0. It is then passed to EventReporter and logged. Exceptions are printed and not rethrown.
 */
package messagereport

import reporting.EventReporter
import com.google.gson.Gson
import com.lc.stl.util.NetworkUtil
import com.mm.android.lc.bean.MessageQueryRecordReport
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.media.professional.utils.LoggerProvider
import org.json.JSONObject

class MessageQueryReporter(
    private val productID: String?,
    private val deviceID: String,
    private val channelID: String?,
    private val deviceModel: String?,
    private val reportContent: MessageQueryRecordReport?
) {

    fun report() = reportQueryRecord()

    fun reportQueryRecord() {
        try {
            // A null reportContent serializes to "null", which JSONObject cannot parse as an
            // object, so it throws and nothing is sent.
            val json: String = Gson().toJson(reportContent)
            val value = BehaviorUtils.getNetworkTypeName(NetworkUtil.getNetworkType())
            val jSONObject = JSONObject(json)
            jSONObject.put("evId", "a_message_query_video")
            jSONObject.put("event_id", "a_message_query_video")
            jSONObject.put("net", value)
            jSONObject.put("type", 0)
            // Start and end time both come from the current clock, read in two calls.
            EventReporter.reportEvent("a_message_query_video", System.currentTimeMillis(), System.currentTimeMillis(), jSONObject, "v3")
            LoggerProvider.loggers.recordLogger().log("AndroidMediaMessageQueryRecordEvent report $jSONObject")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
