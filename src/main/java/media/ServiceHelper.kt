package media

import action.ActionParams
import app.cache.download.MediaProviderLocator
import app.media.MediaChannel
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import client.ClientParams
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.media.eventsnap.R
import com.mm.lc.media.recordbase.ui.dialog.CommonData
import Fk.LocalConfig
import navigation.ChannelNavigator
import app.record2.RecordConstants
import app.channel.cache.ChannelVasRights as ChannelRights

object ServiceHelper{
    /**
     * A null context or channel gives an empty list. Otherwise the entry order is all, human,
     * vehicle, pet and then parcel, each included only with its right. For example, aiHuman plus
     * aiParcel gives the keys [0], [1001, 2001] and [2003].
     */
    fun buildAlarmTypeList(context: Context?, mediaChannel: MediaChannel?): ArrayList<CommonData<Int?>>{
        val list: ArrayList<CommonData<Int?>> = ArrayList()
        if (context != null && mediaChannel != null) {
            var commonData = CommonData<Int?>(
                context.getString(R.string.play_module_event_type_all),
                R.drawable.message_icon_alltype,
                R.drawable.iot_play_module_check_selector,
                0
            )
            // The "all" entry, key 0, starts out selected, so the filter begins unfiltered.
            commonData.isSelect = true
            list.add(commonData)
            // When the lookup returns null, the list holds only the "all" entry.
            val vasRights: ChannelRights? = MediaProviderLocator.getMediaRecordEventSnapDiff().getSnapInfo(mediaChannel)
            if (vasRights != null) {
                if (vasRights.hasRight("aiHuman")) {
                    commonData = CommonData<Int?>(
                        context.getString(R.string.device_settings_human),
                        R.drawable.msg_icon_human_alarm,
                        R.drawable.iot_play_module_check_selector,
                        1001
                    )
                    // The human entry carries two keys, 1001 and 2001. The vehicle entry likewise
                    // carries 1002 and 2004, while the pet and parcel entries carry one key each.
                    commonData.addKey(2001)
                    list.add(commonData)
                }
                if (vasRights.hasRight("aiVehicle")) {
                    commonData = CommonData<Int?>(
                        context.getString(R.string.play_module_event_type_vehicle),
                        R.drawable.msg_icon_car_alarm,
                        R.drawable.iot_play_module_check_selector,
                        1002
                    )
                    commonData.addKey(2004)
                    list.add(commonData)
                }
                if (vasRights.hasRight("aiPet")) {
                    commonData = CommonData<Int?>(
                        context.getString(R.string.message_security_report_message_pet),
                        R.drawable.msg_icon_pet_alarm,
                        R.drawable.iot_play_module_check_selector,
                        2002
                    )
                    list.add(commonData)
                }
                if (vasRights.hasRight("aiParcel")) {
                    commonData = CommonData<Int?>(
                        context.getString(R.string.message_filter_package),
                        R.drawable.msg_icon_package_alarm,
                        R.drawable.iot_play_module_check_selector,
                        2003
                    )
                    list.add(commonData)
                }
            }
        }
        return list
    }

    fun openService(activity: Activity, url: String?, mediaChannel: MediaChannel, enterFrom: String) {
        if (!TextUtils.isEmpty(url)) {
            var path: String? = ""
            // The url is non-empty here because of the check above.
            if (url!!.startsWith("ims://")) {
                ActionHelper.doAction(
                    activity, url,
                    ActionParams().put("enter_from", enterFrom)
                        .put("lan", ClientParams.getLanguage())
                )
            } else {
                var pathCache = url
                // Chooses the separator for the appended parameters: "a?x=1" continues as
                // "a?x=1&deviceId=...", and "a" becomes "a?deviceId=...".
                if (pathCache.contains("?")) {
                    pathCache = "$pathCache&"
                } else {
                    pathCache += "?"
                }
                val deviceId = mediaChannel.getDeviceId()
                val channelId = mediaChannel.getChannelId()
                val productId = mediaChannel.getProductId()
                val lan = ClientParams.getLanguage()
                // The timestamp is taken on each call, so two openings of the same channel produce
                // different paths.
                path =
                    pathCache + "deviceId=" + deviceId + "&channelId=" + channelId + "&productId=" + productId + "&lan=" + lan + "&appId=" + LocalConfig.provider.getAppId() + "&projectId=" + LocalConfig.provider.getH5Host() + "&timestamp=" + System.currentTimeMillis() + "&enter_from=" + enterFrom
                ActionHelper.doAction(activity, path)
            }
            RecordConstants.recordLogger.log("ServiceHelper,ServiceViewHolder.kt:243)------>>$path")
        } else {
            val productId = mediaChannel.getProductId()
            val deviceCode = mediaChannel.getDeviceId()
            val str = mediaChannel.getChannelId().toString()
            // The last argument is always an empty string.
            ChannelNavigator.getInstance().openChannelPage(
                activity, productId, deviceCode, str, enterFrom, ""
            )
        }
    }
}
