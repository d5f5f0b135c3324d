/*
 * Turns playback, preview and alarm-message requests into router navigations. Each entry point
 * packs a Bundle with media type, channel UUID, time and any message or stream data, then hands it
 * to one of three routing paths. openPreview serves preview requests, gotoBackPlayAuto serves
 * recordings, and routeToPlayer serves messages. Each path asks DoorbellFeatureChecker about the
 * channel, lets a dispatcher or interceptor take over first, and otherwise picks a page. The
 * stored context set by init is shared state: it is the origin for navigateFrom, and the getter or
 * openPreview can swap it for the current activity. Other members read or write channel data in
 * ChannelCache, device keys through PasswordManager, and AbilityManager settings.
 */
package media.provider

import android.app.Activity
import android.content.Context
import android.os.Bundle
import utils.ActivityStack
import app.channel.cache.ChannelCache
import Fk.LocalConfig
import media.ImageDecoder
import media.EncryptedDecoder
import app.device4.PasswordManager
import logging.AppLog
import app.doorbell.check.DoorbellFeatureChecker
import app.util.BooleanUtils
import app.host.Analytics
import storage.JsonUtils
import utils.ActivityStack as ActivityTracker
import app.media.MediaChannel
import app.mediaprovider.MediaProviders
import app.message.AlarmMessageRepository
import router.Router
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.iotcom.commonsdk.ability.AbilityManager
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.config.MediaModel
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.cache.entity.LCLiveFunctionConfig
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import view.PlayerListener
import playback2.PlaybackNavigator
import util.AuthUtils

class MediaAggProvider : PlaybackNavigator {

    /**
     * Set by init and passed to dispatchIntent and to navigateFrom on the record, record-edit and
     * message pages; openPreview may also replace it.
     */
    private var context: Context? = null
        // A stored activity that is finishing or destroyed gives way to the current one, so no
        // route navigates from it.
        get() {
            // Only an Activity can be swapped here, and only when ActivityTracker has a current
            // activity; a plain Context or null is returned unchanged.
            if ((field as? Activity)?.let { it.isFinishing || it.isDestroyed } == true && ActivityTracker.currentActivity() != null) {
                field = ActivityTracker.currentActivity()
            }
            return field
        }

    /**
     * Device id, product id and numeric channel id come from the cached channel for channelId, not
     * from the caller; an uncached channel leaves the device id empty.
     */
    override fun gotoMessagePlayAt(
        channelId: String,
        queryDate: Long,
        messageId: Long?,
        typeFilter: ArrayList<String>?
    ) {
        // Normalized once and reused, so the bundle, the message placeholder and the interceptor
        // all see the same millisecond time.
        val videoDate = normalizeTime(queryDate)
        val messageInfo = findOrCreateMessageInfo(channelId, videoDate, messageId)
        // A null filter becomes an empty list, so the bundle and the interceptor always receive a
        // list.
        val filterList = typeFilter ?: ArrayList<String>()

        val extras = Bundle().apply {
            putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_MESSAGE")
            putString("CHANNEL_UUID", channelId)
            putLong("time", videoDate)
            putStringArrayList("MESSAGE_TYPE_LIST", filterList)
            putSerializable("MESSAGE_INFO", messageInfo)
        }

        val channel = ChannelCache.getChannel(channelId)
        val productId = channel?.productId
        val deviceId = channel?.deviceId ?: ""
        val cid = channel?.channelId.toString()

        routeToPlayer(
            deviceId, productId, cid, channelId,
            messageId, videoDate, filterList, extras
        )
    }

