/*
 * Routes a channel's live preview and media setting screens either to screens opened from this
 * module or to the provider returned by ProviderLocator.getMediaProvider(), and writes media
 * settings into the cached channels of ChannelCache. Most open and start methods first call
 * closePreviewActivity through ProviderLocator and then check isMediaCanaryOn: channels whose
 * cached config sets isNonePass go to the getMediaProvider() provider, and all others go to
 * PreviewSettingActivity or a Router path. Changes to a cached mediaConfig, and removal of a
 * channel, are followed by an EventBus event carrying device, channel and product ids. It also
 * derives play and RTSP passwords through PasswordManager and AuthUtils. For offline devices it
 * fetches help text from the server and turns it into a bottom dialog builder handed to the
 * caller. init must supply a Context before the methods that start activities from it can open
 * anything.
 */
package com.mm.android.iot_play_module.provider

import loading.ILoadingControl
import dialog.BottomCommonDialogBuilder
import dialog.DialogButtons
import dialog.bottomCommonDialogConfig
import utils.ActivityStack
import appcontext.AppContextHolder
import router.Router
import util.AuthUtils
import app.config2.ServerSettings
import app.config5.AppConfigProvider
import app.device4.PasswordManager
import app.channel.cache.ChannelCache
import app.provider.ProviderLocator
import errors.ErrorReporter
import toast.ToastUtils
import utils.ActivityStack as TopActivityHolder
import errors.ErrorCodeChecker
import app.event.UpdateDeviceInfoEvent
import melrinix.FunctionConfigManager
import logging.Logger
import mediaapi.DeviceConfigStore
import network.ApiClient
import mergers.MergerMarker
import playback2.PlaybackNavigator
import request.OfflineConfigApiRequest
import screen.ScreenUtils
import appconfig.ConfigManager
import storage.LocalCache
import widget.DialogImage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lc.base.mvvm.TransforMode
import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.imageConfig
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.config.MediaModel
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.stl.exception.BusinessException
import com.lc.stl.util.NetworkUtil
import com.mm.android.iot_play_module.R
import com.mm.android.iot_play_module.entity.GetOfflineConfigRequest
import com.mm.android.iot_play_module.entity.GetOfflineConfigResponse
import com.mm.android.iot_play_module.event.UpdateMediaChannelEvent
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.hasFishEye
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.mediasettingsmodule.PreviewSettingActivity
import com.mm.lc.mediasettingsmoduleapi.entity.LinkageInfo
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import java.net.URLEncoder
import java.util.ArrayList
import java.util.concurrent.TimeoutException

/**
 * Implements DeviceConfigStore on top of ChannelCache; it holds no channel data itself, only the
 * Context given to init and fixed route strings.
 */
class LCIoTMediaProvider : DeviceConfigStore {
    /**
     * Set only by init and used to build intents and as the preferred navigation context; while it
     * is null, the methods that call context?.startActivity open nothing.
     */
    private var context: Context? = null
    /**
     * Route for the standard live preview screen, chosen in the middle branch of launchPreview.
     */
    private val previewActivityPath = "/bizmediapreview/activity/LCMediaPreviewActivity"
    /**
     * Route for the professional preview screen, the last branch of launchPreview.
     */
    private val professionalPath = "/biz_play/professional/main"
    private val messagePath = "/media/message/main"
    private val autoAnswerKey = "auto_answer"
    /**
     * Route for fish-eye channels, the first branch tried in launchPreview.
     */
    private val fishEyePreviewPath = "/bizmediapreview/activity/LCMediaFishEyePreviewActivity"
    /**
     * String posted on the default EventBus by closePreviewActivity; subscribers receive it as a
     * plain String event.
     */
    private val closeEventName = "evCloseIoTPreviewActivity"

    companion object {
        private const val MEDIA_MODE_SP_KEY = "MEDIA_MODE_SP_KEY"
    }

    /**
     * 获取媒体配置类型
     */
    private fun getMediaModel2(): MediaModel {
        // Read on every launchPreview call, so a change in ConfigManager takes effect on the next
        // preview.
        return ConfigManager.getInstance().getMediaModel()
    }

    /**
     * 将 channel UUID 列表映射成 channel key 列表
     */
    private fun mapChannelUuids(channelUuids: ArrayList<String>): ArrayList<String> {
        // Keeps input order and size, and an empty list gives an empty list; a UUID missing from
        // ChannelCache still yields an entry, with null parts, from buildChannelKey.
        val result = ArrayList<String>()
        for (channelUuid in channelUuids) {
            result.add(buildChannelKey(channelUuid))
        }
        return result
    }

