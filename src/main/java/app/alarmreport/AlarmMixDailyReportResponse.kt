/*
 * An API response that maps the whole data JSON object onto a DeviceAiAlarmMixDailyReportInfo with
 * Gson.
 */
package app.alarmreport

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hsview.client.SaasApiResponse
import com.mm.lc.media.eventsnap.entity.DeviceAiAlarmMixDailyReportInfo
import org.json.JSONObject

/**
 * 告警日报响应
 */
internal class AlarmMixDailyReportResponse : SaasApiResponse() {

    var report: DeviceAiAlarmMixDailyReportInfo? = null

    override fun parseData(json: JSONObject) {
        val gson = Gson()
        try {
            // On a JsonParseException the trace is printed and report keeps its previous value,
            // which is null unless it was set earlier.
            report = gson.fromJson(json.toString(), DeviceAiAlarmMixDailyReportInfo::class.java)
        } catch (e: JsonParseException) {
            e.printStackTrace()
        }
    }

}