    /**
     * Unlike gotoMessagePlayAt, the channel UUID is derived from the caller's ids, including the
     * NVR pair, instead of being passed in. The bundle also carries the autoplay flag and the
     * selected tab.
     */
    override fun gotoMessagePlayDetail(
        deviceId: String,
        productId: String?,
        cid: String?,
        eventTimestamp: Long,
        eventType: ArrayList<String>?,
        messageId: Long,
        token: String?,
        nvrDeviceId: String?,
        nvrProductId: String?,
        isDmtNotAutoPlayMsgById: Boolean,
        tabType: String
    ) {
        val videoDate = normalizeTime(eventTimestamp)
        // A null cid is passed as an empty string when deriving the UUID.
        val channelId = BasicDeviceHelper.getChannelUUID(productId, deviceId, cid ?: "", nvrProductId, nvrDeviceId)
        val messageInfo = findOrCreateMessageInfo(channelId, videoDate, messageId)
        val filterList = eventType ?: ArrayList()

        val extras = Bundle().apply {
            putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_MESSAGE")
            putString("CHANNEL_UUID", channelId)
            putLong("time", videoDate)
            putStringArrayList("MESSAGE_TYPE_LIST", filterList)
            putSerializable("MESSAGE_INFO", messageInfo)
            putBoolean("IS_DMT_NOT_AUTOPLAY_MSGBYID", isDmtNotAutoPlayMsgById)
            putString("selectTabType", tabType)
        }

        routeToPlayer(
            deviceId, productId, cid, channelId,
            messageId, videoDate, filterList, extras
        )
    }

    /**
     * All ids and the time come from the message object. Anything that is not a
     * UniAlarmMessageInfo is treated as null, so its time 0 normalizes to the current time.
     */
    override fun gotoMessagePlayFiltered(channelId: String, msgInfo: Any?, filterList: ArrayList<String>?) {
        val msg = msgInfo as? UniAlarmMessageInfo
        val videoDate = normalizeTime(msg?.getTime() ?: 0L)
        val extras = Bundle().apply {
            putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_MESSAGE")
            putString("CHANNEL_UUID", channelId)
            putSerializable("MESSAGE_INFO", msg)
            putLong("time", videoDate)
            putStringArrayList("MESSAGE_TYPE_LIST", filterList)
        }

        val productId = msg?.getProductId()
        val deviceId = msg?.getDeviceId() ?: ""
        val cid = msg?.getChannelId().toString()
        val messageId = msg?.getId()

        routeToPlayer(
            deviceId, productId, cid, channelId,
            messageId, videoDate, filterList ?: ArrayList(), extras
        )
    }

    /**
     * The header is built from the app version, password and device id, then saved for the device
     * on channel 0.
     */
    override fun updateDevicePassword(productId: String, deviceId: String, password: String) {
        val appVersion = BooleanUtils.stringOrDefault(
            LocalConfig.provider.current().getAppVersion()
        )
        val authHeader = AuthUtils.buildAuthHeader(appVersion, password, deviceId)
        // authHeader must be non-null; a null result throws before anything is saved.
        PasswordManager.cloudKeyApi().saveDevicePassword(productId, deviceId ?: "", 0, authHeader!!)
    }

    /**
     * Caches one MediaChannel per usable array element, keyed by its channel UUID. Other members
     * later read these entries back from ChannelCache.
     */
    override fun openMediaJson(mediaJson: String) {
        AppLog.debug("mediaJson:$mediaJson")
        try {
            // Elements that are not JSON objects are skipped. A failing element is logged and
            // skipped, and the remaining ones are still processed.
            JSON.parseArray(mediaJson).forEach { element -> try {
                val item = element as? JSONObject ?: return@forEach
                // fastjson's getIntValue yields 0 when channelId is absent.
                val channelId = item.getIntValue("channelId")
                // Declared non-null, so a missing deviceId throws here and skips this element.
                val deviceId: String = item.getString("deviceId")
                val productId = item.getString("productId") ?: ""
                val nvrDeviceId = item.getString("nvrDeviceId") ?: ""
                val nvrProductId = item.getString("nvrProductId") ?: ""

                // If mediaConfig is missing or JsonUtils returns null, the element is skipped
                // without caching anything.
                JsonUtils.fromJson(item.getString("mediaConfig"), MediaConfig::class.java)?.let { mediaConfig ->
                    val mediaChannel = MediaChannel(deviceId, channelId, productId, mediaConfig, nvrDeviceId, nvrProductId)
                    // The vas field is parsed separately with Gson into a list of string maps and
                    // assigned onto the channel's config.
                    mediaChannel.mediaConfig.vas =
                        Gson().fromJson(item.getString("vas"), List::class.java) as List<com.google.gson.internal.LinkedTreeMap<String, String>>?
                    mediaChannel.setAuthCode(item.getString("expireTime") ?: "")
                    mediaChannel.extraParam = item.getString("ownerId") ?: ""
                    mediaChannel.sessionKey = item.getString("familyId") ?: ""
                    ChannelCache.putChannel(mediaChannel.channelUuid, mediaChannel)
                }
            } catch (e: Exception) { e.printStackTrace() } }
        } catch (e: Exception) {
            // Reached when the whole input fails to parse as an array; nothing is cached in that
            // case.
            e.printStackTrace()
        }
    }

