/*
 * Handles playback, record query, alarm-message and call navigation for channels whose cached
 * media config is marked none-pass, as an implementation of PlaybackGuard. Each check looks the
 * channel up in ChannelCache first and returns false for any other channel, so the caller gets a
 * refusal rather than a page. For an accepted channel it fills a Bundle of extras and starts
 * MediaPlayActivity, RecordManagerActivity, SinglePlayActivity or the message center's alarm
 * detail page. Several routes replace the incoming uuid with one rebuilt from the cached device
 * and channel ids. Live playback first makes sure the device is in the device cache, which may
 * defer the launch until an asynchronous load finishes.
 */
package app.playback4

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import authority.ChannelRecordAuthority
import app.channel.cache.ChannelCache
import utils.ActivityStack
import toast.ToastUtils
import app.host.AnalyticsReporter
import loading.LoadingDialogHelper
import app.message.AlarmMessageRepository
import app.permission.ChannelUuidUtils
import app.provider.ProviderLocator
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.model.IOrg
import com.lc.lib.dispatch.callback.Callback
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.android.playmodule.MediaPlayActivity
import com.mm.android.playmodule.R
import com.mm.android.playmodule.SinglePlayActivity
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity
import messagecenter.MessageCenterServices
import playback2.PlaybackGuard

class ChannelPlaybackNavigator : PlaybackGuard {

    override fun init(context: Context?) {
        // no-op
    }

    // ---- PlaybackGuard implementation ----

    override fun canPlayChannel(channelUuid: String, activity: Activity): Boolean {
        // Any channel that is not none-pass is refused here, before any uuid rewriting or device
        // lookup.
        if (!isNonePassChannel(channelUuid)) return false
        val uuid = toChannelUuid(channelUuid)
        // The rebuilt uuid must yield a device id, because the non-null assertion throws when
        // getDeviceId returns null.
        val deviceId = ChannelUuidUtils.getDeviceId(uuid)!!
        // Returns true even when the device still has to be loaded; the page then opens only after
        // a successful load, and a failed load shows a toast instead.
        ensureDeviceThen(deviceId) { openChannelPlayback(uuid, activity) }
        return true
    }

    /**
     * These four hooks and canGotoMessagePlay return a constant false, so they refuse every
     * channel.
     */
    override fun canGotoPlayback(bundle: Bundle, activity: Activity): Boolean = false

    override fun canGotoBackPlay(bundle: Bundle, activity: Activity): Boolean = false

    override fun canGotoBackPlayAuto(bundle: Bundle, activity: Activity): Boolean = false

    override fun canGotoDetail(bundle: Bundle, activity: Activity): Boolean = false

    override fun canGotoMessagePlay(bundle: Bundle, activity: Activity): Boolean = false

    override fun canGotoMessageDetail(
        did: String,
        pid: String?,
        cid: String?,
        context: Activity,
        messageId: Long?,
        filterType: ArrayList<String>?,
        time: String?,
    ): Boolean {
        // A null cid is passed on as an empty string when the channel uuid is built from product,
        // device and child ids.
        val channelUuid = BasicDeviceHelper.getChannelUUID(pid, did, cid ?: "")
        if (!isNonePassChannel(channelUuid)) return false
        // When time is not null it must be a decimal number string; a null time becomes 0 here.
        val timeVal = time?.toLong() ?: 0L
        var msgInfo: UniAlarmMessageInfo? = null

        // A null or zero messageId means no specific message, so msgInfo stays null and the alarm
        // detail branch runs.
        if (messageId != null && messageId != 0L) {
            msgInfo = AlarmMessageRepository.getInstance().findById(messageId)
            if (msgInfo == null) {
                // The repository has no record of this id, so a minimal message is built from the
                // call arguments. A 10-digit time is taken as seconds and multiplied by 1000, so
                // 1234567890 becomes 1234567890000, while a 13-digit value is kept as is.
                msgInfo = UniAlarmMessageInfo()
                msgInfo.deviceId = did
                msgInfo.childId = cid
                msgInfo.productId = pid
                msgInfo.id = messageId
                // timestamp in millis
                msgInfo.time = if (timeVal.toString().length == 10) timeVal * 1000 else timeVal
            }
        }

        if (msgInfo == null) {
            // The alarm detail page is given ids from the cached channel rather than from did and
            // cid.
            val channel = ChannelCache.getChannel(channelUuid)
            val device = DeviceLitesMemoryCache.getDeviceLiteById(
                IOrg.build(-1L), "", channel?.deviceId
            )
            val channelInfo = BasicInfoCacheManager.getBasicChannel(
                "", channel?.deviceId, channel?.channelId.toString()
            )
            val extras = Bundle()
            extras.putString("childId", channel?.channelId.toString())
            extras.putString("deviceId", channel?.deviceId)
            extras.putString("productId", "")
            // Unlike msgInfo.time, this value is passed on as parsed, without the
            // seconds-to-millis conversion.
            if (time != null) extras.putLong("time", timeVal)
            // Only the first entry of filterType is forwarded.
            if (!filterType.isNullOrEmpty()) extras.putString("MESSAGE_TYPE", filterType[0])
            if (device != null) {
                // For a multi-device the name joins the device and channel names, so device "Gate"
                // with channel "Cam2" gives "Gate-Cam2". Otherwise the device name alone is used,
                // or "" when it is null.
                extras.putString(
                    "CHANNEL_NAME",
                    if (BasicDeviceHelper.isMultiDevice(device))
                        "${device.deviceName}-${channelInfo?.channelName ?: ""}"
                    else
                        device.deviceName ?: ""
                )
            } else {
                extras.putString("CHANNEL_NAME", "")
            }
            MessageCenterServices.getInstance().gotoAlarmDetail(context, extras)
        } else {
            // A known or rebuilt message opens MediaPlayActivity in message playback mode, with
            // the rebuilt channel uuid rather than the one built from pid, did and cid.
            val extras = Bundle()
            if (time != null) extras.putLong("time", time.toLong())
            if (!filterType.isNullOrEmpty()) extras.putString("MESSAGE_TYPE", filterType[0])
            extras.putSerializable("MESSAGE_INFO", msgInfo)
            extras.putString("CHANNEL_UUID", toChannelUuid(channelUuid))
            extras.putBoolean("IS_MESSAGE_PLAY_BACK", true)
            extras.putBoolean("is_message_switch_support", true)
            val intent = Intent(context, MediaPlayActivity::class.java)
            intent.putExtras(extras)
            context.startActivity(intent)
        }
        return true
    }

