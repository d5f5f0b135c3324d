package app.vas.state

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import action.ActionParams
import app.cache.download.MediaProviderLocator
import app.channel.cache.ChannelVasRights
import client.ClientParams
import Fk.LocalConfig
import app.media.MediaChannel
import navigation.ChannelNavigator
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.BasicChannelInfo
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import java.util.ArrayList

object AlarmEventHelper {
    /**
     * A null context or channel gives an empty list. Otherwise the list starts with a preselected
     * all entry keyed 0, and it stays that way when no rights snapshot exists.
     */
    fun buildFilterOptions(context: Context?, mediaChannel: MediaChannel?): ArrayList<CommonData<Int?>?> {
        val items: ArrayList<CommonData<Int?>?> = ArrayList<CommonData<Int?>?>()
        if (context == null || mediaChannel == null) {
            return items
        }
        val all = CommonData<Int?>(
            context.getString(R.string.play_module_event_type_all),
            R.drawable.msg_icon_all,
            R.drawable.professional_check_selector, 0
        )
        all.isSelect = true
        items.add(all)
        val vasSnap: ChannelVasRights? = MediaProviderLocator.mediaRecordEventSnapDiff.getSnapInfo(mediaChannel)
        if (vasSnap == null) {
            return items
        }
        // Entries follow a fixed order of human, vehicle, pet and parcel, each added only when its
        // right is active; the human and vehicle entries carry a second key added with addKey.
        if (vasSnap.isRightActive("aiHuman")) {
            val human = CommonData<Int?>(
                context.getString(R.string.device_settings_human),
                R.drawable.msg_icon_human_alarm,
                R.drawable.professional_check_selector, 1001
            )
            human.addKey(2001)
            items.add(human)
        }
        if (vasSnap.isRightActive("aiVehicle")) {
            val vehicle = CommonData<Int?>(
                context.getString(R.string.play_module_event_type_vehicle),
                R.drawable.msg_icon_car_alarm,
                R.drawable.professional_check_selector, 1002
            )
            vehicle.addKey(2004)
            items.add(vehicle)
        }
        if (vasSnap.isRightActive("aiPet")) {
            items.add(
                CommonData<Int?>(
                    context.getString(R.string.message_security_report_message_pet),
                    R.drawable.msg_icon_pet_alarm,
                    R.drawable.professional_check_selector, 2002
                )
            )
        }
        if (vasSnap.isRightActive("aiParcel")) {
            items.add(
                CommonData<Int?>(
                    context.getString(R.string.message_filter_package),
                    R.drawable.msg_icon_package_alarm,
                    R.drawable.professional_check_selector, 2003
                )
            )
        }
        return items
    }

    fun openAlarmUrl(
        activity: Activity,
        url: String?,
        mediaChannel: MediaChannel,
        enterFrom: String
    ) {
        var url = url
        if (url.isNullOrEmpty()) {
            ChannelNavigator.getInstance().openChannelPage(activity,
                mediaChannel.productId,
                mediaChannel.deviceId,
                mediaChannel.channelId.toString() + "",
                enterFrom,
                ""
            )
            return
        }
        if (url.startsWith("ims://")) {
            ActionHelper.doAction(
                activity, url, ActionParams().put("enter_from", enterFrom)
                    .put("lan", ClientParams.getLan())
            )
            // Cleared so the log line below records an empty link for dispatched actions.
            url = ""
        } else {
            // Picks the separator so an existing query is extended: a/b becomes a/b?deviceId=...
            // and a/b?x=1 becomes a/b?x=1&deviceId=...; the timestamp changes on each call.
            url += if (url.contains("?")) "&" else "?"
            url = url + "deviceId=" + mediaChannel.deviceId +
                "&channelId=" + mediaChannel.channelId +
                "&productId=" + mediaChannel.productId +
                "&lan=" + ClientParams.getLan() +
                "&appId=" + LocalConfig.getProvider().getAppId() +
                "&projectId=" + LocalConfig.getProvider().getH5Host() +
                "&timestamp=" + System.currentTimeMillis() +
                "&enter_from=" + enterFrom
            ActionHelper.doAction(activity, url)
        }
        LoggerProvider.getLogger().log("29217", "(ServiceViewHolder.kt:243)------>>" + url)
    }

    /**
     * Returns false when the device or channel id is empty, or when the cache has no channel or no
     * rights for it, so only the cached isIspDevice flag can make it true.
     */
    fun isIspDevice(pid: String?, did: String?, cid: String?): Boolean {
        if (TextUtils.isEmpty(did) || did.isNullOrEmpty() || cid.isNullOrEmpty()) {
            return false
        }
        val channelInfo: BasicChannelInfo? = BasicInfoCacheManager.getBasicChannel(pid, did, cid)
        val vasRights = channelInfo?.vasRights
        return vasRights?.isIspDevice ?: false
    }

    // professional service plugin
    /** The helper itself, as the service plugin reaches it. */
    fun getInstance(): AlarmEventHelper = this
}