    /**
     * 判断门铃是否为 O2O 类型
     */
    private fun isDoorbellO2O(channelUuid: String): Boolean {
        // False both when the channel is not cached and when it has no refs set, so unknown
        // channels count as not O2O.
        return ChannelCache.getChannel(channelUuid)?.channelRefSet?.hasProperty("cm_doorbellO2O") == true
    }

    /**
     * 是否命中灰度链路
     */
    private fun isMediaCanaryOn(channelUuid: String): Boolean {
        // A missing channel or mediaConfig makes isNonePass false, so this returns true and the
        // caller opens this module's screens; only a cached config that sets isNonePass sends the
        // caller to the getMediaProvider() provider.
        val isNonePass = isNonePass(channelUuid)
        Logger.debug("isMediaCanaryOn: --> isNonePass: $isNonePass")
        return !isNonePass
    }

    /**
     * 设置TLS开关
     */
    override fun setChannelTls(channelUuid: String, tls: Boolean) {
        // The flag is written on the cached config object itself; when the channel or its config
        // is absent nothing is written, but the event below is still posted.
        val channel = ChannelCache.getChannel(channelUuid)
        channel?.mediaConfig?.tls = tls
        // With no cached channel the event carries empty device and product ids and the text
        // "null" as channel id, because toString is called on a null value.
        EventBus.getDefault().post(UpdateMediaChannelEvent(channel?.deviceId.orEmpty(), channel?.channelId.toString(), channel?.productId.orEmpty(), false))
    }

    /**
     * 设置加密模式
     */
    override fun setStreamEncryptMode(channelUuid: String, encryptMode: Int) {
        val channel = ChannelCache.getChannel(channelUuid)
        channel?.mediaConfig?.streamEncryModel = encryptMode
        // Posts UpdateDeviceInfoEvent, as updateChannelPassword does, while setChannelTls and
        // refreshMediaChannel post UpdateMediaChannelEvent.
        EventBus.getDefault().post(
            UpdateDeviceInfoEvent(
                channel?.deviceId.orEmpty(),
                channel?.channelId.toString(),
                channel?.productId.orEmpty()
            )
        )
    }

    /**
     * 更新设备密码并发送相关事件
     */
    override fun updateChannelPassword(channelUuid: String, password: String) {
        // Looked up first only to learn the device and product that the other cached channels are
        // matched against.
        val channel = ChannelCache.getChannel(channelUuid)
        // Walks every cached key so each channel of the same device and product gets the new
        // password, e.g. channels 0 and 1 of one device both change when either UUID is passed.
        ChannelCache.channels().cache?.forEach { (key, value) ->
            val targetChannel = ChannelCache.getChannel(key)
            // The channel != null guard stops a missing channel, whose ids read as null, from
            // matching cached entries whose device and product ids are also null.
            if (targetChannel?.deviceId == channel?.deviceId && targetChannel?.productId == channel?.productId && channel != null) {
                targetChannel?.mediaConfig?.devicePassword = password
            }
        }
        EventBus.getDefault().post(
            UpdateDeviceInfoEvent(
                channel?.deviceId.orEmpty(),
                channel?.channelId.toString(),
                channel?.productId.orEmpty(),
            )
        )

    }

    /**
     * 记录设备标记、清除通道缓存并发送通道更新事件
     */
    override fun refreshMediaChannel(channelUuid: String) {
        // Read before removal so the event below can still carry the device, channel and product
        // ids.
        val channel = ChannelCache.getChannel(channelUuid)
        // Stores the device id under a BehaviorUtils key before the cache entry is dropped.
        BehaviorUtils.putString("MEDIA_DEFINATION_G_TWO", channel?.deviceId.orEmpty())
        // After this, lookups of this UUID in this provider find no channel until the cache holds
        // it again.
        ChannelCache.removeChannel(channelUuid)
        EventBus.getDefault().post(UpdateMediaChannelEvent(channel?.deviceId.orEmpty(),
            channel?.channelId.toString(),
            channel?.productId.orEmpty() , false))
    }

    /**
     * Stores the password in the form built by AuthUtils.buildAuthHeader from the app key,
     * password and device id, under channel 0; getDeviceRtspPassword reads the same slot back.
     */
    override fun storeDevicePassword(
        productId: String?,
        deviceId: String?,
        password: String,
    ) {
        val devicePassword = AuthUtils.buildAuthHeader(ServerSettings.getInstance().getAppKey(), password, deviceId)
        // A null header makes the !! throw a NullPointerException; a null device id is stored
        // under the empty string.
        PasswordManager.getInstance().saveDevicePassword(productId, deviceId ?: "", 0, devicePassword!!)

    }

    override fun getDeviceRtspPassword(productId: String?, deviceId: String?): String {
        // Same product, device and channel 0 slot as storeDevicePassword; an absent entry yields
        // the default empty string, which is still passed on to the RTSP conversion.
        val devicePassword = PasswordManager.getInstance().devicePassword(productId, deviceId ?: "", 0, "")
        return AuthUtils.getRTSPAuthPassword(ServerSettings.getInstance().getAppKey(), devicePassword, deviceId)
    }

