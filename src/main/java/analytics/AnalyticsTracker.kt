package analytics

import app.media.MediaChannel
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * The live pages' user-operation events (talk, preview ...): the channel and the operation go to the
 * analytics SDK as one "UserOperate" event.
 */
object AnalyticsTracker {
    @JvmStatic
    fun track(channel: MediaChannel?, userOperateType: String, subOperateType: String) {
        channel ?: return
        val properties = JSONObject()
        properties.put("productId", channel.productId)
        properties.put("deviceId", channel.deviceId)
        properties.put("channelId", channel.channelId.toString())
        properties.put("userOperateType", userOperateType)
        properties.put("subOperateType", subOperateType)
        SensorsDataAPI.sharedInstance().track("UserOperate", properties)
    }

    // live preview fragment
    @JvmStatic
    fun recordOperation(channel: MediaChannel?, userOperateType: String, subOperateType: String) =
        track(channel, userOperateType, subOperateType)

    // professional live page
    /** The page opened: its view-screen events are tracked (the page is marked @SensorsDataTrackAppViewScreen). */
    @JvmStatic
    fun init() = SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()

    // professional live page's talk and preview listeners
    @JvmStatic
    fun trackOperate(channel: MediaChannel?, userOperateType: String, subOperateType: String) =
        track(channel, userOperateType, subOperateType)
}
