/*
 * Renders one device channel as a list row: a 16:9 cover, offline, lens-cover and low-battery
 * overlays, a shortcut icon, and alarm-message tiles in two panels. The host sets mAdapter,
 * mHolder, mEntity and mGroupId, then calls update(). For a ChildItemEntity, update() reloads
 * channelInfo, deviceInfo and shortCut, then runs fixed-order steps in which later steps overwrite
 * visibility set earlier. onClick dispatches by view id; the lens toggle sends setCameraClosed,
 * applies the result through setCloseCamera and posts a BusinessEvent. onMessageEvent handles only
 * events whose product and device ids match this row, by reloading the cover, rerunning update()
 * or redrawing messages.
 */
package com.lc.lib.template.view

import app.host.AccountManager
import app.api.AppApi
import appcontext.AppContextHolder
import app.http.FailureInterceptor
import contract.HomeItemContract
import dateutil.DateUtils
import errors.ErrorMessages
import event.BaseEvent
import app.host.AccountChecker
import app.host.AnalyticsReporter
import logging.Logger
import app.mine.filemanager.FileManagerHolder
import app.home.HomeDeviceRepository
import keys.PrefKeys
import app.mediaprovider.MediaProviders
import storage.PreferenceStore
import report.CameraReporter
import device.api.DeviceHomeRepository
import app.reveal.shape.CircleRevealPath
import screen.ScreenUtils
import signature.ObjectSignatureKey
import tags.ViewTags as TagKeys
import toast.ToastUtils
import transform.AspectRatioTransform as ImageRatioTransform
import transform.ImageTransform
import ui.ViewUtils

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.jem.easyreveal.layouts.EasyRevealLinearLayout
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.btl.image.impl.util.imageConfig
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.device.vas.VasInlet
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.HomeMsgMode
import com.lc.lib.entity.ShortCut
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.GlideCacheKeyUrl
import com.lc.lib.helper.HomeSettings
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.template.entity.ChannelLargeItemEntity
import com.lc.lib.template.ext.ChildItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.stl.http.HttpResponse
import com.lihang.ShadowLayout
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.Date

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 频道列表项视图
 *
 * 展示通道封面、离线/低电量状态、摄像头遮蔽开关以及告警消息
 */
class ChannelItemView : LinearLayout, View.OnClickListener, HomeItemContract {

    /**
     * Tag key under which loadMessageThumb stores the last thumbnail URL put into a message icon,
     * so a recycled or rebound icon with the same URL and key is not reloaded.
     */
    private val imageUrlTagKey = R.id.device_home_module_image_url
    /**
     * Tag key for the per-message decode key stored next to the URL; a change in either tag forces
     * a reload of the thumbnail.
     */
    private val passwordTagKey = R.id.device_home_module_password

    // ---------- Views ----------
    private var coverImg: ImageView? = null
    /**
     * Dim overlay over the cover; updateOfflineState, setCloseCamera and updateLowBatteryUi each
     * set it, and within update() the last of these to run decides what stays on screen.
     */
    private var coverBg: View? = null
    /**
     * Title strip bound through the host's adapter and holder; it is shown only for single-view
     * devices with more than one channel.
     */
    private var channelTitle: ChannelChildTitle? = null

    /**
     * Clickable container of the lens-cover toggle; it stays hidden for offline channels, channels
     * without the closeCamera capability, users lacking permission and restricted accounts.
     */
    private var layoutCameraState: View? = null
    /**
     * Toggle body whose isSelected flag records "lens closed"; onClick reads that flag to decide
     * which state to request next.
     */
    private var tvCameraStateLy: RelativeLayout? = null
    private var tvCameraStateIv: ImageView? = null
    /**
     * Spinner that replaces tvCameraStateLy while a setCameraClosed request is pending; both
     * request callbacks swap them back.
     */
    private var cameraStateProgress: LottieAnimationView? = null
    private var layoutOffline: View? = null
    private var tvOffline: TextView? = null
    private var tvOfflineTime: TextView? = null
    private var tvOfflineHelp: TextView? = null
    private var tvRecharge: TextView? = null
    /**
     * Shortcut icon, not a lock indicator in practice: updateShortcutIcon shows it only when a
     * shortcut exists and the channel is online, and tapping it runs the shortcut's action.
     */
    private var tvLockState: ImageView? = null
    private var playBtn: ImageView? = null
    /**
     * 16:9 click target that opens live preview; its size is computed in updateLayoutSizes and it
     * is handed to HomeDeviceHelper.onDeviceViewClick at the end of update().
     */
    private var content: ViewGroup? = null
    private var iconCard: ShadowLayout? = null

    private var layout: ShadowLayout? = null
    /**
     * First message panel (tiles msg1 and msg2); its tag holds the current message count, and the
     * unfold and fold buttons animate it in and out.
     */
    var messageLayout: View? = null
    /**
     * Second message panel (tiles msg3 and msg4), shown instead of the first one when the adapter
     * state for this row is 1; its tag also holds the message count.
     */
    private var messageLayout2: View? = null
    private var statusContent: View? = null
    private var revealLayout: EasyRevealLinearLayout? = null
    /**
     * Clip provider installed on revealLayout in findViews, which replaces this initial instance
     * with a fresh one before installing it.
     */
    private var clipPathProvider = CircleRevealPath()
    /**
     * Player host; any child views mean a stream is attached, and updateBigModeLayout removes them
     * when the lens is reported closed.
     */
    var videoContainer: ViewGroup? = null
    private var msgUnfoldBtn: TextView? = null
    private var msgFoldBtn: TextView? = null
    private var batteryTipTv: TextView? = null

    /**
     * For a ChannelLargeItemEntity this is the entity's own mMessageList object, so removals done
     * by the message click handlers also change the entity's list; for other entities it keeps
     * whatever was assigned before.
     */
    private var messageList: MutableList<UniAlarmMessageInfo>? = null
    /**
     * Filled only by updateChannelInfo; a null value is not handled uniformly: updateOfflineState
     * treats it as offline, while updateShortcutIcon and updateLowBatteryUi treat it as online.
     */
    private var channelInfo: HomeChannelInfo? = null
    private var deviceInfo: HomeDeviceInfo? = null
    /**
     * Shortcut whose icon and action drive tvLockState; the device's "inner" shortcut has priority
     * over the channel's.
     */
    private var shortCut: ShortCut? = null

    /**
     * Target of the recharge button, set only when updateOfflineState finds a shown network-card
     * inlet; it is not cleared otherwise, so it holds the last value assigned.
     */
    private var cloudUrl: String = ""

    /**
     * Cancelled in onDetachedFromWindow before the EventBus unregistration.
     */
    private var job: Job? = null

