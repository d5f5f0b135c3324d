package analytics

import android.util.Log
import com.google.gson.Gson

/**
 * Reports an analytics event; the maker's event server is not part of this build, so each event is
 * written to the log as JSON.
 */
object EventReporter {
    private const val TAG = "EventReporter"

    @JvmStatic
    fun trackEvent(eventName: String, startTime: Long, endTime: Long, data: Any?, version: String) {
        reportEvent(eventName, startTime, endTime, data, version)
    }

    @JvmStatic
    fun reportEvent(eventName: String, startTime: Long, endTime: Long, data: Any?, version: String) {
        val body = if (data is org.json.JSONObject) data.toString() else Gson().toJson(data)
        Log.i(TAG, "$eventName $version [$startTime-$endTime] $body")
    }
}
