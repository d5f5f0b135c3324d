/*
 * Gathers play-module helpers around a media channel. Rule checks decide whether
 * picture-in-picture or feedback is offered, taking one of two rule sets depending on whether the
 * configured project is lc. Navigation helpers build route strings and hand them to ActionHelper
 * together with the activity on top of the stack. Other helpers read platform state such as the
 * camera list, the screen width and the display rotation, and push PIP state to the React Native
 * side through a storage value. The object stores no state of its own except cornerRadius, which
 * is computed once when the object loads.
 */
package com.mm.lc.baseplaymodule.utils

import Fk.LocalConfig
import loading.ILoadingControl
import appcontext.AppContextHolder
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.text.TextUtils
import android.view.WindowManager
import app.channel.cache.ChannelCache
import app.host.AnalyticsReporter
import media.MediaChannel
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.ShortCut
import com.lc.lib.http.bean.IOTServiceParam
import com.mm.lc.baseplaymodule.R
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.buildChannelUuid
import com.mm.lc.baseplaymodule.pip.PiPControler
import com.mm.lc.config.api.ProjectName
import com.mm.lc.vasapi.enums.VasType
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import navigation.ChannelNavigator
import reactnative.ReactBridge
import screen.ScreenUtils
import task.keys.TaskKeys
import utils.ActivityStack
import toast.ToastUtils

/**
 * 播放模块工具类
 *
 * 包含画中画相关判断、PIP状态通知、快捷方式创建、反馈跳转等方法。
 */
object PipUtils {
    /**
     * 4dp 转换后的像素值
     */
    val cornerRadius = ScreenUtils.dp2px(4f)

    /**
     * lc 项目下判断通道是否支持画中画
     *
     * 以下情况返回 false：
     * - 鱼眼设备（cm_fishEye）
     * - 投喂设备（pets_addMeals）
     * - 全屏模式设备、中间跳转设备
     * - cm_doorbellO2O 设备
     * - catalog 为 Doorbell 的设备
     *
     * @param mediaChannel 媒体通道对象
     * @return true 表示支持画中画，false 表示不支持
     */
    private fun isLcFeatureSupported(mediaChannel: MediaChannel?): Boolean {
        // A null channel is never offered picture-in-picture.
        if (mediaChannel != null) {
            if (mediaChannel.channelRefSet.hasFeature("cm_fishEye")) {
                return false
            }

            if (mediaChannel.channelRefSet.hasFeature("pets_addMeals")) {
                return false
            }

            // In this rule set, full-screen mode and both middle-jump flags exclude the channel.
            // The non-lc rule set checks SmartLock and isNonePass instead.
            if (mediaChannel.isFullScreenMode) return false
            if (mediaChannel.hasMiddleJump) return false
            if (mediaChannel.hasMiddleJumpOnly) return false

            if (mediaChannel.channelRefSet.hasFeature("cm_doorbellO2O")) {
                return false
            }

            // The comparison ignores case, so "doorbell" and "DOORBELL" are excluded as well.
            if ("Doorbell".equals(mediaChannel.catalog, ignoreCase = true)) return false
            // A channel that passes every exclusion is accepted only when channelSet is not empty
            // or channelId is 0. For example, channelId 1 with an empty channelSet returns false.
            return !mediaChannel.channelSet.isEmpty() || mediaChannel.channelId == 0
        }
        return false
    }