    // ---------- Constructors ----------
    constructor(context: Context) : super(context) {
        // All three constructors end in init, so the layout is inflated and the view fields are
        // bound before any update() call.
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context)
    }

    // ---------- View Updates ----------
    private fun updateBigModeLayout() {
        // Resets the row to its idle "ready to play" look: cover and play button visible, every
        // overlay and the message panel hidden, and content and videoContainer tagged as not
        // playing; later steps of update() show overlays again where needed.
        coverImg?.visibility = View.VISIBLE
        coverBg?.visibility = View.GONE
        channelTitle?.visibility = View.GONE
        layoutCameraState?.visibility = View.GONE
        layoutOffline?.visibility = View.GONE
        tvLockState?.visibility = View.GONE
        playBtn?.visibility = View.VISIBLE
        msgUnfoldBtn?.visibility = View.GONE
        messageLayout?.visibility = View.GONE
        batteryTipTv?.visibility = View.GONE
        playBtn?.setImageResource(R.drawable.home_btn_bigmode_play_1)
        content?.setTag(TagKeys.IS_PLAYING, false)
        videoContainer?.setTag(TagKeys.IS_PLAYING, false)

        // The cached closeCamera property counts as true only if it equals true, so a missing or
        // non-boolean value means the lens is open.
        channelInfo?.let { channel ->
            val closeCamera = BasicInfoCacheManager.getChannelProperties(
                channel.productId, channel.deviceId, channel.channelId, "closeCamera"
            ) == true
            // 正在播放且摄像头已遮蔽：显示消息区并移除播放视图
            if ((videoContainer?.childCount ?: 0) > 0 && closeCamera) {
                // A player is attached while the lens is closed, so the stream is dropped and the
                // message panel takes its place, except for limited accounts, where the panel
                // stays hidden.
                messageLayout?.visibility = if (!AccountManager.instance.isLimited()) View.VISIBLE else View.GONE
                messageLayout?.alpha = 1f
                messageLayout?.translationX = 0f
                revealLayout?.visibility = View.GONE
                msgUnfoldBtn?.visibility = View.GONE
                // alpha and translationX are restored because the fold animation in onClick may
                // have left the panel faded and shifted.
                msgUnfoldBtn?.visibility = View.GONE
                statusContent?.visibility = View.VISIBLE
                statusContent?.alpha = 1f
                videoContainer?.removeAllViews()
            } else {
                // With no player, or with the lens open, only the status content is restored and
                // any attached player is kept.
                statusContent?.visibility = View.VISIBLE
                statusContent?.alpha = 1f
            }
        }
    }

    /**
     * Shows the lens-cover toggle only for an online channel whose cached refs contain
     * "closeCamera" (ignoring case) and only for an owner or a user with "configure" permission,
     * then draws the current closed or open state.
     */
    private fun updateCameraState() {
        // 首先，隐藏摄像头状态视图
        layoutCameraState?.visibility = View.GONE

        // 仅在 channelInfo 存在且通道状态不是 "offline" 时处理
        if (channelInfo != null && channelInfo!!.status != "offline") {
            // 检查当前设备和通道是否支持"closeCamera"功能
            if (BasicInfoCacheManager.getChannelRefs(
                    channelInfo!!.productId,
                    channelInfo!!.deviceId,
                    channelInfo!!.channelId
                ).contains("closeCamera", true)
            ) {
                // 如果用户角色不是"owner"，且没有"configure"权限，则退出
                if (channelInfo != null && "owner" != channelInfo!!.role && !DeviceNavigator.hasPermission(
                        channelInfo,
                        "configure"
                    )
                ) {
                    // The toggle stays hidden here, and tvLockState keeps whatever visibility
                    // earlier steps gave it.
                    return
                }

                // 隐藏锁定状态视图，并根据当前账号状态显示或隐藏摄像头状态视图
                tvLockState?.visibility = View.GONE
                // tvLockState is hidden here but updateShortcutIcon runs later in update() and
                // shows it again when a shortcut exists, so the shortcut icon wins over this hide.
                layoutCameraState?.visibility = if (AccountManager.instance.isRestricted()) View.GONE else View.VISIBLE
                // 隐藏摄像头状态的进度条
                cameraStateProgress?.visibility = View.GONE
                // 显示摄像头状态的相关视图
                tvCameraStateLy?.visibility = View.VISIBLE

                // 更新摄像头状态视图的启用状态和是否关闭摄像头的状态
                tvCameraStateLy?.isEnabled = DeviceNavigator.isCameraEnabled(channelInfo)
                // isEnabled above comes from DeviceNavigator.isCameraEnabled, while the closed
                // state read here becomes isSelected inside setCloseCamera; the two flags are
                // independent.
                val closeCameraEnable = BasicInfoCacheManager.getChannelProperties(
                    channelInfo?.productId, channelInfo!!.deviceId, channelInfo!!.channelId, "closeCamera"
                ) == true

                Logger.instance.log("closeCameraEnable--1:$closeCameraEnable")
                // setCloseCamera also decides coverBg, so for an online channel with the
                // capability it overrides the overlay state left by updateOfflineState.
                setCloseCamera(closeCameraEnable)
            }
        }
    }

    /**
     * Shows the title only for a device with multiView at most 1 and more than one channel; for
     * example multiView 1 and channelNum 4 shows it, while multiView 2 or channelNum 1 hides it.
     * The title is bound only when activity, holder, entity and adapter are all set; otherwise it
     * becomes visible but keeps its previous binding.
     */
    private fun updateChannelTitle() {
        channelTitle?.visibility = View.GONE

        channelInfo?.let { channel ->
            val device = AnalyticsReporter.get().getHomeDevice(channel.productId, channel.deviceId)

            val shouldShowTitle = device != null &&
                    device.multiView <= 1 &&
                    device.channelNum > 1

            channelTitle?.visibility = if (shouldShowTitle) View.VISIBLE else View.GONE

            if (shouldShowTitle && mActivity != null && mHolder != null && mEntity != null && mAdapter != null) {
                channelTitle?.bindItem(mGroupId, mAdapter!!, mHolder!!, mEntity!!, mColumnIndex, mItemPosition)
            }
        }
    }

    private fun updateLayoutSizes() {
        // Styles the outer card and icon card, then computes margins, corner shape and the 16:9
        // content size from the screen width.
        layout?.setLayoutBackground(ContextCompat.getColor(context, R.color.c43))
        layout?.setCornerRadius(0)
        iconCard?.setCornerRadius(ScreenUtils.dp(8f))

        // Boolean despite its name: true for a single-view device with more than one channel, the
        // same test updateChannelTitle uses.
        val mChannelCount = deviceInfo?.takeIf { it.multiView <= 1 && it.channelNum > 1 } != null
        // The cast assumes iconCard sits inside a FrameLayout; the !! assumes the layout contains
        // icon_card.
        val lp = iconCard!!.layoutParams as FrameLayout.LayoutParams

        // Multi-channel rows get 10 dp side margins and the o(...) call with 8 dp values on all
        // four arguments; other rows are flush, with the bottom margin also reset to zero. The
        // multi-channel branch leaves bottomMargin untouched.
        if(mChannelCount){
            iconCard?.o(
                ScreenUtils.dp(8f),
                ScreenUtils.dp(8f),
                ScreenUtils.dp(8f),
                ScreenUtils.dp(8f)
            )
            lp.marginStart = ScreenUtils.dp(10f)
            lp.marginEnd = ScreenUtils.dp(10f)
        }else{
            iconCard?.o(
                0,
                0,
                ScreenUtils.dp(8f),
                ScreenUtils.dp(8f)
            )
            lp.marginStart = 0
            lp.marginEnd = 0
            lp.bottomMargin = 0
        }
        // Recorder-style test with ordered cases: multiView above 1 is always false; a non-empty
        // category alone decides, with catalog ignored; only an empty category falls through to
        // catalog, channel-list size and channel count. For example, category "IPC" with
        // channelNum 4 gives false, and an empty category with channelNum 4 gives true.
        val isNvr = deviceInfo?.let { info ->
            when {
                // 条件 1：只有当 multiView <= 1 时，才检查 NVR 相关逻辑
                info.multiView > 1 -> false  // multiView > 1，认为不是 NVR，直接返回 false

                // 条件 2：如果 category 不为空，检查其是否为 NVR、DVR、HCVR 之一
                !info.category.isNullOrEmpty() ->
                    arrayOf("NVR", "DVR", "HCVR").contains(info.category)

                // 条件 3：如果以上条件都不满足，再通过 catalog 判断
                info.catalog == "NVR" ||
                        info.catalog == "DVR" ||
                        info.catalog == "HCVR" ||
                        info.channelList.size > 1 ||
                        info.channelNum > 1 ||
                        info.catalog == "TS" -> true

                else -> false
            }
        } ?: false
        // Recorder-style and ARC devices get zero on all four arguments of o(...); other devices
        // get 8 dp on the last two.
        if (isNvr || deviceInfo?.catalog == "ARC") {
            layout?.o(0, 0, 0, 0)
        } else {
            layout?.o(0, 0, ScreenUtils.dp(8f), ScreenUtils.dp(8f))
        }
        // If dp(50f) yields 150 px and dp(30f) yields 90 px on a 1080 px screen, a multi-channel
        // row gets a content width of 930 and a height of 930*9/16 = 523 (integer division), and a
        // single-channel row gets 990 by 556; the outer layout is 990 wide in both cases.
        val screenWidth = resources.displayMetrics.widthPixels
        val keepWidth = screenWidth - if (mChannelCount) ScreenUtils.dp(50f) else ScreenUtils.dp(30f)
        val contentWidth = keepWidth

        val cl = content!!.layoutParams
        val contentHeight = contentWidth * 9 / 16

        // 设置内容区域的宽高
        if (cl.width != contentWidth || cl.height != contentHeight) {
            cl.width = contentWidth
            cl.height = contentHeight
            content!!.layoutParams = cl
        }

        // 设置外层 layout 的宽度
        val c = layout!!.layoutParams
        c.width = screenWidth - ScreenUtils.dp(30f)
        layout!!.layoutParams = c

        // 设置消息布局的宽高（视频展示等区域）
        val mlp = messageLayout!!.layoutParams
        // The message panel is sized exactly like content so that it overlays the video area when
        // shown in its place.
        if (mlp.width != contentWidth || mlp.height != contentHeight) {
            mlp.width = contentWidth
            mlp.height = contentHeight
            messageLayout!!.layoutParams = mlp
        }
    }

    /**
     * Hidden first so that an offline channel or a missing shortcut leaves no icon from a previous
     * bind; a shortcut with an empty icon URL shows the default drawable, and a failed load falls
     * back to the same drawable.
     */
    private fun updateShortcutIcon() {
        tvLockState?.visibility = View.GONE
        if (channelInfo != null && channelInfo!!.status == "offline") return

        shortCut?.let { cut ->
            tvLockState?.visibility = View.VISIBLE
            // GlideCacheKeyUrl wraps the URL, so Glide caches by that wrapper's key rather than by
            // the raw string.
            if (!TextUtils.isEmpty(cut.icon)) {
                tvLockState?.let { icon ->
                    Glide.with(context).load(GlideCacheKeyUrl(cut.icon))
                        .error(R.drawable.home_icon_default)
                        .placeholder(R.drawable.home_icon_default)
                        .into(icon)
                }
            } else {
                tvLockState?.setImageResource(R.drawable.home_icon_default)
            }
        }
    }

    /**
     * Clears the offline overlay, then fills it for an offline channel: label, last-offline time,
     * the owner-only help (unbind) button and, when a network-card inlet is shown, its description
     * and an optional recharge button.
     */
    private fun updateOfflineState() {
        coverBg?.visibility = View.GONE
        layoutOffline?.visibility = View.GONE

        // 根据设备是否在线更新视图
        if (channelInfo != null && channelInfo!!.status != "offline") return

        // 设备离线处理
        tvOffline?.text = resources.getString(R.string.common_offline)
        coverBg?.visibility = View.VISIBLE
        layoutOffline?.visibility = View.VISIBLE
        playBtn?.visibility = View.GONE
        layoutCameraState?.visibility = View.GONE

        // 获取离线时间
        var lastOfflineTime = deviceInfo?.lastOffLineTime
        if (channelInfo != null) {
            val device = AnalyticsReporter.get().getHomeDevice(channelInfo!!.productId, channelInfo!!.deviceId)
            if (device != null && device.multiView <= 1 && device.channelNum > 1) {
                lastOfflineTime = channelInfo!!.lastOffLineTime.takeIf { !it.isNullOrEmpty() }
                    ?: ""
            }
        }

        tvRecharge?.visibility = View.GONE

        // The role comes from the basic-info cache, not from channelInfo.role as in
        // updateCameraState; when channelInfo is null the id passed is the text "null".
        val channelRole = BasicInfoCacheManager.getChannelRole(channelInfo?.productId, channelInfo?.deviceId, channelInfo?.channelId.toString())

        // 判断是否是所有者，并处理帮助按钮显示与隐藏
        if (TextUtils.equals(channelRole, "owner")) {
            // Owners see the help button only for devices that fail the recorder-style test of
            // updateLayoutSizes and have neither nvrDevInfo nor relatedDeviceInfo.
            tvOfflineHelp?.visibility = if ((deviceInfo?.let { device ->
                    when {
                        // 条件 1：只有当 multiView <= 1 时，才检查 NVR 相关逻辑
                        device.multiView > 1 -> false  // 如果 multiView > 1，则不认为是 NVR 设备

                        // 条件 2：如果 category 不为空，检查其是否为 NVR、DVR、HCVR 之一
                        !device.category.isNullOrEmpty() ->
                            arrayOf("NVR", "DVR", "HCVR").contains(device.category)

                        // 条件 3：如果以上条件都不满足，再通过 catalog 判断
                        device.catalog == "NVR" ||
                                device.catalog == "DVR" ||
                                device.catalog == "HCVR" ||
                                device.channelList.size > 1 ||
                                device.channelNum > 1 ||
                                device.catalog == "TS" -> true

                        // 如果以上都不满足，则默认认为不是 NVR
                        else -> false
                    }
                } ?: false) || deviceInfo?.nvrDevInfo != null || deviceInfo?.relatedDeviceInfo != null
            ) View.GONE else View.VISIBLE
        } else {
            tvOfflineHelp?.visibility = View.GONE
        }

        // 没有离线时间或为旧机型时，隐藏该文本框
        if (TextUtils.isEmpty(lastOfflineTime) || DeviceNavigator.isOlderModel()) {
            tvOfflineTime?.visibility = View.GONE
        } else {
            tvOfflineTime?.visibility = View.VISIBLE
            tvOfflineTime?.text = DateUtils.formatTime(lastOfflineTime)
        }

        // 流量卡入口：显示入口描述及充值按钮
        val basicChannel = BasicInfoCacheManager.getBasicChannel(channelInfo?.productId, channelInfo?.deviceId, channelInfo?.channelId)
        var bean: VasInlet? = null
        // Every shown realStreamNetworkCard inlet overwrites bean, so the last matching entry in
        // the list wins; the name match is exact and case-sensitive.
        basicChannel?.vasInlet?.forEach {
            if (this.isRealStreamNetworkCard(inletName = it.inletName) && it.show) {
                bean = it
            }
        }

        var hasRechargeBean = false

        // Recharge is offered if any extension entry has strategyType "networkCardStrategy" and
        // canPay true.
        basicChannel?.devExtInfoList?.forEach { info ->
            if ("networkCardStrategy" == info?.strategyType && info?.canPay == true) {
                hasRechargeBean = true
            }
        }

        // With a shown inlet, the offline label becomes the inlet's description and the time gains
        // the offline_time prefix. For example, with a non-empty time and hasRechargeBean true,
        // the recharge button appears, cloudUrl gets the inlet URL, and the help button is hidden
        // even for owners.
        if (bean != null && bean!!.show) {
            tvOffline?.text = bean?.desc
            if (!TextUtils.isEmpty(lastOfflineTime)) {
                tvOfflineTime?.text = resources.getString(R.string.offline_time) + DateUtils.formatTime(lastOfflineTime)
            }

            tvRecharge?.visibility = if (hasRechargeBean) View.VISIBLE else View.GONE
            cloudUrl = bean?.cloudUrl ?: ""

            // The help button is shown only when no recharge is offered, the role is owner and the
            // device fails the recorder-style test; unlike the earlier check, nvrDevInfo and
            // relatedDeviceInfo are not considered here.
            tvOfflineHelp?.visibility = if (!hasRechargeBean && TextUtils.equals(channelRole, "owner")) {
                if (deviceInfo?.let { device ->
                        when {
                            // 条件 1：只有当 multiView <= 1 时，才检查 NVR 相关逻辑
                            device.multiView > 1 -> false  // 如果 multiView > 1，则不认为是 NVR 设备

                            // 条件 2：如果 category 不为空，检查其是否为 NVR、DVR、HCVR 之一
                            !device.category.isNullOrEmpty() ->
                                arrayOf("NVR", "DVR", "HCVR").contains(device.category)

                            // 条件 3：如果以上条件都不满足，再通过 catalog 判断
                            device.catalog == "NVR" ||
                                    device.catalog == "DVR" ||
                                    device.catalog == "HCVR" ||
                                    device.channelList.size > 1 ||
                                    device.channelNum > 1 ||
                                    device.catalog == "TS" -> true

                            // 如果以上都不满足，则默认认为不是 NVR
                            else -> false
                        }
                    } ?: false
                ) View.GONE else View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * The constructor context is stored as mActivity; later code casts it to Activity and
     * FragmentActivity, so those paths need the view to be created with such a context.
     */
    private fun init(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_channel_item, this)
        findViews()
    }

    private fun isRealStreamNetworkCard(inletName: String?): Boolean {
        // Exact, case-sensitive comparison, and null never matches.
        return "realStreamNetworkCard" == inletName
    }

    private fun isThumbTagChanged(iconImg: ImageView, url: String): Boolean {
        // True when no URL tag is stored yet or the stored tag differs from url, so the first bind
        // always loads.
        return iconImg.getTag(imageUrlTagKey) == null || url != iconImg.getTag(imageUrlTagKey)
    }

    private fun isPasswordTagChanged(iconImg: ImageView, password: String): Boolean {
        // Same rule as isThumbTagChanged for the stored decode key.
        return iconImg.getTag(passwordTagKey) == null || password != iconImg.getTag(passwordTagKey)
    }

    /**
     * Binds the inflated views once and registers this view as the click listener on the toggle,
     * shortcut, help, recharge, content and fold and unfold buttons; message tiles and the text
     * row get their listeners later in updateMessageList.
     */
    private fun findViews() {
        layout = findViewById(R.id.layout)
        iconCard = findViewById(R.id.icon_card)
        content = findViewById(R.id.content)
        coverImg = findViewById(R.id.cover_img)
        coverBg = findViewById(R.id.cover_bg)
        channelTitle = findViewById(R.id.channel_title)
        layoutCameraState = findViewById(R.id.layout_camera_state)
        tvCameraStateLy = findViewById(R.id.tv_camera_state_ly)
        tvCameraStateIv = findViewById(R.id.tv_camera_state_iv)
        cameraStateProgress = findViewById(R.id.camera_state_progress)
        layoutOffline = findViewById(R.id.layout_offline)
        tvOffline = findViewById(R.id.tv_offline)
        tvOfflineHelp = findViewById(R.id.tv_offline_help)
        tvRecharge = findViewById(R.id.tv_recharge)
        tvOfflineTime = findViewById(R.id.tv_offline_time)
        tvLockState = findViewById(R.id.tv_lock_state)
        playBtn = findViewById(R.id.play_btn)
        messageLayout = findViewById(R.id.message_layout)
        messageLayout2 = findViewById(R.id.message_layout2)
        revealLayout = findViewById(R.id.revealLayout)
        clipPathProvider = CircleRevealPath()
        // The reveal layout clips with the CircleRevealPath held in clipPathProvider.
        revealLayout?.setClipPathProvider(clipPathProvider)
        revealLayout?.c(0f, false)
        videoContainer = findViewById(R.id.video_content)
        statusContent = findViewById(R.id.status_content)
        msgFoldBtn = findViewById(R.id.msg_fold_btn)
        msgUnfoldBtn = findViewById(R.id.msg_unfold_btn)
        batteryTipTv = findViewById(R.id.battery_tip_tv)

        layoutCameraState?.setOnClickListener(this)
        tvLockState?.setOnClickListener(this)
        tvOfflineHelp?.setOnClickListener(this)
        tvRecharge?.setOnClickListener(this)
        content?.setOnClickListener(this)

        msgFoldBtn?.setOnClickListener(this)
        msgUnfoldBtn?.setOnClickListener(this)
    }

    /**
     * Loads the channel cover into coverImg. For picType "auto" (ignoring case) the URL is the
     * file manager's preview URL and the cache signature is the stored cover time for that URL, so
     * a new cover time forces a reload past the cache; otherwise picUrl is used with an empty
     * signature. It is also called alone on a cover-refresh event.
     */
    fun loadCoverImage() {
        coverImg?.isClickable = false

        channelInfo?.let { channel ->
            var imageUrl = channel.picUrl
            var imageSignautre = ""
            val isAutoPic = "auto".equals(channel.picType, ignoreCase = true)
            if (isAutoPic) {
                imageUrl = FileManagerHolder.instance.get().getPreviewUrl(channel.deviceId, channel.channelId)
                imageSignautre = "" + PreferenceStore.getInstance().getCoverTime(imageUrl)
            }
            // A decoder is created per call from the media provider with the device id; when no
            // provider exists it is null and is passed as such.
            val imageDecoder = MediaProviders.factory.getMediaAggProvider()?.createPlayer(channel.deviceId, "", null)
            // The account decides which default cover is used for placeholder, error and fallback.
            val defaultAbroadResource = AccountManager.instance.defaultCoverRes()
            val defaultDrawable = ContextCompat.getDrawable(context, defaultAbroadResource)

            val imageOptions = AppContextHolder.getAppContext().imageConfig {
                placeholder(defaultDrawable)
                error(defaultDrawable)
                fallback(defaultDrawable)
                scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
                signature(ObjectSignatureKey(imageSignautre))
                decoder(imageDecoder)
            }

            // Only auto preview images get the extra ImageTransform.
            if (isAutoPic) {
                imageOptions.transform(ImageTransform())
            }

            Logger.instance.log("url: $imageUrl  time: $imageSignautre")
            coverImg?.let { ImageLoader2.load(imageUrl, imageOptions, it) }
        }
    }

    /**
     * Loads an alarm thumbnail into iconImg and skips the load when both the URL tag and the
     * decode-key tag match the previous bind. Without a thumbnail URL it shows the type's alarm
     * icon and stores a null URL tag, so the next non-empty URL always reloads.
     */
    private fun loadMessageThumb(message: UniAlarmMessageInfo, iconImg: ImageView) {
        val thumbUrl = message.thumbUrl
        // Decode key built from the message's product, device and child ids; when a thumbnail URL
        // exists, the key must be non-null or the !! below throws.
        val confusionPicPwd = DeviceNavigator.buildMessageKey(
            message.productId,
            message.deviceId,
            message.childId
        )
        val alarmMessageType = message.alarmMessageType

        if (!TextUtils.isEmpty(thumbUrl)) {
            if (this.isThumbTagChanged(iconImg, thumbUrl!!) || this.isPasswordTagChanged(iconImg, confusionPicPwd!!)) {
                // Tags are written before the asynchronous load starts, so a rebind during the
                // load with the same values does not start a second load.
                iconImg.setTag(imageUrlTagKey, thumbUrl)
                iconImg.setTag(passwordTagKey, confusionPicPwd)
                // The decoder gets the decode key and the device id, in that order.
                val imageDecoder = MediaProviders.factory.getMediaAggProvider()?.createPlayer(confusionPicPwd, message.deviceId, null)
                val imageOptions = DeviceNavigator.imageOptions.buildOptions(imageDecoder)
                imageOptions.transform(ImageRatioTransform(0.618f))
                ImageLoader2.load(thumbUrl, imageOptions, iconImg)
            }
        } else {
            iconImg.setImageResource(DeviceNavigator.getAlarmIcon(alarmMessageType))
            iconImg.setTag(imageUrlTagKey, thumbUrl)
            iconImg.setTag(passwordTagKey, confusionPicPwd)
        }
    }

    /**
     * Sends the lens open or close request and calls back on the repository's callback. On failure
     * it restores the toggle, hides the spinner and shows the message for the response code, or
     * for -1000 when there is no response. On success it restores the toggle, applies the new
     * state, reports it and posts an event so rows of the same device can react.
     */
    private fun requestCloseCamera(productId: String?, deviceId: String?, channelId: String?, closeCamera: Boolean) {
        DeviceHomeRepository().setCameraClosed(productId, deviceId, channelId, closeCamera, object : FailureInterceptor<Void?>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                tvCameraStateLy?.visibility = View.VISIBLE
                cameraStateProgress?.visibility = View.GONE
                ToastUtils.show(ErrorMessages.message(result?.code() ?: -1000))
                return true
            }

            override fun onSuccess(result: HttpResponse<Void?>?) {
                super.onSuccess(result)
                tvCameraStateLy?.visibility = View.VISIBLE
                cameraStateProgress?.visibility = View.GONE
                Logger.instance.log("closeCameraEnable--2:$closeCamera")
                // Qualified with this@ChannelItemView because the call is made from inside the
                // anonymous callback object.
                this@ChannelItemView.setCloseCamera(closeCamera)
                // closeCamera true is reported as "on", meaning the lens cover is on.
                AccountChecker.instance.get().reportCameraState(deviceId, channelId, if (closeCamera) "on" else "off")
                // The channel id is parsed as an integer: null gives 0, and non-numeric text
                // throws NumberFormatException.
                CameraReporter.report(deviceId, channelId?.toInt() ?: 0, closeCamera, false, AppContextHolder.getAppContext())
                // The event carries only the product and device ids, so every row of that device
                // accepts it in onMessageEvent.
                postCameraEvent("change_device_camera_state_action", productId, deviceId)
            }
        })
    }

    /**
     * Draws the lens state: closed shows the dim overlay and selects the toggle; open shows the
     * overlay only for a low-battery device. The selected flag set here is what onClick reads to
     * compute the next request.
     */
    private fun setCloseCamera(closeCameraEnable: Boolean) {
        // 背景样式适配
        if (closeCameraEnable) {
            coverBg?.visibility = View.VISIBLE
            tvCameraStateLy?.isSelected =  true
        } else {
            coverBg?.visibility = if (deviceInfo?.lowBattery ?: false) View.VISIBLE else View.GONE
            tvCameraStateLy?.isSelected =  false
        }
        val drawable = if (closeCameraEnable) {
            // Resources.getDrawable without a theme and setBackgroundDrawable are deprecated
            // framework calls, but they still apply the on or off lens icon as the toggle
            // background.
            resources.getDrawable(R.drawable.home_btn_switch_lenscover_on)
        } else {
            resources.getDrawable(R.drawable.home_btn_switch_lenscover_off)
        }
        tvCameraStateIv?.setBackgroundDrawable(drawable)
    }

    /**
     * Skipped for offline channels. A low-battery device shows the tip, hides the play button and
     * shows the overlay; because update() runs this step last, those changes win over earlier
     * steps.
     */
    private fun updateLowBatteryUi() {
        if (channelInfo != null && channelInfo!!.status == "offline") return

        if (deviceInfo?.lowBattery ?: false) {
            batteryTipTv?.visibility = View.VISIBLE
            if (playBtn != null && ViewUtils.isShown(playBtn)) {
                playBtn?.visibility = View.GONE
            }

            if (coverBg != null && !ViewUtils.isShown(coverBg)) {
                coverBg?.visibility = View.VISIBLE
            }

            // Tip text by type: 0 gives battery_low_doorlock2, 2 gives battery_low_doorlock4, and
            // 1, null or any other value give battery_low_ipcamera. For example, type 2 passes the
            // first two checks, fails the third and takes the doorlock4 branch.
            val lowBatteryType = deviceInfo?.lowBatteryType
            if (lowBatteryType == null || lowBatteryType != 0) {
                if (lowBatteryType ==  null || lowBatteryType != 1) {
                    if (lowBatteryType == null || lowBatteryType != 2) {
                        batteryTipTv?.text = resources.getString(R.string.battery_low_ipcamera)
                    } else {
                        batteryTipTv?.text = resources.getString(R.string.battery_low_doorlock4)
                    }
                } else {
                    batteryTipTv?.text = resources.getString(R.string.battery_low_ipcamera)
                }
            } else {
                batteryTipTv?.text = resources.getString(R.string.battery_low_doorlock2)
            }
        } else {
            // Not low battery only hides the tip; the play button and overlay keep what earlier
            // steps set.
            batteryTipTv?.visibility = View.GONE
        }
    }

    /**
     * Wraps the ids in a Bundle under "device_id" and "product_id", the keys onMessageEvent reads,
     * and posts the event on the default EventBus.
     */
    private fun postCameraEvent(eventCode: String, productId: String?, deviceId: String?) {
        var event = BusinessEvent(eventCode)
        var bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("product_id", productId)
        event.setBundle(bundle)
        EventBus.getDefault().post(event)
    }

    /**
     * Handler for the msg4 tile. All five message handlers share this shape: a fast double tap is
     * only tracked; otherwise HomeDeviceHelper.handleMessageClick decides, and on true the message
     * is removed from the shared list, its tile is hidden and the new count goes into a panel tag.
     * Tracking runs in both branches.
     */
    @SensorsDataInstrumented
    private fun onMessageARemoveClick(messageInfo: UniAlarmMessageInfo, msg_container: View, view: View){
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        } else {
            if (HomeDeviceHelper.handleMessageClick(deviceInfo, channelInfo, messageInfo, mActivity, mHolder, mAdapter, mGroupId)) {
                messageList?.remove(messageInfo)
                // GONE collapses the tile, and the count is stored on the second panel's tag,
                // which owns this tile.
                msg_container.visibility = View.GONE
                messageLayout2?.tag = messageList?.size
                Logger.instance.log("mMessageList.size() " + messageList?.size)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Handler for the text-mode row. Besides the common steps it asks the adapter to refresh this
     * item position, so the row is rebound with the shortened list.
     */
    @SensorsDataInstrumented
    private fun onMessageBRemoveClick(messageInfo: UniAlarmMessageInfo, msg1_container: View, view: View){
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        } else {
            if (HomeDeviceHelper.handleMessageClick(deviceInfo, channelInfo, messageInfo, mActivity, mHolder, mAdapter, mGroupId)) {
                messageList?.remove(messageInfo)
                // INVISIBLE keeps the tile's space, so the layout of the remaining tiles does not
                // shift.
                msg1_container.visibility = View.INVISIBLE
                messageLayout?.tag = messageList?.size
                Logger.instance.log("mMessageList.size() " + messageList?.size)
                mAdapter?.refreshNotifyItemChanged(mItemPosition)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Handler for the msg1 tile: it updates the first panel's tag and also hides the get-more
     * link, since fewer messages remain.
     */
    @SensorsDataInstrumented
    private fun onMessageCRemoveClick(messageInfo: UniAlarmMessageInfo, msg_container: View, get_more_tv: View, view: View){
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        } else {
            if (HomeDeviceHelper.handleMessageClick(deviceInfo, channelInfo, messageInfo, mActivity, mHolder, mAdapter, mGroupId)) {
                messageList?.remove(messageInfo)
                msg_container.visibility = View.INVISIBLE
                messageLayout?.tag = messageList?.size
                Logger.instance.log("mMessageList.size() " + messageList?.size)
                get_more_tv.visibility = View.INVISIBLE
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Handler for the msg2 tile; its steps are the same as onMessageCRemoveClick's, for the second
     * slot of the first panel.
     */
    @SensorsDataInstrumented
    private fun onMessageDRemoveClick(messageInfo: UniAlarmMessageInfo, msg_container: View, get_more_tv: View, view: View){
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        } else {
            if (HomeDeviceHelper.handleMessageClick(deviceInfo, channelInfo, messageInfo, mActivity, mHolder, mAdapter, mGroupId)) {
                messageList?.remove(messageInfo)
                msg_container.visibility = View.INVISIBLE
                messageLayout?.tag = messageList?.size
                Logger.instance.log("mMessageList.size() " + messageList?.size)
                get_more_tv.visibility = View.INVISIBLE
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Handler for the msg3 tile; like onMessageARemoveClick it collapses the tile with GONE and
     * stores the count on the second panel's tag.
     */
    @SensorsDataInstrumented
    private fun onMessageERemoveClick(messageInfo: UniAlarmMessageInfo, msg_container: View, view: View){
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        } else {
            if (HomeDeviceHelper.handleMessageClick(deviceInfo, channelInfo, messageInfo, mActivity, mHolder, mAdapter, mGroupId)) {
                messageList?.remove(messageInfo)
                msg_container.visibility = View.GONE
                messageLayout2?.tag = messageList?.size
                Logger.instance.log("mMessageList.size() " + messageList?.size)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Draws the alarm messages in one of three ways: a single text row when HomeSettings is
     * supported and in characters mode, thumbnail tiles when supported in another mode, and only
     * the panel switch when unsupported. In each case the adapter state 1 for this row switches
     * the row to the message view and hides the play button.
     */
    private fun updateMessageList(){
        if (mEntity is ChannelLargeItemEntity) {
            messageList = (mEntity as ChannelLargeItemEntity).mMessageList
        }

        // Views are looked up on each call, and each call sets their click listeners again.
        val msg1_container = findViewById<View>(R.id.msg1_container)
        val msg2_container = findViewById<View>(R.id.msg2_container)
        val msg3_container = findViewById<View>(R.id.msg3_container)
        val msg4_container = findViewById<View>(R.id.msg4_container)
        val get_more_tv = findViewById<View>(R.id.get_more_tv)
        val icon_iv1 = findViewById<ImageView>(R.id.icon_view1)
        val icon_iv2 = findViewById<ImageView>(R.id.icon_view2)
        val icon_iv3 = findViewById<ImageView>(R.id.icon_view3)
        val icon_iv4 = findViewById<ImageView>(R.id.icon_view4)
        val msg1_time = findViewById<TextView>(R.id.msg_time1)
        val msg2_time = findViewById<TextView>(R.id.msg_time2)
        val msg3_time = findViewById<TextView>(R.id.msg_time3)
        val msg4_time = findViewById<TextView>(R.id.msg_time4)
        val space = findViewById<Space>(R.id.space)
        val continue_live_preview_tv = findViewById<TextView>(R.id.continue_live_preview_tv)
        val all_message_tv = findViewById<TextView>(R.id.all_message_tv)
        val text_msg_tv = findViewById<TextView>(R.id.text_msg_tv)
        val text_msg_layout = findViewById<ViewGroup>(R.id.text_msg_layout)

        continue_live_preview_tv.setOnClickListener(this)
        all_message_tv.setOnClickListener(this)
        get_more_tv.setOnClickListener(this)

        // Everything starts hidden so that a shorter list than in the last bind leaves no stale
        // tiles or text.
        msg1_container.visibility = View.GONE
        msg2_container.visibility = View.GONE
        msgFoldBtn?.visibility = View.GONE
        get_more_tv.visibility = View.GONE
        text_msg_layout?.visibility = View.GONE
        text_msg_layout?.setOnClickListener(null)
        text_msg_tv?.text = ""

        if (HomeSettings.isSupported()) {
            if (HomeSettings.msgMode == HomeMsgMode.CHARACTERS_MODE.homeMsgModeType) {
                messageList?.let {
                    if (it.isNotEmpty()) {
                        if (it.size > 0) {
                            text_msg_layout?.visibility = View.VISIBLE
                            // Only the first message is shown as "time  title"; an empty title
                            // falls back to the unknown-alarm string. Tapping the row runs
                            // onMessageBRemoveClick with that message.
                            val messageInfo = it[0]
                            // 设置时间和标题
                            val time =
                                HomeDeviceHelper.formatTimeText(messageInfo.time)
                            val textString =
                                if (TextUtils.isEmpty(messageInfo.title)) resources.getString(R.string.message_msgtype_unknownalarm) else messageInfo.title
                            text_msg_tv?.text = "$time  $textString"
                            text_msg_layout?.setOnClickListener { view ->
                                onMessageBRemoveClick(messageInfo, msg1_container, view)
                            }
                        } else {
                            text_msg_tv?.visibility = View.GONE
                        }
                    }
                }
                if (mEntity is ChannelLargeItemEntity) {
                    val channelEntity = mEntity as ChannelLargeItemEntity
                    // State key is "deviceId&childId&productId", for example "D1&0&P1"; it must
                    // match the key onMessageEvent writes. The !! requires an adapter for large
                    // channel entities.
                    val status =
                        mAdapter!!.getItemStateMap()[channelEntity.deviceId + "&" + channelEntity.childId + "&" + channelEntity.productId] as Int?
                    if (status != null && status == 1) {
                        statusContent?.visibility = View.VISIBLE
                        playBtn?.visibility = View.GONE
                        layoutOffline?.visibility = View.GONE
                        messageLayout?.visibility = View.VISIBLE
                        messageLayout2?.visibility = if (!AccountManager.instance.isLimited()) View.VISIBLE else View.GONE
                        findViewById<Space>(R.id.space).visibility = View.GONE
                        msg3_container?.visibility = View.GONE
                        msg4_container?.visibility = View.GONE
                        text_msg_layout?.visibility = View.GONE
                    } else {
                        statusContent?.visibility = View.VISIBLE
                        // Otherwise play and offline follow the channel status, with a null
                        // channelInfo counted as offline; both panels are hidden and the text row
                        // shows only when messages exist.
                        playBtn?.visibility =
                            if (channelInfo != null && channelInfo!!.status != "offline") View.VISIBLE else View.GONE
                        layoutOffline?.visibility = if (channelInfo != null && channelInfo!!.status != "offline") View.GONE else View.VISIBLE
                        messageLayout?.visibility = View.GONE
                        messageLayout2?.visibility = View.GONE
                        if (text_msg_layout != null) {
                            text_msg_layout.visibility =
                                if (messageList != null && !messageList!!.isEmpty())
                                    View.VISIBLE else View.GONE
                        }
                    }
                }
            } else {
                // First panel: tile 1 shows message 0, and tile 2 shows message 1 or turns
                // INVISIBLE when there is only one. For example, one message shows tile 1 only,
                // with tag 1 and no get-more link; three messages show both tiles, tag 3 and the
                // link.
                if (messageList != null && !messageList!!.isEmpty()) {
                    msg1_container.visibility = View.VISIBLE
                    val msg1AlarmTypeSize = messageList!!.size
                    messageLayout?.tag = messageList?.size
                    Logger.instance.log("mMessageList.size() " + messageList?.size)
                    if (msg1AlarmTypeSize > 0) {
                        msg1_container.visibility = View.VISIBLE
                        val msg1AlarmMessageInfo = messageList!![0]
                        loadMessageThumb(msg1AlarmMessageInfo, icon_iv1!!)
                        msg1_time.text =
                            HomeDeviceHelper.formatTimeText(msg1AlarmMessageInfo.time)
                        msg1_container.setOnClickListener(View.OnClickListener { v ->
                            onMessageCRemoveClick(msg1AlarmMessageInfo, msg1_container, get_more_tv, v)
                        }
                        )
                        if (msg1AlarmTypeSize > 1) {
                            msg2_container.visibility = View.VISIBLE
                            val msg2AlarmMessageInfo = messageList!![1]
                            loadMessageThumb(msg2AlarmMessageInfo, icon_iv2!!)
                            msg2_time.text = HomeDeviceHelper.formatTimeText(msg2AlarmMessageInfo.time)
                            msg2_container.setOnClickListener(View.OnClickListener { v ->
                                onMessageDRemoveClick(msg2AlarmMessageInfo, msg2_container, get_more_tv, v)
                            }
                            )
                        } else {
                            msg2_container.visibility = View.INVISIBLE
                        }
                    } else {
                        msg1_container.visibility = View.GONE
                    }
                    // get-more appears from two messages up, because at most two are drawn.
                    if (msg1AlarmTypeSize >= 2) {
                        get_more_tv.visibility = View.VISIBLE
                    } else {
                        get_more_tv.visibility = View.GONE
                    }
                } else {
                    // An empty or null list stores 0 so that the panel tag never keeps an old
                    // count.
                    messageLayout?.tag = 0
                    get_more_tv.visibility = View.GONE
                    Logger.instance.log("mMessageList.size() 0")
                }
                // Second panel repeats messages 0 and 1 in tiles 3 and 4; unlike tile 2, tile 4
                // collapses with GONE when there is only one message.
                if (messageList != null && !messageList!!.isEmpty()) {
                    msg3_container.visibility = View.VISIBLE
                    val msg2AlarmTypeSize = messageList!!.size
                    messageLayout2?.tag = messageList?.size
                    Logger.instance.log("mMessageList.size() " + messageList?.size)
                    if (msg2AlarmTypeSize > 0) {
                        msg3_container.visibility = View.VISIBLE
                        val msg3AlarmMessageInfo = messageList!![0]
                        loadMessageThumb(msg3AlarmMessageInfo, icon_iv3!!)
                        msg3_time.text =
                            HomeDeviceHelper.formatTimeText(msg3AlarmMessageInfo.time)
                        msg3_container.setOnClickListener { v ->
                            onMessageERemoveClick(msg3AlarmMessageInfo, msg3_container, v)
                        }
                        if (msg2AlarmTypeSize > 1) {
                            msg4_container.visibility = View.VISIBLE
                            val msg4AlarmMessageInfo = messageList!![1]
                            loadMessageThumb(msg4AlarmMessageInfo, icon_iv4!!)
                            msg4_time.text =
                                HomeDeviceHelper.formatTimeText(msg4AlarmMessageInfo.time)
                            msg4_container.setOnClickListener(View.OnClickListener { v ->
                                onMessageARemoveClick(msg4AlarmMessageInfo, msg4_container, v)
                            }
                            )
                        } else {
                            msg4_container.visibility = View.GONE
                        }
                    } else {
                        msg3_container.visibility = View.GONE
                    }
                } else {
                    msg3_container.visibility = View.GONE
                    msg4_container.visibility = View.GONE
                }
                // The spacer is kept only while at least one tile of the second panel is visible.
                if (msg3_container.visibility == View.GONE && msg4_container.visibility == View.GONE) {
                    space.visibility = View.GONE
                } else {
                    space.visibility = View.VISIBLE
                }

                if (mEntity is ChannelLargeItemEntity) {
                    val channelEntity = mEntity as ChannelLargeItemEntity
                    val status = mAdapter!!.getItemStateMap()[channelEntity.deviceId + "&" + channelEntity.childId + "&" + channelEntity.productId] as Int?
                    if (status != null && status == 1) {
                        statusContent?.visibility = View.VISIBLE
                        playBtn?.visibility = View.GONE
                        layoutOffline?.visibility = View.GONE
                        messageLayout?.visibility = View.GONE
                        messageLayout2?.visibility = if (!AccountManager.instance.isLimited()) View.VISIBLE else View.GONE
                    } else {
                        statusContent?.visibility = View.VISIBLE
                        playBtn?.visibility = if (channelInfo != null && channelInfo!!.status != "offline") View.VISIBLE else View.GONE
                        layoutOffline?.visibility = if (channelInfo != null && channelInfo!!.status != "offline") View.GONE else View.VISIBLE
                        messageLayout?.visibility = if (!AccountManager.instance.isLimited()) View.VISIBLE else View.GONE
                        messageLayout2?.visibility = View.GONE
                    }
                }
            }
        } else {
            // Without HomeSettings support no tile is filled by this call; only the same
            // state-based switching of panels, play and offline is applied.
            if (mEntity is ChannelLargeItemEntity) {
                val channelEntity = mEntity as ChannelLargeItemEntity
                val status = mAdapter!!.getItemStateMap()[channelEntity.deviceId + "&" + channelEntity.childId + "&" + channelEntity.productId] as Int?
                if (status != null && status == 1) {
                    statusContent?.visibility = View.VISIBLE
                    playBtn?.visibility = View.GONE
                    layoutOffline?.visibility = View.GONE
                    messageLayout?.visibility = View.VISIBLE
                    messageLayout2?.visibility = if (AccountManager.instance.isLimited()) View.GONE else View.VISIBLE
                    findViewById<Space>(R.id.space).visibility = View.GONE
                    msg3_container?.visibility = View.GONE
                    msg4_container?.visibility = View.GONE
                } else {
                    statusContent?.visibility = View.VISIBLE
                    playBtn?.visibility = if (channelInfo != null && channelInfo!!.status != "offline") View.VISIBLE else View.GONE
                    layoutOffline?.visibility = if (channelInfo != null && channelInfo!!.status != "offline") View.GONE else View.VISIBLE
                    messageLayout?.visibility = View.GONE
                    messageLayout2?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * An app-upgrade flag of 1 opens the update dialog instead; otherwise the alarm list opens for
     * this child entity, anchored at the first message's time, or at the current time when the
     * list is empty.
     */
    private fun onGetMoreClicked(){
        if (deviceInfo != null && deviceInfo!!.clientUpgradeFlag == 1) {
            HomeDeviceHelper.showUpdateAppDialog(mActivity as FragmentActivity)
        } else {
            if (mEntity is ChildItemEntity && mEntity != null) {
                val item = mEntity as ChildItemEntity
                val channelUuid = item.childId
                val deviceUuid = item.deviceId
                val productId = item.productId
                if ((messageList?.size ?: 0) > 0 && messageList?.get(0) != null) {
                    val firstMessage = messageList?.get(0)
                    DeviceNavigator.openAlarmMessageList(channelUuid, deviceUuid, productId, firstMessage!!.time)
                } else {
                    DeviceNavigator.openAlarmMessageList(channelUuid, deviceUuid, productId, Date().time)
                }
            }
        }
    }

    /**
     * Refreshes the cached channel, device and shortcut for a ChildItemEntity; any other entity
     * leaves the three fields as they were. The device lookup is scoped to mGroupId.
     */
    fun updateChannelInfo() {
        when (mEntity) {
            is ChildItemEntity -> {
                val childItem = mEntity as ChildItemEntity
                channelInfo = HomeDeviceRepository.getChannelById(childItem.productId, childItem.deviceId, childItem.childId)
                deviceInfo = HomeDeviceRepository.getHomeDeviceByFamily(mGroupId, childItem.productId, childItem.deviceId)

                // 优先取设备的 "inner" 快捷入口，其次取通道的
                shortCut = deviceInfo?.shortcuts?.find { it.showModel == "inner" } ?: channelInfo?.shortcuts?.find { it.showModel == "inner" }
            }
        }
    }

    /**
     * Full rebind; the order matters because later steps overwrite visibility set earlier. It is
     * also run on a close-camera event for this device.
     */
    override fun update() {

        updateChannelInfo()

        // Sizing needs deviceInfo, so it has to follow updateChannelInfo.
        updateLayoutSizes()

        // The reset to the idle look has to come before the steps that add overlays.
        updateBigModeLayout()

        loadCoverImage()

        updateOfflineState()

        // The offline step runs first so that setCloseCamera can override its overlay for online
        // channels.
        updateCameraState()

        updateChannelTitle()

        updateShortcutIcon()

        // For large channel entities this re-sets playBtn and layoutOffline, overriding what the
        // offline and reset steps decided.
        updateMessageList()

        // Runs last so that a low battery hides the play button even after updateMessageList has
        // shown it.
        updateLowBatteryUi()

        // Needs mActivity to be an Activity; it runs only when device data was found.
        deviceInfo?.let { HomeDeviceHelper.onDeviceViewClick(mActivity as Activity, content, it.deviceId) }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (ScreenUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v.id == R.id.tv_lock_state) {
            // Runs the shortcut's action; a null shortCut passes a null action to ActionHelper.
            ActionHelper.doAction(mActivity as Activity?, shortCut?.action)
        } else if (v.id == R.id.tv_recharge) {
            ActionHelper.doAction(mActivity as Activity?, cloudUrl)
        } else if (v.id == R.id.tv_offline_help) {
            // Opens the unbind dialog with a no-op callback; a null device id is passed as "".
            val entity = mEntity
            if (entity != null && entity is ChildItemEntity) {
                AppApi.get().showUnbindDialog(
                    entity.productId, entity.deviceId ?: "", entity.childId.toString(), mActivity as FragmentActivity) {
                }
            }
        } else if (v.id == R.id.layout_camera_state) {
            // The requested state is the inverse of the current selection: a selected (closed)
            // toggle requests open. A null toggle requests false.
            val isEnabled: Boolean = tvCameraStateLy != null && !tvCameraStateLy!!.isSelected

            // 更新 UI：隐藏摄像头状态按钮，显示进度条
            tvCameraStateLy?.visibility = View.GONE
            cameraStateProgress?.visibility = View.VISIBLE

            // 检查设备信息和通道信息是否有效
            if (mActivity != null && deviceInfo != null && channelInfo != null) {
                requestCloseCamera(
                    deviceInfo!!.productId,
                    deviceInfo!!.deviceId,
                    channelInfo!!.channelId,
                    isEnabled
                )
            }
        } else if (v.id == R.id.content) {
            // Logs the device id twice under the channel label; the navigation itself uses
            // deviceInfo and channelInfo.
            Logger.instance.log("gotoPreview, channelUuid == " + deviceInfo?.deviceId + "  , channelUuid == " + channelInfo?.deviceId)
            DeviceNavigator.openLivePreview(mActivity as FragmentActivity, deviceInfo, channelInfo)
        } else if (v.id == R.id.msg_unfold_btn) {
            // Unfolding shows the panel first and then slides it in from the right.
            messageLayout!!.visibility = View.VISIBLE
            msgUnfoldBtn!!.visibility = View.GONE
            msgFoldBtn!!.visibility = View.VISIBLE

            // 展开动画
            YoYo.with(Techniques.FadeInRight)
                .interpolate(AccelerateDecelerateInterpolator())
                .playOn(messageLayout)

        } else if (v.id == R.id.msg_fold_btn) {
            // Folding hides the panel only in onEnd, after the 500 ms fade-out, so it stays
            // visible while it fades.
            msgFoldBtn!!.visibility = View.GONE
            msgUnfoldBtn!!.visibility = View.VISIBLE

            // 收起动画
            YoYo.with(Techniques.FadeOutRight)
                .duration(500)
                .interpolate(AccelerateDecelerateInterpolator())
                .onEnd { anim: Animator? ->

                    messageLayout!!.visibility = View.GONE

                }
                .playOn(messageLayout)
        } else if (v.id == R.id.get_more_tv) {
            // The get-more link and the all-messages button lead to the same alarm-list
            // navigation.
            onGetMoreClicked()
        } else if (v.id == R.id.continue_live_preview_tv) {
            DeviceNavigator.openLivePreview(mActivity as FragmentActivity, deviceInfo, channelInfo)
        } else if (v.id == R.id.all_message_tv) {
            onGetMoreClicked()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregistration in onDetachedFromWindow, so a detached row stops
        // receiving events.
        registerEventBus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The job is cancelled before unregistering from events.
        job?.cancel()
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        if (mEntity !is ChildItemEntity) {
            return
        }
        val childItem = mEntity as ChildItemEntity
        if (event is BusinessEvent) {
            val busEvent = event

            val eventName = busEvent.eventName
            val bundle = busEvent.bundle
            // getString with a default returns "" for a missing key, and a missing bundle gives
            // null; either way a mismatch with the entity's ids ends the handling.
            val productId = bundle?.getString("product_id", "")
            val deviceId = bundle?.getString("device_id", "")

            if (childItem.productId != productId || childItem.deviceId != deviceId) {
                return
            }
            Logger.instance.log("onMessageEvent: $event")
            if (BusinessEvent.EVENT_REFRESH_COVER == eventName) {
                loadCoverImage()
                return
            } else if (BusinessEvent.EVENT_CLOSE_CAMERA == eventName) {
                Logger.instance.log("closeCameraEnable--3")
                update()
                return
            }

            if (TextUtils.equals(busEvent.eventName, PrefKeys.CHANGE_CAMERA_STATE_ACTION)) {
                val args = busEvent.bundle
                // The product id is read here but not used; matching relies on the device and
                // channel ids.
                args.getString("product_id")
                val cameraDeviceId = args.getString("device_id")
                val cameraChannelUuid = args.getString("channel_id")

                if (null != mEntity && mEntity is ChannelLargeItemEntity) {
                    val channelUuid = (mEntity as ChannelLargeItemEntity).childId
                    val productId_ = (mEntity as ChannelLargeItemEntity).productId
                    val deviceId_ = (mEntity as ChannelLargeItemEntity).deviceId
                    if (TextUtils.equals(channelUuid, cameraChannelUuid) && TextUtils.equals(
                            cameraDeviceId,
                            deviceId_
                        )
                    ) {
                        // Writes state 1 under the same "deviceId&childId&productId" key that
                        // updateMessageList reads, then redraws so the row switches to the second
                        // message panel.
                        mAdapter!!.getItemStateMap()["$deviceId_&$channelUuid&$productId_"] = 1
                        updateMessageList()
                    }
                }
            }
        }
    }

    /**
     * Getter and setter for content; setMContent only swaps the reference, without attaching this
     * view as click listener or resizing the new view before the next update().
     */
    fun getMContent(): ViewGroup? {
        return content
    }

    fun setMContent(x1: ViewGroup?) {
        this.content = x1
    }

    /**
     * Constructor context stored by init, and cast to Activity or FragmentActivity where needed;
     * the fields below are filled by the host before update().
     */
    var mActivity: Context? = null
    override var mAdapter: HomeListItemAdapter?= null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0

    /**
     * -1 until the host sets a group; used for the device lookup and passed to the message-click
     * and title helpers.
     */
    override var mGroupId: Long = -1L

    companion object {
        private val TAG = ChannelItemView::class.java.simpleName
    }
}