    /**
     * Reads the stored key for the device on channel 0, then turns it into an RTSP password using
     * the app version and device id.
     */
    override fun buildDeviceKey(productId: String, deviceId: String): String {
        val key = PasswordManager.cloudKeyApi().deviceKey(productId, deviceId ?: "", 0)
        val appVersion = BooleanUtils.stringOrDefault(
            LocalConfig.provider.current().getAppVersion()
        )
        return AuthUtils.getRTSPAuthPassword(appVersion, key, deviceId)
    }

    /**
     * Overwrites any channel UUID and media type the caller already put in extras, then opens the
     * preview.
     */
    override fun openPlaybackChannel(extras: Bundle, channelId: String) {
        extras.putString("CHANNEL_UUID", channelId)
        extras.putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
        openPreview(extras, channelId)
    }

    /**
     * For a cached channel, the bundle carries a live-function config: its first flag is the
     * channel's live setting (false when absent) and the other three are false. For an uncached
     * channel, only the UUID and preview type are sent.
     */
    override fun releaseChannel(channelId: String) {
        val extras = Bundle()
        val channel = ChannelCache.getChannel(channelId)
        if (channel != null) {
            extras.putSerializable(
                "live_function_config_info",
                LCLiveFunctionConfig(channel.liveFunction?.isEnabled ?: false, false, false, false)
            )
        }
        openPlaybackChannel(extras, channelId)
    }

    /**
     * Sends the caller's stream handle, play port, record item and paired records to the message
     * player. The filter list is empty because no type filter is given here.
     */
    override fun startPlayback(
        channelId: String,
        streamHandler: Long,
        playPort: Long,
        recordInfo: Any?,
        pairRecordInfos: HashMap<String, *>,
        messageInfo: Any?,
        soundState: Int
    ) {
        val msg = messageInfo as? UniAlarmMessageInfo
        val videoDate = normalizeTime(msg?.getTime() ?: 0L)
        val extras = Bundle().apply {
            putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_MESSAGE")
            putString("CHANNEL_UUID", channelId)
            putLong("STREAM_HANDLER", streamHandler)
            putInt("MESSAGE_SOUND_STATE", soundState)
            putLong("PLAY_PORT", playPort)
            // A recordInfo that is not a RecordInfo is stored as null.
            putSerializable("MediaPlayBackRecordItem", recordInfo as? RecordInfo)
            putSerializable("pairRecordInfos", pairRecordInfos)
            putSerializable("MESSAGE_INFO", msg)
            putLong("time", videoDate)
        }

        val productId = msg?.getProductId()
        val deviceId = msg?.getDeviceId() ?: ""
        val cid = msg?.getChannelId().toString()

        routeToPlayer(
            deviceId, productId, cid, channelId,
            msg?.getId(), videoDate, ArrayList(), extras
        )
    }

    /**
     * Looks up the cached channel by a UUID built without NVR ids. A cid that is not a number is
     * used as channel 0. If no channel or media config is cached, an empty string is returned.
     */
    override fun getPlaySecret(did: String, cid: String, pid: String, encryptSecret: String): String {
        val mediaConfig = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(pid, did ?: "", cid ?: "", "", "")
        )?.mediaConfig