    /**
     * 非 lc 项目下判断通道是否支持画中画
     *
     * 以下情况返回 false：
     * - 鱼眼设备（cm_fishEye）
     * - 投喂设备（pets_addMeals）
     * - 智能锁设备（SmartLock）
     * - isNonePass 的设备
     * - cm_doorbellO2O 设备
     * - catalog 为 Doorbell 的设备
     *
     * @param mediaChannel 媒体通道对象
     * @return true 表示支持画中画，false 表示不支持
     */
    private fun isNonLcFeatureSupported(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel != null) {
            if (mediaChannel.channelRefSet.hasFeature("cm_fishEye")) {
                return false
            }

            if (mediaChannel.channelRefSet.hasFeature("pets_addMeals")) {
                return false
            }

            // This is an exact, case-sensitive match, unlike the Doorbell check below.
            if (mediaChannel.catalog == "SmartLock") {
                return false
            }

            if (mediaChannel.getMediaConfig().isNonePass) return false

            if (mediaChannel.channelRefSet.hasFeature("cm_doorbellO2O")) {
                return false
            }

            if ("Doorbell".equals(mediaChannel.catalog, ignoreCase = true)) return false
            // The final test is the same as in the lc rule set: a non-empty channelSet, or
            // channelId 0.
            return !mediaChannel.channelSet.isEmpty() || mediaChannel.channelId == 0
        }
        return false
    }

    /**
     * 通知RN PIP状态变化
     *
     * @param isPidOpened 画中画是否开启
     */
    fun notifyPipChanged(isPidOpened: Boolean) {
        // fastjson serializes this into a one-key object such as {"pipOpen":true}.
        val jsonObject = JSONObject()
        jsonObject["pipOpen"] = isPidOpened
        TaskKeys.mediaKey.log("通知RN PIP状态 --- $isPidOpened")
        // The JSON is stored under noticePipChanged, where the React Native side reads it.
        ReactBridge.putStorageValue(
            "noticePipChanged",
            jsonObject.toJSONString()
        )
    }

    /**
     * 检查设备是否具有前置摄像头
     *
     * @param context Android应用上下文
     * @return true 表示设备具有前置摄像头，false 表示没有
     */
    fun hasFrontCamera(context: Context): Boolean {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // The loop stops at the first front-facing lens. If listing or querying the cameras
        // throws, the exception is printed and the method reports no front camera.
        try {
            for (cameraId in cameraManager.cameraIdList) {
                val cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId)
                //遍历所有摄像头
                val facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    //有前置摄像头
                    TaskKeys.mediaKey.logDebug("BasePlayUtils checkHasFrontCamera ---->该设备具有前置摄像头:$cameraId")
                    return true
                }
            }
        } catch (cameraAccessException: CameraAccessException) {
            // Both catch branches only print the stack trace and then fall through to return
            // false.
            cameraAccessException.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //没有前置摄像头
        return false
    }

    fun initPip(){
        // Picture-in-picture exists only from API level 26, so the controller is not initialized
        // on older systems.
        if (Build.VERSION.SDK_INT >= 26) {
           PiPControler.init()
        }
    }

    fun getFishEyeModeName(mode: Int): String {
        // Any mode outside 0 to 3 maps to an empty string instead of throwing.
        return when (mode) {
            0 -> "fishEye"
            1 -> "horizontal"
            2 -> "vertical"
            3 -> "VR"
            else -> ""
        }
    }

    /**
     * 创建设备快捷方式
     *
     * @param channelInfo 媒体通道对象
     */
    fun createDeviceShortcut(channelInfo: MediaChannel?) {
        if (channelInfo != null) {
            val deviceName = channelInfo.deviceName
            var channelName: String? =
                if (TextUtils.isEmpty(channelInfo.getChannelName())) "" else channelInfo.getChannelName()
            // The channel name is kept only when isChannelNameDisplayed is true; otherwise the
            // device name replaces it. A null device name ends up as an empty shortcutName.
            if (!channelInfo.isChannelNameDisplayed) {
                channelName = deviceName
            }

            val deviceIcon = channelInfo.deviceIcon
            // The icon URL is encoded with URLEncoder because it is itself a URL placed inside a
            // query string. The shortcut name is encoded with Uri.encode instead.
            val deviceImageUrl = if (TextUtils.isEmpty(deviceIcon)) "" else URLEncoder.encode(deviceIcon)
            // The default icon is passed as the integer id of a drawable resource in this module.
            val url = "device/createDeviceShortcut?deviceId=" +
                    channelInfo.deviceId + "&deviceImageUrl=" + deviceImageUrl +
                    "&shortcutName=" + android.net.Uri.encode(channelName ?: "") +
                    "&defaultDeviceImageRes=" + com.mm.lc.baseplaymodule.R.drawable.projection_homeiicon +
                    "&channelId=" + channelInfo.channelId +
                    "&productId=" + channelInfo.productId
            // The route runs against whatever activity is currently on top of the stack.
            ActionHelper.doAction(ActivityStack.getTopActivity(), url)
        }
    }


    /**
     * 获取满足条件的通道列表
     *
     * @param filter 过滤条件
     * @return 符合条件的通道列表
     */
    fun getFilteredChannels(filter: (MediaChannel) -> Boolean): MutableList<MediaChannel> {
        // The result is a CopyOnWriteArrayList, so callers can iterate it while other threads
        // change it without a ConcurrentModificationException.
        val list: MutableList<MediaChannel> = CopyOnWriteArrayList()
        for (channelInfo in AnalyticsReporter.getInstance().getBasicChannelInfos()) {
            if (channelInfo != null) {
                // Each basic entry is looked up in the channel cache by the uuid built from its
                // deviceId, channelId and productId. Entries missing from the cache are skipped
                // before the filter is called.
                val channel = ChannelCache.getChannel(buildChannelUuid(
                        channelInfo.deviceId,
                        channelInfo.channelId,
                        channelInfo.productId
                    )
                )
                if (channel != null && filter.invoke(channel)) {
                    list.add(channel)
                }
            }
        }
        return list
    }


    /**
     * 查找电池状态快捷方式
     * 在设备快捷方式列表中查找 batteryState 类型的快捷方式
     *
     * @param channel 媒体通道对象
     * @return 电池状态快捷方式，未找到则返回 null
     */
    fun findBatteryShortcut(channel: MediaChannel?): ShortCut? {
        // A null channel passes null product and device ids to the home device lookup.
        val device = AnalyticsReporter.getHomeDeviceQuery().getHomeDeviceByProduct(
            channel?.productId, channel?.deviceId
        )
        if (device != null && device.shortcuts != null) {
            // Returns the first shortcut whose viewId is batteryState. The result is null when the
            // device, its shortcut list or such a shortcut is missing.
            return device.shortcuts.firstOrNull { item -> item.viewId == "batteryState" }
        }
        return null
    }

    /**
     * 获取屏幕边缘侧边
     * 根据触摸点 X 坐标判断位于屏幕左侧还是右侧边缘
     *
     * @param x 触摸点的 X 坐标
     * @return 0=左侧边缘，1=右侧边缘，-1=非边缘区域
     */
    fun getScreenEdgeSide(x: Float): Int {
        // The width comes from the system Resources, so it is the width of the whole display
        // rather than of one window.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels

        // Each edge zone is two fifths of the width, computed with integer math. On a 1080-pixel
        // screen, edgeWidth is 432 and rightEdgeStart is 648. So x in (0, 432) is the start zone,
        // x in (648, 1080] is the end zone, and anything else returns -1.
        val edgeWidth = screenWidth * 2 / 5
        val rightEdgeStart = screenWidth - edgeWidth

        return if (x < edgeWidth && x > 0) {
            // In right-to-left layouts the two sides swap, so the physically left zone reports 1.
            // An x of exactly 0 falls in neither zone.
            if (ScreenUtils.isRtl(AppContextHolder.getAppContext())) 1 else 0 // 0：左，1：右
        } else if (x > rightEdgeStart && x <= screenWidth) {
            if (!ScreenUtils.isRtl(AppContextHolder.getAppContext())) 1 else 0
        } else {
            -1 // 中间区域
        }
    }

    /**
     * 获取当前显示旋转方向
     *
     * @return Display.getRotation()（Surface.ROTATION_0/90/180/270）
     */
    @Suppress("DEPRECATION")
    fun getDisplayRotation(): Int {
        // The rotation is read from the default display through the application context, not from
        // any particular activity's display.
        val windowManager = AppContextHolder.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.defaultDisplay.rotation
    }

    /**
     * 为指定 MediaChannel 构建 IOTServiceParam.Builder
     *
     * 满足 [isMainDeviceRealtime] 时，主链路使用 deviceStatus 中的 deviceId + productId，
     * 并通过 [IOTServiceParam.Builder.targetDevice] 指向当前通道设备；
     * 否则直接使用当前通道的 deviceId + productId。
     */
    fun buildIotServiceParam(mediaChannel: MediaChannel): IOTServiceParam.Builder {
        // In the realtime branch, the base ids come from deviceStatus and become empty strings
        // when deviceStatus or its ids are null.
        return if (mediaChannel.isMainDeviceRealtime()) {
            // 主链路指向 deviceStatus 对应的设备，动作指向当前通道设备
            IOTServiceParam.Builder(
                mediaChannel.getDeviceStatus()?.deviceId ?: "",
                mediaChannel.getDeviceStatus()?.productId ?: ""
            )
                .targetDevice(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId)

        } else {
            // 直接使用当前通道设备
            IOTServiceParam.Builder(
                mediaChannel.deviceId,
                mediaChannel.productId
            )
        }
    }

    /**
     * Opens the feedback page for a channel through the configured FEEDBACK_URL route. The top
     * activity shows a loading indicator while the action runs.
     */
    fun submitFeedback(
        mediaChannel: MediaChannel?,
        type: String? = null,
        needToast:Boolean = false,
        callBack: (() -> Unit)? = null
    ) {
        // Repeated taps inside the fast-double-click window are dropped before any loading
        // indicator appears.
        if (ScreenUtils.isFastDoubleClick()) return
        if(mediaChannel==null) return
        val activity = ActivityStack.getTopActivity()
        // Loading is shown only when the top activity implements ILoadingControl. Both callbacks
        // dismiss it on the same activity captured here, even if another activity has come to the
        // top in the meantime.
        if (activity is ILoadingControl) {
            activity.showLoading()
        }
        val deviceInfo = JsonObject().apply {
            addProperty("productId", mediaChannel.productId)
            addProperty("deviceId", mediaChannel.deviceId)
            // issueSubType is added only when a type is given.
            type?.let { addProperty("issueSubType", it) }
        }
        // The Gson JSON of the device info is appended after "&extendParam=", for example
        // {"productId":"p1","deviceId":"d1"}. Because the parameter is joined with "&", the
        // configured URL is expected to already contain a query.
        val url = String.format(LocalConfig.getProvider().getUrlByType("FEEDBACK_URL") +
                "&extendParam=%s", Gson().toJson(deviceInfo))
        ActionHelper.doAction(activity, url, object : Callback<Any> {
            override fun onFail(errorCode: String?, errorMessage: String?) {
                // A failure shows a toast only when needToast is set. callBack runs only on
                // success.
                if(needToast)
                    ToastUtils.showShort(R.string.device_manager_load_failed)
                (activity as? ILoadingControl)?.dismissLoading()
            }

            override fun onSuccess(data: Any?) {
                (activity as? ILoadingControl)?.dismissLoading()
                callBack?.invoke()
            }
        })
    }

    /**
     * Navigates to the security report route, passing the channel's product, device and channel
     * ids.
     */
    fun openSecurityReport(activity: Activity?, mediaChannel: MediaChannel?) {
        if (activity == null || mediaChannel == null) return
        val url = "message/toSecurityReport?productId=" + mediaChannel.productId +
                "&deviceId=" + mediaChannel.deviceId +
                "&channelId=" + mediaChannel.channelId
        ActionHelper.doAction(activity, url)
    }

    fun supportsAllFunctions(mediaChannel: MediaChannel?): Boolean {
        // Every listed function must be supported. The first unsupported one returns false, and
        // the last check's result is returned as is.
        if (!MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.videoMonitor)) return false
        if (!MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.configure)) return false
        if (!MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.alarmMsg)) return false
        if (!MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.videoRecord)) return false
        if (!MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.realtime)) return false
        if (!MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.localVideoRecord)) return false
        return MediaPlayFuncSupportUtils.isSupported(mediaChannel, RulesConfig.Function.calreRioManage)
    }

    fun isRestrictedByRules(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel == null) return false
        // The order of checks matters. Any rule makes the channel restricted; after that, a
        // channel with auth is unrestricted. Only a channel with no rules and no auth falls
        // through to supportsAllFunctions.
        if (!mediaChannel.rules.isEmpty()) return true
        if (mediaChannel.hasAuth()) return false
        return supportsAllFunctions(mediaChannel)
    }

    fun isIbmsProject(): Boolean {
        // The names are compared with ===, so this is true only when the provider returns the very
        // ProjectName.ibms instance.
        return LocalConfig.getProvider().getProjectName() === ProjectName.ibms
    }

    fun hasMeltaLixLite(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel == null) return false
        if (isIbmsProject()) {
            // Only the ibms project asks the navigator for the service; every other project gets
            // false.
            return ChannelNavigator.getInstance().hasVas(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId, VasType.meltaLixLite)
        }
        return false
    }

    /** isIbmsProject(), read as a property. */
    @get:JvmName("ibmsProjectValue")
    val isIbmsProject: Boolean
        get() = isIbmsProject()

    /** The ibms project's list style: a white check box with a wider touch area and a select-all label. */
    fun isPipStyle(): Boolean = isIbmsProject()

    /** The page on top is showing in picture-in-picture. */
    fun isInPip(): Boolean = ActivityStack.getTopActivity()?.isInPictureInPictureMode == true

    fun isLcProject(): Boolean {
        return LocalConfig.getProvider().getProjectName() === ProjectName.lc
    }

    /** isLcProject() read as a property (the channel extensions' human tracking check). */
    @get:JvmName("isLcProjectValue")
    val isLcProject: Boolean
        get() = isLcProject()

    /** Services are bought in the app (the lc project's pages offer "buy now" and "renew"; others "learn more"). */
    fun isPurchaseSupported(): Boolean = isLcProject()

    fun isType2Channel(mediaChannel: MediaChannel?): Boolean {
        mediaChannel?.let { channel ->
            val status = channel.netWorkStatus
            // When netWorkStatus is present, it decides alone. floodlightMode is consulted only
            // when netWorkStatus is null. Either value must equal 2.
            if (status != null) return status == 2
            return channel.floodlightMode == 2
        }
        return false
    }


    fun isEligibleForSharing(channel: MediaChannel?): Boolean {
        // A channel with any deviceStatus is rejected first, then one whose rules list exists but
        // is empty. Otherwise the result is true unless the channel name is displayed, so a null
        // channel returns true.
        if (channel?.deviceStatus != null) {
            return false
        }

        if (channel != null && channel.rules != null) {
            if (channel.rules.isEmpty()) return false
        }

        return !(channel != null && channel.isChannelNameDisplayed)
    }

    fun isPipSupported(mediaChannel: MediaChannel?): Boolean {
        // The project name is read again on every call, so the chosen rule set follows the current
        // provider configuration.
        return if (!isLcProject())
            isNonLcFeatureSupported(mediaChannel)
        else
            isLcFeatureSupported(mediaChannel)
    }

    fun isFeedbackSupported(mediaChannel: MediaChannel?): Boolean {
        // Uses the same project split as isPipSupported, but with the feedback rule sets.
        return if (!isLcProject())
            isNonLcLockFeatureSupported(mediaChannel)
        else
            isLcHyFeatureSupported(mediaChannel)
    }

    /**
     * lc 项目下判断通道是否支持该功能
     *
     * 以下情况返回 false：
     * - 鱼眼设备（cm_fishEye）
     * - 投喂设备（pets_addMeals）
     * - 全屏模式设备、中间跳转设备
     * - catalog 为 Doorbell 的设备
     * - catalog 为 HY 的设备
     *
     * @param mediaChannel 媒体通道对象
     * @return true 表示支持，false 表示不支持
     */
    private fun isLcHyFeatureSupported(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel != null) {
            if (mediaChannel.channelRefSet.hasFeature("cm_fishEye")) {
                return false
            }

            if (mediaChannel.channelRefSet.hasFeature("pets_addMeals")) {
                return false
            }

            // As in the lc picture-in-picture rules, full-screen and middle-jump channels are
            // excluded. Unlike those rules, cm_doorbellO2O is not checked here, and the HY catalog
            // is.
            if (mediaChannel.isFullScreenMode) return false
            if (mediaChannel.hasMiddleJump) return false
            if (mediaChannel.hasMiddleJumpOnly) return false

            if ("Doorbell".equals(mediaChannel.catalog, ignoreCase = true)) return false

            // This is an exact, case-sensitive match, unlike the Doorbell check above.
            if (mediaChannel.catalog == "HY") {
                return false
            }
            // The final test is the same as everywhere else: a non-empty channelSet, or channelId
            // 0.
            return !mediaChannel.channelSet.isEmpty() || mediaChannel.channelId == 0
        }
        return false
    }

    /**
     * 非 lc 项目下判断通道是否支持该功能
     *
     * 以下情况返回 false：
     * - 鱼眼设备（cm_fishEye）
     * - 投喂设备（pets_addMeals）
     * - 智能锁设备（SmartLock）
     * - isNonePass 的设备
     * - cm_doorbellO2O 设备
     * - catalog 为 Doorbell 的设备
     *
     * @param mediaChannel 媒体通道对象
     * @return true 表示支持，false 表示不支持
     */
    private fun isNonLcLockFeatureSupported(mediaChannel: MediaChannel?): Boolean {
        // These checks match isNonLcFeatureSupported one for one, so non-lc projects get the same
        // answer for picture-in-picture and for feedback.
        if (mediaChannel != null) {
            if (mediaChannel.channelRefSet.hasFeature("cm_fishEye")) {
                return false
            }

            if (mediaChannel.channelRefSet.hasFeature("pets_addMeals")) {
                return false
            }

            if (mediaChannel.catalog == "SmartLock") {
                return false
            }

            if (mediaChannel.getMediaConfig().isNonePass) return false

            if (mediaChannel.channelRefSet.hasFeature("cm_doorbellO2O")) {
                return false
            }

            if ("Doorbell".equals(mediaChannel.catalog, ignoreCase = true)) return false
            return !mediaChannel.channelSet.isEmpty() || mediaChannel.channelId == 0
        }
        return false
    }

    // live preview fragment
    /** The lite edition of the app, as the account says. */
    fun isLiteMode(): Boolean = app.host.AccountManager.getInstance().isLiteMode()

    // pro playback plugin
    /** 海外版（本地配置） */
    @JvmStatic
    fun isOverseas(): Boolean = LocalConfig.getProvider().isOverseas()

    /** 服务页签按通道自身的云存储能力决定（lc 项目另查全局可用性） */
    @JvmStatic
    fun isServiceFromChannel(): Boolean = !isLcProject()

    /** 三路及以上画面时整宽与半宽画面之间的额外间距（即 cornerRadius） */
    @JvmStatic
    fun getExtraHeight(): Int = cornerRadius
}
