package app.home4

import android.app.Activity
import android.content.Intent
import app.family.FamilyManager
import app.host.AnalyticsReporter
import app.mediaprovider.MediaProviders
import com.lc.device.helper.BasicDeviceHelper

/**
 * 首页分组的跳转：一个分组的全部通道一起播放。
 */
object GroupNavigator {

    /**
     * Plays every channel of the group's devices (group -1 is "all") together, through the playback
     * module's provider; nothing opens while the group has no channel or the provider is not there.
     */
    @JvmStatic
    fun navigateToGroup(groupId: Long, activity: Activity?) {
        if (activity == null) {
            return
        }
        val familyId = FamilyManager.getInstance().currentFamily?.familyId ?: ""
        val channelUuids = ArrayList<String>()
        for (device in AnalyticsReporter.getDeviceService().getRoomDevices(groupId, familyId, false)) {
            for (channel in device.channelList) {
                channelUuids.add(BasicDeviceHelper.getChannelUUID(device.productId, device.deviceId, channel.channelId))
            }
        }
        if (channelUuids.isEmpty()) {
            return
        }
        MediaProviders.getMediaAggProvider()?.openMultiChannelPlayback(activity, "", channelUuids, true)
    }

    /** Opens the AI search of the messages (the message module's page), with the query filled in. */
    @JvmStatic
    fun openAiSearch(activity: Activity, query: String?) {
        val intent = Intent().setClassName(activity, AI_SEARCH_PAGE)
        intent.putExtra("query", query ?: "")
        activity.startActivity(intent)
    }

    private const val AI_SEARCH_PAGE = "com.mm.lc.media.base.message.LCMediaAiSearchMessageActivity"
}