    /**
     * Starts PreviewSettingActivity with the caller's extras and request code, without the
     * isMediaCanaryOn check or preview closing that most other open methods do.
     */
    override fun openPreviewSetting(
        activity: Activity,
        bundle: Bundle,
        code: Int,
    ) {
        val intent = Intent(
            activity, PreviewSettingActivity::class.java
        )
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, code)

    }

    /**
     * Closes any open preview, then sends isNonePass channels to the getMediaProvider() provider
     * and all others to PreviewSettingActivity in linkage mode.
     */
    override fun openApLinkageVideoSetting(
        activity: Activity,
        deviceId: String,
        channelId: String,
        apId: String,
        linkageInfo: LinkageInfo,
        beLinkageDeviceId: String,
        isAddLinkage: Boolean,
    ) {
        ProviderLocator.getIoTMediaProvider().closePreviewActivity()
        // The channel UUID is built with an empty product id.
        if (!isMediaCanaryOn(getChannelUuid(deviceId, channelId, ""))) {
            ProviderLocator.getMediaProvider()
                ?.openApLinkageVideoSetting(activity, deviceId, channelId, apId, linkageInfo, beLinkageDeviceId, isAddLinkage)
        } else {
            val bundle = Bundle()
            bundle.putString("ap_id", apId)
            // Keep these key strings, including IS_LINKAGE_VIDEO_SETTINT, unchanged unless the
            // receiving screen changes with them.
            bundle.putBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
            bundle.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
            bundle.putSerializable("linkage_info", linkageInfo)
            bundle.putString("be_linkage_device_id", beLinkageDeviceId)
            val intent = Intent(context, PreviewSettingActivity::class.java)
            intent.putExtras(bundle)
            // The result comes back to the passed activity under request code 29295, the same code
            // used by the other linkage setting methods here.
            activity.startActivityForResult(intent, 29295)
        }

    }

    override fun openLinkageVideoSetting(
        activity: Activity,
        deviceId: String,
        channelId: String,
        linkageInfo: LinkageInfo,
        beLinkageDeviceId: String,
        isAddLinkage: Boolean,
    ) {
        // Same flow as openApLinkageVideoSetting, without the ap_id extra.
        ProviderLocator.getIoTMediaProvider().closePreviewActivity()
        // As in openApLinkageVideoSetting, the channel UUID is built with an empty product id.
        if (!isMediaCanaryOn(
                getChannelUuid(
                    deviceId,
                    channelId,
                    ""
                )
            )
        ) {
            ProviderLocator.getMediaProvider()?.openLinkageVideoSetting(activity,deviceId,channelId,linkageInfo,beLinkageDeviceId,isAddLinkage)
        } else {
            val bundle = Bundle()
            bundle.putBoolean(
                "IS_LINKAGE_VIDEO_SETTINT",
                true
            )
            bundle.putBoolean(
                "IS_ADD_LINKAGE",
                isAddLinkage
            )
            bundle.putSerializable(
                "linkage_info",
                linkageInfo
            )
            bundle.putString(
                "be_linkage_device_id",
                beLinkageDeviceId
            )
            val intent = Intent(
                context,
                PreviewSettingActivity::class.java
            )
            intent.putExtras(bundle)
            activity.startActivityForResult(
                intent,
                29295
            )
        }

    }

    override fun openRemindRegionPlaySetting(
        deviceId: String, channelId: String, remindRegionPlayType: String,
        pid: String
    ) {
        // Routes like the linkage methods, but the in-module branch starts PreviewSettingActivity
        // from the stored context instead of the caller's activity.
        ProviderLocator.getIoTMediaProvider().closePreviewActivity()
        if (!isMediaCanaryOn(getChannelUuid(deviceId, channelId, pid))) {
            ProviderLocator.getMediaProvider()?.openRemindRegionPlaySetting(deviceId, channelId, remindRegionPlayType, pid)
        } else {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            bundle.putString("productId", pid)
            bundle.putString("remindRegionPlayType", remindRegionPlayType)
            val intent = Intent(context, PreviewSettingActivity::class.java)
            intent.putExtras(bundle)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // No screen opens when init has not supplied a context.
            context?.startActivity(intent)
        }

    }

    override fun openRemindRegionSetting(deviceId: String, channelId: String, pid: String) {
        // Same routing as openRemindRegionPlaySetting; the IS_REMIND_REGION flag replaces the play
        // type extra.
        ProviderLocator.getIoTMediaProvider().closePreviewActivity()
        if (!isMediaCanaryOn(getChannelUuid(deviceId, channelId, pid))) {
            ProviderLocator.getMediaProvider()?.openRemindRegionSetting(deviceId, channelId, pid)
        } else {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            bundle.putString("productId", pid)
            bundle.putBoolean("IS_REMIND_REGION", true)
            val intent = Intent(context, PreviewSettingActivity::class.java)
            intent.putExtras(bundle)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context?.startActivity(intent)
        }

    }

    override fun openCrossLineDetectSetting(deviceId: String, channelId: String, pid: String) {
        // Same routing again, with the crossLineDetect flag set instead.
        ProviderLocator.getIoTMediaProvider().closePreviewActivity()
        if (!isMediaCanaryOn(getChannelUuid(deviceId, channelId, pid))) {
            ProviderLocator.getMediaProvider()?.openCrossLineDetectSetting(deviceId, channelId, pid)
        } else {
            val bundle = Bundle()
            bundle.putString("device_id", deviceId)
            bundle.putString("channel_id", channelId)
            bundle.putString("productId", pid)
            bundle.putBoolean("crossLineDetect", true)
            val intent = Intent(context, PreviewSettingActivity::class.java)
            intent.putExtras(bundle)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context?.startActivity(intent)
        }

    }

    /**
     * Tries up to three ways to get a key and falls back to the device id, e.g. a channel missing
     * from ChannelCache gives an empty key and returns did.
     */
    override fun getPlayPassword(
        did: String?,
        cid: String?,
        pid: String?,
        encryptSecret: String
    ): String? {
        // Starts empty so the fallbacks below run when the first attempt is skipped.
        var cloudKey: String? = ""
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                pid,
                did ?: "",
                cid ?: ""
            )
        )
        val mediaConfig = channel?.mediaConfig
        // The first attempt runs only when both the cached config and a non-empty secret exist.
        if (mediaConfig != null && !TextUtils.isEmpty(encryptSecret)) {
            var chnNum = 0
            // A non-numeric channel id such as "A" makes toInt throw and the channel number falls
            // back to 0; a null id also gives 0.
            chnNum = try {
                cid?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            cloudKey = PasswordManager.getInstance().cloudKey(
                pid,
                did ?: "",
                chnNum,
                mediaConfig.streamEncryModel,
                null,
                PlaySourceFactory.resolveDevicePassword(mediaConfig, did ?: ""),
                encryptSecret
            )
        }
        // Covers both a skipped first attempt and one that returned null or empty, since
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(cloudKey)) {
            if (mediaConfig != null) {
                val chnNum = try {
                    cid?.toInt() ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                // Repeats the same call even when the secret is empty, and maps a null result to
                // an empty string.
                cloudKey = PasswordManager.getInstance().cloudKey(
                    pid,
                    did ?: "",
                    chnNum,
                    mediaConfig.streamEncryModel,
                    null,
                    PlaySourceFactory.resolveDevicePassword(mediaConfig, did ?: ""),
                    encryptSecret
                ) ?: ""
            } else {
                cloudKey = ""
            }
            // Last attempt, only for TCM-capable configs holding a device password: the key is the
            // AuthUtils header built from app key, password and device id.
            if (TextUtils.isEmpty(cloudKey) && mediaConfig != null && mediaConfig.isSupportTCM && !TextUtils.isEmpty(
                    mediaConfig.devicePassword
                )
            ) {
                cloudKey = AuthUtils.buildAuthHeader(
                    ServerSettings.getInstance().getAppKey(),
                    mediaConfig.devicePassword,
                    did
                )
            }
        }
        // Never returns an empty key; without one the device id is returned, and that can itself
        // be null.
        return if (!TextUtils.isEmpty(cloudKey)) cloudKey else did
    }

    override fun queryDeviceState(
        pid: String?, did: String?, cid: String?,
        activity: Activity, success: (BottomCommonDialogBuilder) -> Unit, fail: (Exception) -> Unit
    ) {
        // Launches in a new MainScope, so collection and both callbacks run on the main thread
        // while the request runs on IO; null ids become empty strings.
        MainScope().launch { getOfflineDialogConfig(pid.orEmpty(), did.orEmpty(), cid.orEmpty(), activity, success, fail) }
    }

    /**
     * Calls success with a dialog builder that the caller shows, or calls fail with
     * TimeoutException after 15 seconds, with the request's exception, or with a bare
     * BusinessException when the response has no copywriting; in that last case the help page is
     * opened instead.
     */
    suspend fun getOfflineDialogConfig(
        pid: String, did: String, cid: String,
        activity: Activity, success: (BottomCommonDialogBuilder) -> Unit, fail: (Exception) -> Unit
    ) {
        // Channel and basic info are read once up front; their icons feed the dialog image later.
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                pid,
                did,
                cid
            )
        )
        val basicDevice = BasicInfoCacheManager.getBasicDevice(pid, did)
        val basicChannel = BasicInfoCacheManager.getBasicChannel(pid, did, cid)

        // The basic channel's refs string goes into the request, and it is empty when that channel
        // is not cached.
        val request = OfflineConfigApiRequest(
            GetOfflineConfigRequest(
                pid,
                did,
                cid,
                basicChannel?.refs ?: ""
            )
        )

        request.build()

        // The block ends with collect, which returns Unit, so the elvis at the end fires only when
        // 15000 ms pass first.
        withTimeoutOrNull(15000) {
            request.build()
            flow {
                // Runs on Dispatchers.IO because of the flowOn below, which also moves the first
                // catch there.
                val response = ApiClient.getInstance().requestWithUri(request, 15000)
                val gson = Gson()
                // The body is a TransforMode wrapper; its data is serialized back to JSON and
                // parsed as GetOfflineConfigResponse, which yields a typed object from the generic
                // wrapper.
                val typeToken = object : TypeToken<TransforMode<GetOfflineConfigResponse>>() {}
                val bean = gson.fromJson<TransforMode<GetOfflineConfigResponse>>(
                    response.body,
                    typeToken.type
                )
                val data = gson.toJson(bean.getData())
                emit(
                    gson.fromJson(
                        data,
                        GetOfflineConfigResponse::class.java
                    )
                )
            }.catch { e ->
                if (e is BusinessException) {
                    // For a BusinessException, ErrorReporter handles codes that ErrorCodeChecker
                    // flags, and a non-empty reminder is URL-encoded into an alert dialog action
                    // opened on the top activity.
                    if (ErrorCodeChecker.needHandle(e.errorCode)) {
                        ErrorReporter.handle(e.errorCode)
                    }
                    if (!TextUtils.isEmpty(e.errorReminder)) {
                        ActionHelper.doAction(
                            TopActivityHolder.getTopActivity(),
                            "lc://common/alertErrorDialog?errorReminder=" + URLEncoder.encode(e.errorReminder)
                        )
                    }
                }
                e.printStackTrace()
                // Rethrowing passes the error on to the second catch, which runs on the main
                // thread.
                throw e
            }

                .flowOn(Dispatchers.IO)
                .catch { t ->
                    t.printStackTrace()
                    // Only Exception subclasses reach fail and a toast; any other Throwable is
                    // printed and the flow ends without either callback.
                    if (t is Exception) {
                        fail(t)
                        // No network shows the network error string; a BusinessException shows its
                        // message, or that string when the message is null; any other exception
                        // also shows that string.
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            ToastUtils.show(activity.getString(R.string.homepage_network_error))
                        } else {
                            if (t is BusinessException) {
                                var errorMsg = t.message
                                if (errorMsg == null) {
                                    errorMsg = activity.getString(R.string.homepage_network_error)
                                }
                                ToastUtils.show(errorMsg)
                            } else {
                                ToastUtils.show(activity.getString(R.string.homepage_network_error))
                            }
                        }
                    }
                }
                .collect { data ->
                    if (data.copywriting != null) {
                        // Non-null copywriting becomes the dialog content under a fixed title,
                        // with a close button.
                        val builder =
                            bottomCommonDialogConfig {
                                val des = activity.getString(R.string.play_offline_help_popup_txt_1)
                                setTitle(des)
                                setContent(data.copywriting)
                                setShowClose(true)
                                // The feedback link below the content is added only when
                                // FunctionConfigManager enables feedback.
                                if (FunctionConfigManager.getInstance().isFeedbackEnable()) {
                                    setTipsProvider { dialog ->
                                        createFeedbackSpan(
                                            activity,
                                            dialog,
                                            pid,
                                            did
                                        )
                                    }
                                }
                                // The icon falls back from the cached channel to the basic device
                                // and then to an empty path; the placeholder and error image are
                                // both the offline icon.
                                val icon = channel?.deviceIcon ?: basicDevice?.icon ?: ""
                                setImages(
                                    listOf(
                                        DialogImage(
                                            icon,
                                            imageConfig(AppContextHolder.getAppContext()) {
                                                placeholder(R.drawable.device_offline_icon)
                                                errorImage(R.drawable.device_offline_icon)
                                                size(
                                                    LCImageLoaderOptions.Size(
                                                        ScreenUtils.dp2px(60.0f),
                                                        ScreenUtils.dp2px(60.0f),
                                                    )
                                                )
                                                circle(true)
                                            }),
                                        DialogImage(
                                            "drawable://${R.drawable.video_icon_offline}",
                                            imageConfig(AppContextHolder.getAppContext()) {
                                                placeholder(R.drawable.video_icon_offline)
                                            })
                                    )
                                )
                                // buttonShow must equal 1 exactly; any other value hides the
                                // network button.
                                val showReConfigNetworkBtn =
                                    data.buttonShow == 1
                                val showMoreHelpBtn =
                                    !TextUtils.isEmpty(data.helpUrl)
                                // Network button only goes in the first slot, help only also goes
                                // in the first slot, and both put network first and help second,
                                // e.g. buttonShow 0 with a helpUrl gives one help button.
                                if (showReConfigNetworkBtn)
                                    setFirstButton(
                                        DialogButtons.DialogButton(
                                            activity.getString(R.string.play_offline_help_popup_other_network_button)
                                        ) {
                                            // An empty network URL from the server falls back to
                                            // the in-app offline network route built from the
                                            // device and product ids.
                                            val uri = data.getNetworkUrl()
                                            if (TextUtils.isEmpty(uri)) {
                                                ActionHelper.doAction(
                                                    activity,
                                                    "ims://device/offlineNetwork?deviceId=$did&productId=$pid"
                                                )
                                            } else {
                                                ActionHelper.doAction(activity, uri)
                                            }
                                        })
                                if (showMoreHelpBtn) {
                                    if (showReConfigNetworkBtn)
                                        setSecondButton(
                                            DialogButtons.DialogButton(
                                                activity.getString(R.string.play_offline_help_popup_more_help_button)
                                            ) {
                                                openOfflineHelpWeb(
                                                    did,
                                                    cid,
                                                    data.getHelpUrl()!!,
                                                    activity
                                                )
                                            })
                                    else
                                        setFirstButton(
                                            DialogButtons.DialogButton(
                                                activity.getString(R.string.play_offline_help_popup_more_help_button)
                                            ) {
                                                openOfflineHelpWeb(
                                                    did,
                                                    cid,
                                                    data.getHelpUrl()!!,
                                                    activity
                                                )
                                            })
                                }
                            }
                        // The dialog is not shown here; the caller receives the builder.
                        success(builder)
                    } else {
                        // Reports failure and opens the help page from the basic device's helpDoc;
                        // an empty helpDoc opens nothing.
                        fail(BusinessException())
                        showOfflineHelp(pid, did, cid, activity)
                    }
                }
        } ?: fail(TimeoutException())
    }

    private fun showOfflineHelp(
        productId: String,
        deviceId: String,
        chnNumber: String,
        context: Activity
    ) {
        // Help URL comes from the cached basic device, used for responses without copywriting.
        val basicDevice = BasicInfoCacheManager.getBasicDevice(productId, deviceId)
        openOfflineHelpWeb(deviceId, chnNumber, basicDevice?.helpDoc ?: "", context)
    }

    private fun openOfflineHelpWeb(
        deviceId: String, chnNumber: String,
        url: String, context: Activity
    ) {
        // An empty URL is logged and ignored, so no page opens.
        if (TextUtils.isEmpty(url)) {
            Logger.debug("goOfflineHelpWeb", "url为空")
            return
        }
        // Appends the app language with ? or & depending on whether a query exists, e.g. help/page
        // becomes help/page?lan=xx and help/page?a=1 becomes help/page?a=1&lan=xx.
        val newUrl: String = url + if (!url.contains("?"))
            ("?lan=" + ProviderLocator.getAppProvider().getAppLanguage())
        else
            ("&lan=" + ProviderLocator.getAppProvider().getAppLanguage())

        // Extras carry the same URL, an offline title, the device id and the channel number.
        val bundle = MergerMarker()
        bundle.put("url", newUrl)
        bundle.put(
            "title",
            context.getString(R.string.mobile_common_bec_device_offline)
        )
        bundle.put("DEVICE_SNCODE", deviceId)
        bundle.put("CHANNEL_INDEX", chnNumber)
        // The URL serves as both the action and a bundle entry.
        ActionHelper.doAction(context, newUrl, bundle)
    }

    private fun isNonePass(channelUuid: String): Boolean {
        // True only when the channel and its config exist and the config sets isNonePass; such
        // channels go to the getMediaProvider() provider.
        return ChannelCache.getChannel(channelUuid)?.mediaConfig?.isNonePass == true
    }

    fun isFullScreenMode(channelUuid: String?): Boolean {
        // A null UUID is looked up as the empty string, and a missing channel or config gives
        // false.
        val channel = ChannelCache.getChannel(channelUuid ?: "")
        return if (channel?.mediaConfig != null) channel.isFullScreenMode else false
    }

    override fun startPreview(channelUuid: String) {
        // A plain start never asks for the automatic offline display.
        launchPreview(channelUuid, false)
    }

    /**
     * 启动直播预览页
     */
    fun launchPreview(channelUuid: String, isShowOffline: Boolean) {
        // Closes any open preview screen before opening another.
        ProviderLocator.getIoTMediaProvider().closePreviewActivity()
        if (!isMediaCanaryOn(channelUuid)) {
            // The getMediaProvider() provider receives the key from buildChannelKey, not the UUID.
            ProviderLocator.getMediaProvider()?.startPreview(buildChannelKey(channelUuid))
        } else {
            // Prefers the stored context when it is an Activity, otherwise the top activity, and
            // keeps the stored one when there is no top activity.
            var navContext = context
            if (navContext !is Activity && TopActivityHolder.getTopActivity() != null) {
                navContext = TopActivityHolder.getTopActivity()
            }
            // The fish-eye check comes first, so a fish-eye channel never reaches the standard or
            // professional screens.
            if (hasMediaConfig(channelUuid)) {
                // 鱼眼设备
                Router
                    .getInstance()
                    .build(fishEyePreviewPath)
                    .with(Bundle().apply {
                        putString("CHANNEL_UUID", channelUuid)
                    })
                    .navigation()
            } else if (isFullScreenMode(channelUuid) || getMediaModel2() == MediaModel.NORMAL_MEDIA_MODEL && !isDoorbellO2O(
                    channelUuid
                )
            ) {
                // 标准版
                Router.getInstance()
                    .build(previewActivityPath)
                    .with(Bundle().apply {
                        // Reached when full-screen mode is set, or when the model is NORMAL and
                        // the channel is not doorbell O2O; && binds tighter than ||, so
                        // full-screen mode alone is enough.
                        putString("CHANNEL_UUID", channelUuid)
                        putBoolean("NEED_SHOW_OFFLINE_AUTO", isShowOffline)
                    })
                    .navigation(navContext)
            } else {
                // 专业版
                Router
                    .getInstance()
                    .build(professionalPath)
                    .with(Bundle().apply {
                        // Every remaining case, e.g. a NORMAL model channel that is doorbell O2O
                        // and not in full-screen mode.
                        putString("CHANNEL_UUID", channelUuid)
                        putBoolean("NEED_SHOW_OFFLINE_AUTO", isShowOffline)
                    })
                    .navigation()
            }
        }
    }

    /**
     * 预览多个通道
     */
    override fun startMultiPreview(channelUUIDs: ArrayList<String>) {
        // No play index is given; previewChannels receives an empty string.
        previewChannels(channelUUIDs, "")
    }

    /**
     * 预览多个通道的传参处理
     */
    fun previewChannels(channelUUIDs: ArrayList<String>, playIndex: String?) {
        // map is used only for its side effect of filling the new list, and the original order is
        // kept.
        val newchannelUUIDs = ArrayList<String>()
        channelUUIDs.map {
            //只保留命中灰度链路的通道
            if (!isNonePass(it))
                newchannelUUIDs.add(it)

        }
        // When no channel qualifies, the whole original list goes to the getMediaProvider()
        // provider as channel keys.
        if(newchannelUUIDs.isEmpty()) {
            //走老预览容器
            ProviderLocator.getMediaProvider()?.let {
                it.startMultiPreview(mapChannelUuids(channelUUIDs))
            }
            return
        }
        // A mixed list opens only the channels without isNonePass and drops the rest;
        // ActivityStack.last() supplies the activity.
        val activity: Activity = ActivityStack.last()
        PlaybackNavigator.getInstance().openMultiChannelPlayback(
            activity,
            "",
            newchannelUUIDs,
            false
        )
    }

    private fun hasMediaConfig(channelUuid: String): Boolean {
        // True only when a cached config exists and hasFishEye is true; launchPreview uses it to
        // pick the fish-eye route.
        val channel = ChannelCache.getChannel(channelUuid)
        return channel?.mediaConfig != null &&
                channel.hasFishEye()
    }

    override fun getChannelUuid(did: String, cid: String, pid: String?): String {
        // Argument order differs: the helper takes the product id first.
        return BasicDeviceHelper.getChannelUUID(pid, did, cid)
    }

    override fun init(context: Context?) {
        // Stored for later intents and navigation; nothing in this class clears it.
        this.context = context
    }

    /**
     * Annotated as requiring API 26 (Android O); it posts the close event string and then asks the
     * getMediaProvider() provider to close its preview too, so previews from both routes are
     * closed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun closePreviewActivity() {
        EventBus.getDefault().post(closeEventName)
        ProviderLocator.getMediaProvider()?.closePreviewActivity()
    }

    override fun openProductLinkageVideoSetting(
        activity: Activity,
        deviceId: String,
        channelId: String,
        productId: String,
        linkageInfo: LinkageInfo,
        beLinkageDeviceId: String,
        isAddLinkage: Boolean,
    ) {
        // Unlike the other linkage methods, there is no isMediaCanaryOn check or preview closing;
        // the product id travels as an extra and the result comes back under 29295.
        val bundle = Bundle()
        bundle.putString("product_id", productId)
        bundle.putBoolean("IS_LINKAGE_VIDEO_SETTINT", true)
        bundle.putBoolean("IS_ADD_LINKAGE", isAddLinkage)
        bundle.putSerializable("linkage_info", linkageInfo)
        bundle.putString("be_linkage_device_id", beLinkageDeviceId)
        val intent = Intent(context, PreviewSettingActivity::class.java)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, 29295)

    }


    override fun resetDeviceRecord(deviceId: String?, channelId: String?) {
        BehaviorUtils.getInt(deviceId)
        // Writes 0 under the device id key; a null device id makes the !! throw.
        BehaviorUtils.putInt(deviceId!!, 0)
        BehaviorUtils.getInt(deviceId)
    }

    /**
     * 创建离线弹框中的反馈入口文案
     */
    private fun createFeedbackSpan(
        activity: Activity,
        dialog: BottomCommonDialog,
        productId: String, deviceId: String
    ): Spannable {
        // The clickable part is the first occurrence of the button text inside the full message,
        // e.g. message "Still offline? Feedback" and tag "Feedback" give start 15 and end 23.
        val CLICK_TAG = activity.getString(R.string.play_offline_help_popup_txt_feedback_button)

        val msg = activity.getString(R.string.play_offline_help_popup_txt_feedback)
        val start = msg.indexOf(CLICK_TAG, startIndex = 0) // 开始位置
        // Built from the same resource as msg, so the found index lines up with the span text.
        val span = SpannableString(activity.getString(R.string.play_offline_help_popup_txt_feedback))
        // The whole text is grey at 14sp; SPAN_EXCLUSIVE_INCLUSIVE also extends the style to text
        // inserted at the end.
        span.setSpan(
            ForegroundColorSpan(Color.parseColor("#8F8F8F")),
            0,
            span.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        span.setSpan(
            AbsoluteSizeSpan(
                ScreenUtils.sp2px(activity, 14f)
            ),
            0,
            span.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // A tag missing from the message gives -1, and the text stays plain without a link.
        if (start >= 0) {
            span.setSpan(
                object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                        ds.color = ContextCompat.getColor(activity, R.color.c10)
                    }

                    override fun onClick(widget: View) {
                        // Loading is shown only for activities implementing ILoadingControl and is
                        // hidden again in both callback branches.
                        if (activity is ILoadingControl) {
                            activity.showLoading()
                        }
                        // The debug flag comes from LocalCache, defaults to false, and goes
                        // straight into the URL.
                        val debugMode = LocalCache.getBoolean("sp_rn_debug_enable", false)
                        val jsonObject = JsonObject()
                        jsonObject.addProperty("isAdVice", "0")
                        jsonObject.addProperty("type", "1")
                        jsonObject.addProperty("productId", productId)
                        jsonObject.addProperty("deviceId", deviceId)
                        jsonObject.addProperty("issueSubType", "deviceOffline")
                        val extendParam = Gson().toJson(jsonObject)
                        // Uses the issue-list module by default; when AppConfigProvider disables
                        // the issue list, the FeedBackIndex module is used instead, without a
                        // bundle version.
                        var url = java.lang.String.format("ims://common/startModule?debug=" + debugMode +
                                    "&unpack=true&moduleKey=%s&moduleName=%s&bundleVersion=%s&extendParam=%s",
                                "Feedback",
                                "IssueTypeList",
                                "8.15.0",
                                extendParam
                            )
                        if (!AppConfigProvider.getInstance().isFeedbackIssueListEnabled()) {
                            url = java.lang.String.format("ims://common/startModule?debug=" + debugMode +
                                        "&unpack=true&moduleKey=%s&moduleName=%s&extendParam=%s",
                                "Feedback",
                                "FeedBackIndex",
                                extendParam
                            )
                        }
                        ActionHelper.doAction(activity, url, object : Callback<Any> {
                            override fun onSuccess(t: Any) {
                                if (activity is ILoadingControl) {
                                    activity.dismissLoading()
                                }
                            }

                            override fun onFail(code: String, message: String) {
                                if (activity is ILoadingControl) {
                                    activity.dismissLoading()
                                }
                            }
                        })
                        // The dialog closes at once, before the feedback module reports back.
                        dialog.dismiss()
                    }
                },
                start,
                start + CLICK_TAG.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        return span
    }

    private fun buildChannelKey(channelUuid: String): String {
        val channel = ChannelCache.getChannel(channelUuid)
        // $0$ is literal text, because $ before a digit is not a template, so device D1 and
        // channel 2 give "D1$0$2"; a missing channel gives "null$0$null".
        return "${channel?.deviceId}$0$${channel?.channelId}"
    }

}