        if (mediaConfig != null) {
            val passwordManager = PasswordManager.cloudKeyApi()
            return passwordManager.cloudKey(
                pid, did ?: "", cid?.toIntOrNull() ?: 0,
                mediaConfig.streamEncryModel, null,
                PlaySourceFactory.resolveDevicePassword(mediaConfig, did ?: ""), encryptSecret
            )
        }
        return ""
    }

    /**
     * The flag tells the preview page whether to show the offline dialog automatically.
     */
    override fun playChannel(channelId: String, autoShowOfflineDialog: Boolean) {
        val extras = Bundle().apply {
            putString("CHANNEL_UUID", channelId)
            putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
            putBoolean("NEED_SHOW_OFFLINE_AUTO", autoShowOfflineDialog)
        }
        openPreview(extras, channelId)
    }

    /**
     * Multiple channels go in CHANNEL_UUID_ARRAY, and openPreview receives an empty channel id, so
     * its feature checks run against "".
     */
    override fun openChannels(channelIds: ArrayList<String>) {
        val extras = Bundle().apply {
            putStringArrayList("CHANNEL_UUID_ARRAY", channelIds)
            putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
        }
        openPreview(extras, "")
    }

    /**
     * Builds the same bundle as a plain preview (UUID and preview type only) and routes it through
     * openPreview.
     */
    override fun closeChannel(channelId: String) {
        val resetExtras = Bundle().apply {
            putString("CHANNEL_UUID", channelId)
            putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
        }
        openPreview(resetExtras, channelId)
    }

    override fun setCloudPlayConnType(connType: Int) {
        // Each setter commits right after configuring, so the value is committed in the same call.
        AbilityManager.configCloudplayConntype(connType)
        AbilityManager.commitConfig()
    }

    override fun setCanaryValue(value: Int) {
        AbilityManager.configCanaryValue(value)
        AbilityManager.commitConfig()
    }

    private fun openPreview(extras: Bundle, channelId: String) {
        // A stored Activity is kept even when another activity is now current. Only a non-Activity
        // or null context is replaced (a finishing or destroyed one already is, by the getter).
        if (context !is Activity && ActivityTracker.currentActivity() != null) {
            context = ActivityTracker.currentActivity()
        }
        
        // Called before any routing decision, including when dispatchIntent takes over.
        PipUtils.initPip()
        val checker = DoorbellFeatureChecker.instance
        // A true result means the checker handled the intent itself, so no route is taken here.
        if (checker.dispatchIntent(extras, channelId, context)) return

        // The checks run in a fixed order and the first match wins. Playback-enabled goes to the
        // fisheye preview; supported or live goes to the normal preview; O2O or the advanced media
        // model goes to the professional page. Everything else falls back to the normal preview.
        if (checker.isPlaybackEnabled(channelId)) {
            Router.instance()
                .route("/bizmediapreview/activity/LCMediaFishEyePreviewActivity")
                .withExtras(extras)
                .navigate()
            return
        }

        if (checker.isChannelSupported(channelId) || checker.isLiveEnabled(channelId)) {
            Router.instance()
                .route("/bizmediapreview/activity/LCMediaPreviewActivity")
                .withExtras(extras)
                .navigate()
            return
        }

        if (checker.isDoorbellO2O(channelId)) {
            Router.instance().route("/biz_play/professional/main").withExtras(extras).navigate()
            return
        }

        if (Analytics.ConfigManager.instance().mediaModel == MediaModel.ADVANCED_MEDIA_MODEL) {
            Router.instance().route("/biz_play/professional/main").withExtras(extras).navigate()
            return
        }

        Router.instance()
            .route("/bizmediapreview/activity/LCMediaPreviewActivity")
            .withExtras(extras)
            .navigate()
    }

    /**
     * Hands an already open stream, by handle and play port, to the preview page for the channel.
     */
    override fun attachStream(channelId: String, streamHandler: Long, playPort: Long) {
        val resetExtras = Bundle().apply {
            putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
            putLong("STREAM_HANDLER", streamHandler)
            putLong("PLAY_PORT", playPort)
            putString("CHANNEL_UUID", channelId)
        }
        openPreview(resetExtras, channelId)
    }

    /**
     * Returns an EncryptedDecoder for the key and serial, with decode callbacks that do nothing.
     */
    override fun createPlayer(
        key: String, sn: String, listener: PlayerListener?
    ): ImageDecoder {
        return EncryptedDecoder(
            key, sn, EncryptedDecoder.DecodeListener(
                { _: String -> },
                { _: Int -> }
            )
        )
    }

    /**
     * Same as gotoBackPlayAuto with autoplay off, so the bundle always uses the preview media
     * type.
     */
    override fun gotoBackPlay(
        iAct: Activity,
        channelId: String,
        queryDate: Long?,
        filterType: String?,
        queryType: String?,
        playMode: String?
    ) {
        gotoBackPlayAuto(iAct, channelId, queryDate, filterType, queryType, playMode, false)
    }

    /**
     * Routing order: dispatchQuery, then channel-supported goes to the record page, then O2O
     * without playback or live goes to professional. With neither playback nor live, the advanced
     * model goes to professional and storageManagement to record edit. With playback or live,
     * storageManagement goes to record edit. Everything else goes to the record page. Example:
     * playMode "StorageManagement" with playback enabled and the channel not supported ends on
     * record edit.
     */
    override fun gotoBackPlayAuto(
        iAct: Activity,
        channelId: String,
        queryDate: Long?,
        filterType: String?,
        queryType: String?,
        playMode: String?,
        isAutoPlay: Boolean?
    ) {
        AppLog.debug("LCMediaAggProvider,gotoBackPlay channelUuid:$channelId queryDate:$queryDate"
            + " filterType:$filterType queryType:$queryType playMode:$playMode isAutoPlay:$isAutoPlay")

        val mediaModel = Analytics.ConfigManager.instance().mediaModel
        val checker = DoorbellFeatureChecker.instance
        val isResetTime = checker.isChannelSupported(channelId)
        val isTypical5Horizontal = checker.isDoorbellO2O(channelId)
        val isStandard = checker.isPlaybackEnabled(channelId)
        // Compared without regard to case; a null playMode gives false.
        val isMessage = "storageManagement".equals(playMode, true)

        val extras = Bundle().apply {
            // Both null and false select the preview media type.
            if (isAutoPlay == true) {
                putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_ALL_RECORD")
            } else {
                putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
            }
            putString("LC_MEDIA_TAB_TYPE", "LC_MEDIA_TAB_TYPE_RECORD")
            putString("CHANNEL_UUID", channelId)
            // The time is stored only when given, and it is passed through without normalizeTime.
            if (queryDate != null) putLong("time", queryDate)
            putString("TYPE", filterType)
            putString("queryType", queryType)
        }

        if (checker.dispatchQuery(extras, channelId, iAct ?: ActivityStack.topActivity(), queryType, filterType)) return

        if (isResetTime) {
            goToRecord(extras); return
        }

        if (isTypical5Horizontal && !isStandard && !checker.isLiveEnabled(channelId)) {
            goToProfessional(extras); return
        }

        if (!isStandard && !checker.isLiveEnabled(channelId)) {
            if (mediaModel == MediaModel.ADVANCED_MEDIA_MODEL) {
                goToProfessional(extras); return
            } else if (isMessage) {
                goToRecordEdit(extras); return
            }
        } else if (isMessage) {
            goToRecordEdit(extras); return
        }

        goToRecord(extras)
    }

    /**
     * May hold any Context; openPreview and the getter swap it for an activity when needed.
     */
    override fun init(context: Context?) {
        this.context = context
    }

    private fun goToRecord(data: Bundle) {
        AppLog.debug("goToStandardRecord")
        Router.instance().route("/playback/record/main").withExtras(data).navigateFrom(context)
    }

    private fun goToRecordEdit(data: Bundle) {
        AppLog.debug("goToStandardRecordEdit")
        Router.instance().route("/playback/record_edit/main").withExtras(data).navigateFrom(context)
    }

    private fun goToProfessional(data: Bundle) {
        AppLog.debug("goToProfessional")
        // Navigates without the stored context, unlike the record, record-edit and message pages.
        Router.instance().route("/biz_play/professional/main").withExtras(data).navigate()
    }

    private fun goToMessage(data: Bundle) {
        Router.instance().route("/media/message/main").withExtras(data).navigateFrom(context)
    }

    // Non-positive values mean "now"; 10-digit values are seconds and get converted to milliseconds.
    private fun normalizeTime(time: Long): Long {
        if (time <= 0L) return System.currentTimeMillis()
        // A 10-digit value is multiplied by 1000 to give 13 digits. Any other length, such as a
        // 9-digit second count or a 13-digit millisecond value, is returned unchanged.
        return if (time.toString().length == 10) time * 1000 else time
    }

    /**
     * Returns null when there is no message id or it is 0. Otherwise it prefers the stored message
     * and falls back to a placeholder built from the cached channel, the id and the normalized
     * time.
     */
    private fun findOrCreateMessageInfo(
        channelId: String, date: Long, messageId: Long?
    ): UniAlarmMessageInfo? {
        if (messageId == null || messageId == 0L) return null
        var messageInfo = AlarmMessageRepository.getInstance().findById(messageId)
        AppLog.info("commonMessage  getUniAlarmMessageInfo---messageId in DB" +
            (messageInfo != null) + " MessageId " + messageId)

        if (messageInfo == null) {
            val channel = ChannelCache.getChannel(channelId)
            messageInfo = UniAlarmMessageInfo().apply {
                setDeviceId(channel?.deviceId)
                setChildId(channel?.channelId.toString())
                setProductId(channel?.productId)
                setId(messageId)
                setTime(date)
            }
        }
        return messageInfo
    }

    // An intercepting provider may handle the message first; otherwise the default player page is chosen.
    private fun routeToPlayer(
        deviceId: String, productId: String?, cid: String?, channelId: String,
        messageId: Long?, date: Long, filterList: ArrayList<String>, extras: Bundle
    ) {
        // Feature flags are read before the interceptor runs, but only the fallback branch below
        // uses them.
        val checker = DoorbellFeatureChecker.instance
        val isResetTime = checker.isChannelSupported(channelId)
        val isTypical5Horizontal = checker.isDoorbellO2O(channelId)
        val isStandard = checker.isPlaybackEnabled(channelId)

        PipUtils.initPip()
        // Without a top activity, none of the interceptor calls is made, and each result stays
        // null for booleanOrDefault to resolve.
        val activity = ActivityStack.topActivity()

        // With a top activity, the interceptor is asked three times, in order: message detail, then back-play, then
        // message play. A true result at any step ends routing here. The default pages are chosen
        // only when none of the three accepts.
        val canNavigateDetail = if (activity == null) null else MediaProviders.interceptAggProvider?.canGotoMessageDetail(
            deviceId, productId, cid, activity, messageId, filterList, date.toString()
        )

        if (!BooleanUtils.booleanOrDefault(canNavigateDetail)) {
            val canNavigateBackPlay = if (activity == null) null else MediaProviders.interceptAggProvider?.canGotoBackPlayAuto(extras, activity)
            if (!BooleanUtils.booleanOrDefault(canNavigateBackPlay)) {
                val canNavigatePlay = if (activity == null) null else MediaProviders.interceptAggProvider?.canGotoMessagePlay(extras, activity)
                if (!BooleanUtils.booleanOrDefault(canNavigatePlay)) {
                    // Fallback order: supported, playback-enabled or live channels go to the
                    // message page, O2O goes to professional, the advanced media model goes to
                    // professional, and everything else goes to the message page.
                    if (isResetTime || isStandard || checker.isLiveEnabled(channelId)) {
                        goToMessage(extras)
                    } else if (isTypical5Horizontal) {
                        goToProfessional(extras)
                    } else if (Analytics.ConfigManager.instance().mediaModel == MediaModel.ADVANCED_MEDIA_MODEL) {
                        goToProfessional(extras)
                    } else {
                        goToMessage(extras)
                    }
                }
            }
        }
    }

    companion object
}