    override fun canQueryPlayback(
        channelUuid: String,
        activity: Activity,
        queryType: String?,
        filterType: String?,
    ): Boolean {
        if (!isNonePassChannel(channelUuid)) return false
        val uuid = toChannelUuid(channelUuid)
        // Device and channel ids come from the rebuilt uuid, and both must be in the device cache;
        // if either is missing the query is refused.
        val deviceSnCode = ChannelUuidUtils.getDeviceId(uuid)
        val channelSnCode = ChannelUuidUtils.getChannelId(uuid)
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceSnCode)
        val channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSnCode, channelSnCode)
        if (device == null || channel == null) return false

        // True only when the device has the CloudStorage ability and the channel's storage status
        // is "notExist" or "expired". A device without that ability gives false whatever the
        // status is.
        val isCloudDenied = device.hasAbility("CloudStorage")
            && ("notExist" == channel.storageStrategyStatus
            || "expired" == channel.storageStrategyStatus)

        val extras = Bundle().apply {
            putString("DEVICE_SNCODE", channel.deviceId)
            putString("CHANNEL_INDEX", channel.channelId)
            // Local record authority is always granted. A non-PaaS device gets neither the video
            // record nor the cloud record manage authority, and every other device asks
            // ChannelRecordAuthority.
            putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true)
            if (device.isNonPaasDevice) {
                putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false)
                putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false)
            } else {
                putBoolean(
                    "CHANNEL_HAS_VIDEO_RECORD_AUTHORITY",
                    ChannelRecordAuthority.hasAuthority(channel, AUTHORITY_VIDEO_RECORD)
                )
                putBoolean(
                    "CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY",
                    ChannelRecordAuthority.hasAuthority(channel, AUTHORITY_CLOUD_RECORD_MANAGE)
                )
            }
            putString("CHANNEL_UUID", channel.uuid)
            putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", device.hasAbility("HeaderDetect"))
            putBoolean("issharefrom", channel.isShared)
            putBoolean("cloud_storage_not_open", isCloudDenied)
            // Only a queryType of exactly "2" selects the cloud view by default; a null queryType
            // gives false.
            putBoolean("IS_DEFAULT_SHOW_CLOUD", TextUtils.equals("2", queryType))
            putString("filter_type", filterType)
        }
        val intent = Intent(activity, RecordManagerActivity::class.java)
        intent.putExtras(extras)
        activity.startActivity(intent)
        return true
    }

    override fun canOpenChannel(channelUuid: String, activity: Activity): Boolean = false

    /**
     * hasChannel and hasCall both answer with the same none-pass check.
     */
    override fun hasChannel(channelUuid: String): Boolean = isNonePassChannel(channelUuid)

    /** A none-pass channel's call is held by this container: openCall brings back its page. */
    override fun hasCall(channelUuid: String): Boolean = isNonePassChannel(channelUuid)

    /** The IoT media provider's offline dialog of the channel's device, shown on the page. */
    override fun showOfflineDialog(context: Activity, channelUuid: String, notifyId: Int) {
        // If the channel is not cached, null ids are passed to queryDeviceState. The dialog
        // builder is shown only when context is a FragmentActivity, and the second callback does
        // nothing.
        val channel = ChannelCache.getChannel(channelUuid)
        ProviderLocator.getIoTMediaProvider().queryDeviceState(
            channel?.productId, channel?.deviceId, channel?.channelId?.toString(), context,
            { builder -> (context as? FragmentActivity)?.let { builder?.show(it) } }, {}
        )
    }

    /**
     * The uuid is passed on as given, not rebuilt, and with a null context no activity is started.
     */
    override fun openCall(context: Activity?, channelUuid: String, notifyId: Int) {
        val extras = Bundle().apply {
            putSerializable("CHANNEL_UUID", channelUuid)
            putInt("NOTIFY_ID", notifyId)
            putBoolean("IS_MEDIA_CALL_PREVIEW", true)
        }
        val intent = Intent(context, SinglePlayActivity::class.java)
        intent.putExtras(extras)
        // Assigning flags replaces any flags already set on the intent, leaving only
        // FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }

    /**
     * Each uuid is rebuilt in list order. An empty list still starts MediaPlayActivity, with an
     * empty array.
     */
    override fun exitChannels(channelUUIDs: ArrayList<String>, activity: Activity) {
        val uuids = ArrayList<String>()
        for (uuid in channelUUIDs) {
            uuids.add(toChannelUuid(uuid))
        }
        val extras = Bundle().apply {
            putStringArrayList("CHANNEL_UUID_ARRAY", uuids)
            putBoolean("IS_VIDEO_ONLINE", true)
        }
        val intent = Intent(activity, MediaPlayActivity::class.java)
        intent.putExtras(extras)
        activity.startActivity(intent)
    }

    // ---- internal helpers ----

    private fun openChannelPlayback(channelUuid: String, context: Activity) {
        val mediaProvider = ProviderLocator.getIoTMediaProvider()
        // The preview activity is closed before the playback page is started.
        mediaProvider.closePreviewActivity()
        val extras = Bundle().apply {
            putString("CHANNEL_UUID", channelUuid)
            putBoolean("IS_VIDEO_ONLINE", true)
        }
        val intent = Intent(context, MediaPlayActivity::class.java)
        intent.putExtras(extras)
        context.startActivity(intent)
    }

    /**
     * A channel missing from the cache, or one with no media config, counts as not none-pass.
     */
    private fun isNonePassChannel(channelUuid: String): Boolean {
        val channel = ChannelCache.getChannel(channelUuid)
        val config = channel?.mediaConfig
        return config != null && config.isNonePass
    }

    private fun toChannelUuid(channelUuid: String): String {
        val channel = ChannelCache.getChannel(channelUuid)
        // The input uuid serves only as a cache key; the result is built from the cached device
        // id, the channel id and a fixed "0".
        return ChannelUuidUtils.createChannelUuid(
            channel?.deviceId,
            channel?.channelId.toString(),
            "0"
        )
    }

    // Loads the device first when it is not cached yet, then runs func.
    private fun ensureDeviceThen(deviceId: String, func: () -> Unit) {
        val device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
        if (device == null) {
            // The loading dialog is shown on the topmost activity in ActivityStack, and an
            // "AbnormalEmpty" event is reported with the device id before the load starts.
            val topActivity = ActivityStack.last()
            LoadingDialogHelper.show(topActivity)
            AnalyticsReporter.instance.reportEvent(
                "AbnormalEmpty", deviceId
            )
            ProviderLocator.getDeviceCacheManager().loadDevice(
                deviceId,
                DeviceCheckCallback(func)
            )
        } else {
            // A cached device runs func at once, on the caller's thread.
            func()
        }
    }

    /**
     * Dismisses the loading dialog on both outcomes; func runs only on success, and a failure
     * shows the timeout toast instead.
     */
    private class DeviceCheckCallback(private val func: () -> Unit) : Callback<Any> {
        override fun onSuccess(t: Any?) {
            LoadingDialogHelper.dismiss()
            func()
        }

        override fun onFail(code: String?, message: String?) {
            LoadingDialogHelper.dismiss()
            ToastUtils.showToast(R.string.mobile_common_bec_common_timeout)
        }
    }

    /**
     * Authority keys passed to ChannelRecordAuthority.hasAuthority by canQueryPlayback.
     */
    companion object {
        private const val AUTHORITY_VIDEO_RECORD = "videoRecord"
        private const val AUTHORITY_CLOUD_RECORD_MANAGE = "calreRioManage"
    }
}
