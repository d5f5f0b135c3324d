/*
 * Reports one message-query-video event. The report content is serialized with Gson and parsed
 * back into a JSONObject. It is then extended with event IDs, network type and type 1, and sent as
 * a v3 event with two reads of the current time as its timestamps.
 */
package app.messagequery

import com.google.gson.Gson
import com.lc.stl.util.NetworkUtil
import com.mm.android.lc.bean.MessageQueryRecordReport
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import reporting.EventReporter
import logging.AppLogger
import org.json.JSONObject

/**
 * 消息查询录像上报事件。
 */
class MessageQueryRecordEvent(
    private val pid: String?,
    private val did: String?,
    private val cid: String?,
    private val deviceModel: String?,
    private val reportContent: MessageQueryRecordReport?,
) {

    val eventId: String
        get() = "a_message_query_video"

    fun report() {
        // A null reportContent serializes to "null", which JSONObject rejects; that exception is
        // caught here, so nothing is sent or logged.
        try {
            val content = Gson().toJson(reportContent)
            val networkType = BehaviorUtils.getNetworkTypeName(NetworkUtil.getNetworkType())
            val option = JSONObject(content).apply {
                put("evId", "a_message_query_video")
                put("event_id", "a_message_query_video")
                put("net", networkType)
                put("type", 1)
            }
            EventReporter.reportEvent(
                eventId,
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                option,
                "v3",
            )
            AppLogger.logger
                .info("AndroidMediaMessageQueryRecordEvent,report $option")
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }
}
