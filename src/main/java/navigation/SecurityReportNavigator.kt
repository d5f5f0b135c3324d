/*
 * Opens daily report pages by building a relative action URL from a channel's product, device and
 * channel ids and the query date as yyyy-MM-dd, then passing it to ActionHelper. It also records
 * the current device with AccountChecker, taking its ids either from the channel or from its
 * device status.
 */
package navigation

import android.app.Activity
import com.lc.lib.dispatch.util.ActionHelper
import dateutil.formatDate
import app.host.AccountChecker
import media.MediaChannel

object SecurityReportNavigator {

    fun openReport(activity: Activity?, mediaChannel: MediaChannel?, queryDate: Long, type: String, isBigMode: Boolean?) {
        // A null activity or channel does nothing.
        if (activity == null || mediaChannel == null) return
        var url: String? = null
        // Only "plus", "pro" and "scene" build a URL; any other type leaves url null and nothing
        // opens.
        when (type) {
            "plus" -> {
                // A null isBigMode counts as false, so the URL gains
                // dailyEventType=intelligentCloudStorage.
                if (true == isBigMode) {
                    url = "message/toDailyEvent?productId=${mediaChannel.productId}&deviceId=${mediaChannel.deviceId}&channelId=${mediaChannel.channelId}&queryDateString=${queryDate.formatDate(
                        "yyyy-MM-dd")}"
                } else {
                    url = "message/toDailyEvent?productId=${mediaChannel.productId}&deviceId=${mediaChannel.deviceId}&channelId=${mediaChannel.channelId}&queryDateString=${queryDate.formatDate(
                        "yyyy-MM-dd")}&dailyEventType=intelligentCloudStorage"
                }
            }
            "pro" -> {
                url = "message/toAiDailyQuickLook?productId=${mediaChannel.productId}&deviceId=${mediaChannel.deviceId}&channelId=${mediaChannel.channelId}&queryDateString=${queryDate.formatDate(
                    "yyyy-MM-dd")}"
            }
            "scene" -> {
                url = "message/toSecurityReport?productId=${mediaChannel.productId}&deviceId=${mediaChannel.deviceId}&channelId=${mediaChannel.channelId}&queryDateString=${queryDate.formatDate(
                    "yyyy-MM-dd")}&enterFrom=recordScene"
            }
        }
        url?.let { ActionHelper.doAction(activity, it) }
    }

    /** The daily video of the day (the bus's name for openReport). */
    fun openDailyVideo(activity: Activity?, mediaChannel: MediaChannel?, queryDate: Long, type: String, isBigMode: Boolean?) =
        openReport(activity, mediaChannel, queryDate, type, isBigMode)

    fun reportDeviceInfo(mediaChannel: MediaChannel?, isNvrTab: Boolean) {
        if (mediaChannel == null) return
        // On an NVR tab the ids come from deviceStatus, with empty strings when it is null, and
        // the channel is 0; otherwise they come from the channel itself.
        val (deviceId, productId, channelId) = if (isNvrTab) {
            Triple(mediaChannel.deviceStatus?.deviceId ?: "", mediaChannel.deviceStatus?.productId ?: "", 0)
        } else {
            Triple(mediaChannel.deviceId, mediaChannel.productId, mediaChannel.channelId)
        }
        // The channel id is passed as text, so 0 becomes "0".
        AccountChecker.getInstance().setCurrentDevice(deviceId, channelId.toString(), productId)
    }
}
