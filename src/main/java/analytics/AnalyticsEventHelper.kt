package analytics

import android.content.Context
import android.os.Bundle
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Named app events with their parameters, sent to the analytics SDK (as AnalyticsTracker sends
 * the live pages' operations).
 */
class AnalyticsEventHelper private constructor() {

    fun logEvent(name: String, params: Bundle) {
        val properties = JSONObject()
        for (key in params.keySet()) {
            properties.put(key, params.get(key))
        }
        SensorsDataAPI.sharedInstance().track(name, properties)
    }

    companion object {
        private val instance = AnalyticsEventHelper()

        @JvmStatic
        fun getInstance(context: Context?): AnalyticsEventHelper = instance
    }
}
