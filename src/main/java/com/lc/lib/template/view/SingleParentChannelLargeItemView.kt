/*
 * Renders one home-list card for a single camera channel in large mode. The card has a 16:9 cover
 * with a play button, overlays for offline, closed camera and low battery, a title row, and the
 * latest alarm message. refresh() drives everything: bindEntity looks up channel and device info
 * for the bound SingleParentChannelItemEntity, then each update step sets the visibility of the
 * shared overlay views in a fixed order, with later steps overriding earlier ones. onClick handles
 * taps, and in the adapter's edit mode a tap toggles selection instead of navigating. While
 * attached to a window the view listens on the event bus and re-runs refresh, the cover load or
 * the message update when an event names its product and device.
 */
package com.lc.lib.template.view

import ui.ViewUtils

import app.host.AnalyticsReporter
import logging.Logger
import app.host.RecordProvider

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseViewHolder
import com.jem.easyreveal.layouts.EasyRevealLinearLayout
import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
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
import com.lc.lib.helper.HomeSettings
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.template.entity.SingleParentChannelItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.lc.message.bean.HomeSummaryElement
import com.lc.message.bean.UniAlarmMessageInfo
import com.lihang.ShadowLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import contract.HomeItemContract

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

import storage.PreferenceStore

import dispatcher.DispatchManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import screen.ScreenUtils

import dateutil.DateUtils

import app.home.HomeDeviceRepository
import app.mediaprovider.MediaProviders
import app.mine.filemanager.FileManagerHolder
import app.reveal.shape.CircleRevealPath
import app.host.AccountManager
import appcontext.AppContextHolder
import media.ImageDecoder
import keys.PrefKeys
import event.BaseEvent
import com.mm.android.business.event.BusinessEvent
import signature.ObjectSignatureKey
import transform.ImageTransform
import tags.ViewTags
import app.api.AppApi

/**
 * Implements HomeItemContract so the list adapter can bind it like other home items; the nullable
 * view fields below are filled once by shadowLayoutSetup after inflation and are read by every
 * update step.
 */
class SingleParentChannelLargeItemView : LinearLayout, View.OnClickListener, HomeItemContract {





    private var coverImage //直播大封面
            : ImageView? = null
    private var coverBg //直播大封面背景颜色
            : View? = null
    private var layoutOffline: View? = null
    private var tvOffline: TextView? = null
    private var tvOfflineTime: TextView? = null
    private var tvOfflineHelp: TextView? = null
    private var tvRecharge: TextView? = null
    private var playButton //播放、暂停按钮
            : ImageView? = null
    private var tvPrivacyTip: TextView? = null
    private var layoutShadow //弥散阴影布局
            : ShadowLayout? = null
    private var iconCard //图标容器
            : ShadowLayout? = null
    private var statusContent: View? = null
    private var revealLayout //直播动画按钮的等效视图
            : EasyRevealLinearLayout? = null
    /**
     * Public; updatePlayState tags it as not playing and removes its child views when the camera
     * is closed and something is attached.
     */
    var videoContainer //播放器等效布局
            : ViewGroup? = null
    private var batteryTipTv: TextView? = null
    /**
     * Reloaded from the entity on every updateMessage; the message click handler removes the
     * handled entry from it before asking the adapter to redraw this item.
     */
    private var messageList: MutableList<UniAlarmMessageInfo>? = null
    private var summaryElement: HomeSummaryElement? = null
    /**
     * Recharge target; it is set only when a shown network-card inlet is found, and the
     * tv_recharge click opens it.
     */
    private var cloudUrl = ""
    /**
     * Set by updateCloseCamera from the channel's closeCamera property and read by
     * updatePlayButton.
     */
    private var closeCameraEnabled = false

    /**
     * Every constructor funnels into init, so the layout is inflated and the views are looked up
     * whichever way the view is created.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Shows the offline overlay and fills in the offline time, help link and recharge link. It
     * first hides coverBg and layoutOffline, so a recycled card that was offline is cleared once
     * the channel is back online.
     */
    private fun updateOfflineView() {
        coverBg?.visibility = GONE
        layoutOffline?.visibility = GONE
        // Returns only for a known channel whose status is not "offline"; when channelInfo is null
        // the early return is skipped and the overlay is still shown.
        if (null != channelInfo && "offline" != channelInfo!!.status) {
            return
        }
        //todo 直接走离线逻辑
        tvOffline?.text = resources.getString(R.string.common_offline)
        coverBg?.visibility = VISIBLE
        layoutOffline?.visibility = VISIBLE
        playButton?.visibility = GONE
        // Starts from the device's offline time and may be replaced by the channel's own time just
        // below.
        var offlineTime = deviceInfo?.lastOffLineTime
        if (null != channelInfo) {
            val cachedDeviceInfo = AnalyticsReporter.getProvider().getDeviceInfo(
                channelInfo!!.productId,
                channelInfo!!.deviceId
            )
            if (null != cachedDeviceInfo) {
                // A cached device with multiView at most 1 and more than one channel uses the
                // channel's own offline time; a null channel time becomes "" and so hides the time
                // row further down.
                if (cachedDeviceInfo.multiView <= 1 && cachedDeviceInfo.channelNum > 1) {
                    offlineTime =
                        if (null != channelInfo) channelInfo!!.lastOffLineTime ?: "" else ""
                }
            }
        }
        // Recharge is hidden by default and is shown only by the network-card branch below.
        tvRecharge?.visibility = GONE
        val cacheManager = BasicInfoCacheManager
        // Role of the current account for this channel; only "owner" can get the help link.
        val channelRole: String? =
            cacheManager.getChannelRole(
                channelInfo?.productId,
                channelInfo?.deviceId,
                channelInfo?.channelId.toString()
            )
        if (TextUtils.equals(channelRole, "owner")) {
            // NVR-like test, repeated in updateLayout: multiView above 1 gives false, and a
            // non-empty category must be NVR, DVR or HCVR. Otherwise a catalog of NVR, DVR, HCVR
            // or TS, or more than one channel, counts. Example: empty category, catalog IPC and
            // channelNum 4 gives true.
            var isNvrOrDvr = false
            if (null != deviceInfo) {
                if (deviceInfo!!.multiView <= 1) {
                    if (!TextUtils.isEmpty(deviceInfo!!.category)) {
                        isNvrOrDvr = arrayOf("NVR", "DVR", "HCVR")
                            .contains(deviceInfo!!.category)
                    } else {
                        isNvrOrDvr = "NVR" == deviceInfo!!.catalog ||
                                "DVR" == deviceInfo!!.catalog ||
                                "HCVR" == deviceInfo!!.catalog ||
                                deviceInfo!!.channelList.size > 1 ||
                                deviceInfo!!.channelNum > 1 ||
                                "TS" == deviceInfo!!.catalog
                    }
                }
            }
            if (isNvrOrDvr) {
                tvOfflineHelp?.visibility = GONE
            } else {
                // Devices linked to an NVR or to another related device also get no help link.
                if (null != deviceInfo?.nvrDevInfo || null != deviceInfo?.relatedDeviceInfo) {
                    tvOfflineHelp?.visibility = GONE
                } else {
                    tvOfflineHelp?.visibility = VISIBLE
                }
            }
        } else {
            tvOfflineHelp?.visibility = GONE
        }
        // The time row is hidden in simple mode or when no time is known.
        if (!TextUtils.isEmpty(offlineTime) && !DeviceNavigator.isSimpleMode()) {
            tvOfflineTime?.visibility = VISIBLE
            tvOfflineTime?.text = DateUtils.formatTime(offlineTime)
        } else {
            tvOfflineTime?.visibility = GONE
        }
        // The network-card branch replaces the generic offline text when the channel's basic info
        // carries a shown inlet.
        val basicChannel = cacheManager.getBasicChannel(
            channelInfo?.productId, channelInfo?.deviceId,
            channelInfo?.channelId
        )
        if (null != basicChannel) {
            val vasInlets = basicChannel!!.vasInlet
            var inletItem: VasInlet? = null
            if (null != vasInlets) {
                // Each shown inlet named realStreamNetworkCard overwrites inletItem, so the last
                // such inlet in the list wins.
                for (item in vasInlets) {
                    if (isNetworkCardInlet(item.inletName)) {
                        if (item.show) {
                            inletItem = item
                        }
                    }
                }
            }
            var rechargeVisible = false
            val extInfos = basicChannel!!.devExtInfoList
            if (null != extInfos) {
                // Any ext info with strategy networkCardStrategy and canPay true enables the
                // recharge link.
                for (it in extInfos) {
                    if ("networkCardStrategy" == it.strategyType && true == it.canPay) {
                        rechargeVisible = true
                    }
                }
            }
            if (null != inletItem) {
                if (inletItem.show) {
                    tvOffline?.text = inletItem.desc
                    if (!TextUtils.isEmpty(offlineTime)) {
                        // Here the time gets the offline_time label as a prefix before the
                        // formatted time; the row's visibility stays as set above.
                        tvOfflineTime?.text =
                            (resources.getString(R.string.offline_time)
                                    + DateUtils.formatTime(offlineTime))
                    }
                    tvRecharge?.visibility = if (rechargeVisible) VISIBLE else GONE
                    cloudUrl = inletItem.cloudUrl ?: ""
                    // The help link shows only when recharge is hidden, the role is owner and the
                    // device is not NVR-like; nvrDevInfo and relatedDeviceInfo are not consulted
                    // in this branch.
                    tvOfflineHelp?.visibility = if (!rechargeVisible && TextUtils.equals(
                            channelRole,
                            "owner"
                        )
                    ) {
                        var isNvrOrDvr = false
                        if (null != deviceInfo) {
                            if (deviceInfo!!.multiView <= 1) {
                                if (!TextUtils.isEmpty(deviceInfo!!.category)) {
                                    isNvrOrDvr = arrayOf("NVR", "DVR", "HCVR")
                                        .contains(deviceInfo!!.category)
                                } else {
                                    isNvrOrDvr = "NVR" == deviceInfo!!.catalog ||
                                            "DVR" == deviceInfo!!.catalog ||
                                            "HCVR" == deviceInfo!!.catalog ||
                                            deviceInfo!!.channelList.size > 1 ||
                                            deviceInfo!!.channelNum > 1 ||
                                            "TS" == deviceInfo!!.catalog
                                }
                            }
                        }
                        if (isNvrOrDvr) {
                            GONE
                        } else {
                            VISIBLE
                        }
                    } else {
                        GONE
                    }
                }
            }
        }
    }


    /**
     * Title row; bindEntity binds it and hides it for single-channel ARC devices.
     */
    private var channelTitle: ChannelChildTitle? = null
    private var checkboxSelected: ImageView? = null

    /**
     * Action slots share this view's onClick, which has no branch for their ids, so outside edit
     * mode a tap on them only records the click.
     */
    private var actionItem1: View? = null
    private var actionItem2: View? = null
    private var actionItem3: View? = null

    /**
     * Asks the dispatch registered for mGroupId to auto-play this product, device and child;
     * nothing happens if the entity has another type or no dispatch exists for the group.
     */
    private fun registerEventBusBlock() {
        if (mEntity is SingleParentChannelItemEntity) {
            val singleParentEntity = mEntity as SingleParentChannelItemEntity
            val dispatch = DispatchManager.instance.getDispatch(mGroupId)
            dispatch?.autoPlay(
                singleParentEntity.getProductId(),
                singleParentEntity.getDeviceId(),
                singleParentEntity.getChildId()
            )
        }
    }


    /**
     * Cover area; updateLayout resizes it to 16:9 and a tap on it opens the preview.
     */
    var mContent: ViewGroup? = null

    /**
     * mActivity keeps the constructing context, and later clicks cast it to Activity or
     * FragmentActivity, so those paths need the view to be created with such a context.
     */
    private fun init(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_single_channel_large_item, this)

        initViews()
    }

    private var shortCut: ShortCut? = null



    /**
     * Runs only in the adapter's edit mode; it replaces the listeners on the title row's shortcut
     * children and more-options button so that any tap toggles this card's selection instead of
     * running the shortcut.
     */
    private fun bindShortcutClicks() {
        if (mAdapter?.isEditMode() != true) {
            return
        }
        val title = channelTitle ?: return
        val listener = OnClickListener { v ->
            if (!ScreenUtils.isFastClick()) {
                refreshAdapterItem()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        val shortcutLayout = title.findViewById<ViewGroup>(R.id.shortcut_layout)
        if (null != shortcutLayout) {
            val childCount = shortcutLayout!!.childCount
            for (i in 0 until childCount) {
                shortcutLayout!!.getChildAt(i).setOnClickListener(listener)
            }
        }
        val more = title.findViewById<View>(R.id.more_options_img)
        if (null != more) {
            more!!.setOnClickListener(listener)
        }

    }


    /**
     * Uses one default drawable as placeholder, error and fallback; the signature comes from
     * signatureRef, so a changed preview time gives a different cache key.
     */
    private fun configureImage(
        drawable: Drawable?,
        signatureRef: Ref.ObjectRef<String>,
        decoder: ImageDecoder?,
        builder: ImageConfig
    ) {
        builder.placeholder(drawable)
        builder.error(drawable)
        builder.fallback(drawable)
        builder.scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
        builder.signature(ObjectSignatureKey(signatureRef.element))
        builder.decoder(decoder)
    }

    /**
     * Toggles selection by product and device id, then rebinds the whole list; deviceId must be
     * non-null or the !! throws.
     */
    private fun refreshAdapterItem() {
        val adapter = mAdapter ?: return
        if (mEntity !is SingleParentChannelItemEntity) {
            return
        }
        val entity = mEntity as SingleParentChannelItemEntity
        val productId = entity.getProductId()
        val deviceId = entity.getDeviceId()!!
        adapter.toggleItemSelected(productId, deviceId)
        // Rebinds every visible item rather than only this one.
        adapter.notifyDataSetChanged()
    }




    /**
     * 刷新低电量
     */
    private fun updateLowBattery() {
        if ((null != channelInfo && "offline" == channelInfo!!.status)) {
            //若设备已离线则不显示低电量提醒
            return
        }
        // Runs last in refresh, so for a low-battery device it overrides updatePlayState and
        // updateCloseCamera: it hides the play button and privacy tip and shows the dark cover.
        if (null != deviceInfo) {
            if (deviceInfo!!.lowBattery == true) {
                batteryTipTv?.visibility = VISIBLE
                if (null != playButton && ViewUtils.isVisible(playButton!!)) {
                    playButton!!.visibility = GONE
                }
                if (null != coverBg && !ViewUtils.isVisible(coverBg!!)) {
                    coverBg!!.visibility = VISIBLE
                }
                if (null != tvPrivacyTip && ViewUtils.isVisible(tvPrivacyTip!!)) {
                    tvPrivacyTip!!.visibility = GONE
                }
                // lowBatteryType 0 and 2 each pick their own string; any other value falls back to
                // the camera string.
                when (deviceInfo!!.lowBatteryType) {
                    0 -> batteryTipTv?.text =
                        resources.getString(R.string.battery_low_doorlock2)

                    2 -> batteryTipTv?.text =
                        resources.getString(R.string.battery_low_doorlock4)

                    else -> batteryTipTv?.text =
                        resources.getString(R.string.battery_low_ipcamera)
                }
            } else {
                batteryTipTv?.visibility = GONE
            }
        } else {
            batteryTipTv?.visibility = GONE
        }
    }

    /**
     * Shows at most one line, for the first message, and only when the home message mode is
     * characters mode.
     */
    private fun updateMessage() {
        if (mEntity is SingleParentChannelItemEntity) {
            val entity = mEntity as SingleParentChannelItemEntity
            // With no adapter, summaryElement stays null and the row falls back to the
            // time-and-title text.
            messageList = entity.getMMessageList()
            summaryElement = mAdapter?.getSummaryElement(
                (mEntity as SingleParentChannelItemEntity).getProductId(),
                (mEntity as SingleParentChannelItemEntity).getDeviceId() ?: "",
                (mEntity as SingleParentChannelItemEntity).getChildId() ?: ""
            )
        }
        val summaryTv = findViewById<TextView?>(R.id.text_msg_tv)
        val alarmLayout = findViewById<ViewGroup?>(R.id.text_msg_layout)
        val summaryIcon = findViewById<ImageView?>(R.id.iv_ai_summary_icon)
        // Reset first so a recycled card does not keep an old message or click listener when the
        // list is empty or the mode differs.
        alarmLayout?.visibility = GONE
        alarmLayout?.setOnClickListener(null)
        summaryTv?.text = ""
        if (HomeSettings.companion.getHomeMsgMode() == HomeMsgMode.CHARACTERS_MODE.homeMsgModeType) {
            if (null != messageList && messageList!!.isNotEmpty()) {
                if (messageList!!.size > 0) {
                    alarmLayout?.visibility = VISIBLE
                    val msgItem = messageList!![0]
                    var timeStr = HomeDeviceHelper.formatTimeText(msgItem.time)
                    var messageStr = if (TextUtils.isEmpty(msgItem.title)
                    ) resources.getString(R.string.message_msgtype_unknownalarm)
                    else msgItem.title
                    // A non-empty AI summary takes precedence over the raw message, and tapping it
                    // opens the alarm report module; a missing child id is sent as "0".
                    if (null != summaryElement && !TextUtils.isEmpty(summaryElement!!.copyWriting)) {
                        summaryIcon?.visibility = VISIBLE
                        summaryTv?.text = summaryElement!!.copyWriting
                        alarmLayout?.setOnClickListener(OnClickListener { v: View? ->
                            if (mAdapter?.isEditMode() != true) {
                                val singleParentEntity = mEntity as SingleParentChannelItemEntity
                                HomeDeviceHelper.openAlarmReportModule(
                                    singleParentEntity.getProductId(),
                                    singleParentEntity.getDeviceId() ?: "",
                                    singleParentEntity.getChildId() ?: "0"
                                )
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        })
                    } else {
                        // Two spaces separate the formatted time from the title, or from the
                        // unknown-alarm string when the title is empty.
                        val text = "$timeStr  $messageStr"
                        summaryTv?.text = text
                        summaryIcon?.visibility = GONE
                        alarmLayout?.setOnClickListener { v: View? ->
                            if (!ScreenUtils.isFastClick() && mAdapter?.isEditMode() != true) {
                                // When handleMessageClick reports success, the message is dropped
                                // from messageList and the adapter redraws mItemPosition.
                                if (HomeDeviceHelper.handleMessageClick(
                                        deviceInfo, channelInfo, msgItem, mActivity, mHolder,
                                        mAdapter, mGroupId
                                    )
                                ) {
                                    messageList?.remove(msgItem)
                                    Logger.instance.debug(
                                        "mMessageList.size() " + messageList?.size.toString()
                                    )
                                    mAdapter?.refreshNotifyItemChanged(mItemPosition)
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    }
                } else {
                    summaryTv?.visibility = GONE
                }
            }
        }
    }

    /**
     * 刷新播放状态ui
     */
    private fun updatePlayState() {
        // Resets the card to its idle state: cover visible, overlays hidden, play button shown
        // only while the shared player is not playing, and both containers tagged as not playing.
        coverImage?.visibility = VISIBLE
        coverBg?.visibility = GONE
        layoutOffline?.visibility = GONE
        playButton?.visibility =
            if (RecordProvider.getPlayer()?.isPlaying() == true) GONE else VISIBLE
        batteryTipTv?.visibility = GONE
        tvPrivacyTip?.visibility = GONE
        playButton?.setImageResource(R.drawable.home_btn_bigmode_play_1)
        mContent?.setTag(ViewTags.IS_PLAYING, false)
        videoContainer?.setTag(ViewTags.IS_PLAYING, false)
        // Without channelInfo the close-camera check is skipped and statusContent keeps its
        // current visibility.
        if (null == channelInfo) {
            return
        }
        // The closeCamera property must be exactly true; null or false counts as open.
        val closeCameraEnable: Boolean = BasicInfoCacheManager.getChannelProperties(
            channelInfo?.productId,
            channelInfo!!.deviceId, channelInfo!!.channelId, "closeCamera"
        ) == true
        // When a player view is attached and the camera is closed, the reveal layout is hidden and
        // the player views are removed so the closed cover shows; both branches show statusContent
        // at full alpha.
        if ((videoContainer?.childCount ?: 0) > 0 && closeCameraEnable) {
            revealLayout?.visibility = GONE
            statusContent?.visibility = VISIBLE
            statusContent?.alpha = 1f
            videoContainer?.removeAllViews()
            return
        } else {
            statusContent?.visibility = VISIBLE
            statusContent?.alpha = 1f
        }
    }

    private fun initViews() {
        //初始化弥散阴影布局
        shadowLayoutSetup()

    }

    /**
     * Looks up every view once after inflation and wires the clicks; it must run before any update
     * step, since those steps read these fields. The reveal layout gets a circular clip path.
     */
    private fun shadowLayoutSetup() {
        layoutShadow = findViewById(R.id.layout)
        iconCard = findViewById(R.id.icon_card)
        mContent = findViewById(R.id.content)
        coverImage = findViewById(R.id.cover_img)
        coverBg = findViewById(R.id.cover_bg)
        layoutOffline = findViewById(R.id.layout_offline)
        tvOfflineHelp = findViewById(R.id.tv_offline_help)
        tvRecharge = findViewById(R.id.tv_recharge)
        tvOffline = findViewById(R.id.tv_offline)
        tvOfflineTime = findViewById(R.id.tv_offline_time)
        playButton = findViewById(R.id.play_btn)
        revealLayout = findViewById(R.id.revealLayout)
        //圆形揭露路径
        clipPathProvider = CircleRevealPath()
        revealLayout?.setClipPathProvider(clipPathProvider)
        revealLayout?.c(0f, false)
        videoContainer = findViewById(R.id.video_content)
        statusContent = findViewById(R.id.status_content)
        batteryTipTv = findViewById(R.id.battery_tip_tv)
        channelTitle = findViewById(R.id.single_ipc_title)
        checkboxSelected = findViewById(R.id.checkbox_item_selected)
        actionItem1 = findViewById(R.id.action_item_1)
        actionItem2 = findViewById(R.id.action_item_2)
        actionItem3 = findViewById(R.id.action_item_3)
        tvPrivacyTip = findViewById(R.id.tv_privacy_tip)
        // These views all route to this class's onClick; the shortcut listeners are set separately
        // in bindShortcutClicks.
        tvOfflineHelp?.setOnClickListener(this)
        tvRecharge?.setOnClickListener(this)
        mContent?.setOnClickListener(this)
        playButton?.setOnClickListener(this)
        actionItem1?.setOnClickListener(this)
        actionItem2?.setOnClickListener(this)
        actionItem3?.setOnClickListener(this)
    }

    /**
     * Exact, case-sensitive match; null gives false.
     */
    private fun isNetworkCardInlet(inletName: String?): Boolean {
        return "realStreamNetworkCard" == inletName
    }

    private var job: Job? = null
    var mActivity: Context? = null
    /**
     * Returns false for a null bundle. Absent keys count as "" and a null child id is compared as
     * "", so an entity without a child id matches a bundle without channel_id.
     */
    private fun matchesBundle(entity: SingleParentChannelItemEntity, bundle: Bundle?): Boolean {
        if (null == bundle) {
            return false
        }
        val productId = bundle.getString("product_id", "") ?: ""
        val deviceId = bundle.getString("device_id", "") ?: ""
        val channelId = bundle.getString("channel_id", "") ?: ""
        return TextUtils.equals(entity.getProductId(), productId) &&
                TextUtils.equals(entity.getDeviceId(), deviceId) &&
                TextUtils.equals(entity.getChildId() ?: "", channelId)
    }

    private fun onDialogDismiss(dialog: BottomCommonDialog) {
    }


    /**
     * shadowLayoutSetup replaces this instance with the one it hands to revealLayout.
     */
    private var clipPathProvider = CircleRevealPath()
    /**
     * Both are fetched again in bindEntity on every refresh; every update step reads them and
     * treats null as unknown.
     */
    private var channelInfo: HomeChannelInfo? = null
    private var deviceInfo: HomeDeviceInfo? = null

    /**
     * 关闭摄像头
     */
    private fun updateCloseCamera() {
        // For an online channel whose refs list closeCamera (ignoring case), sets
        // closeCameraEnabled from the channel property and updates the play button; offline
        // channels are left to updateOfflineView.
        if (null != channelInfo) {
            if ("offline" == channelInfo!!.status) {
                return
            }
            val cacheManager = BasicInfoCacheManager
            val channelRefs =
                cacheManager.getChannelRefs(
                    channelInfo!!.productId,
                    channelInfo!!.deviceId, channelInfo!!.channelId
                )
            if (channelRefs.contains("closeCamera", ignoreCase = true)) {
                //判断是否支持成员权限
                if (null != channelInfo) {
                    // Non-owners need the configure permission; without it the method returns
                    // before the flag or the play button change.
                    if (channelInfo!!.role != "owner" && !DeviceNavigator.hasPermission(
                            this.channelInfo,
                            "configure"
                        )
                    ) return
                }
                closeCameraEnabled = (cacheManager.getChannelProperties(
                    channelInfo?.productId,
                    channelInfo!!.deviceId, channelInfo!!.channelId, "closeCamera"
                ) == true)
                Logger.instance.debug("closeCameraEnable--1:$closeCameraEnabled")
                updatePlayButton()
            }
        }
    }

    /**
     * Closed camera shows the dark cover and privacy tip with no play button. Otherwise the cover
     * stays only for low battery, and the play button shows only for a known online channel while
     * the shared player reports not playing; a null player hides it.
     */
    private fun updatePlayButton() {
        if (closeCameraEnabled) {
            coverBg?.visibility = VISIBLE
            tvPrivacyTip?.visibility = VISIBLE
            playButton?.visibility = GONE
        } else {
            if (null != coverBg) {
                coverBg!!.visibility =
                    if (null != deviceInfo && deviceInfo!!.lowBattery == true) VISIBLE else GONE
            }
            tvPrivacyTip?.visibility = GONE
            playButton?.visibility =
                if (null != channelInfo && "offline" != channelInfo!!.status &&
                    RecordProvider.getPlayer()?.isPlaying() == false
                ) VISIBLE else GONE
        }
    }

    /**
     * Sizes the card from the screen width. Example at 1080 px wide and density 3: 44 dp is 132
     * px, so the content is 948 x 533 (948*9/16 rounded down), the shadow layout is 1080 - 72 =
     * 1008 px wide, and the icon card is 948 px wide with 10 dp side margins.
     */
    private fun updateLayout() {
        layoutShadow?.setLayoutBackground(ContextCompat.getColor(context, R.color.c43))
        layoutShadow?.setCornerRadius(0)
        iconCard?.setCornerRadius(ScreenUtils.dp2px(8.0f))
        var isNvrOrDvr = false
        if (null != deviceInfo) {
            if (deviceInfo!!.multiView <= 1) {
                if (!TextUtils.isEmpty(deviceInfo!!.category)) {
                    isNvrOrDvr = arrayOf("NVR", "DVR", "HCVR")
                        .contains(deviceInfo!!.category)
                } else {
                    isNvrOrDvr = "NVR" == deviceInfo!!.catalog ||
                            "DVR" == deviceInfo!!.catalog ||
                            "HCVR" == deviceInfo!!.catalog ||
                            deviceInfo!!.channelList.size > 1 ||
                            deviceInfo!!.channelNum > 1 ||
                            "TS" == deviceInfo!!.catalog
                }
            }
        }
        // NVR-like and ARC devices get four zero arguments; other devices pass 8 dp for the last
        // two.
        if (isNvrOrDvr || (null != deviceInfo && "ARC" == deviceInfo!!.catalog)) {
            layoutShadow?.o(0, 0, 0, 0)
        } else {
            layoutShadow?.o(
                0,
                0,
                ScreenUtils.dp2px(8.0f),
                ScreenUtils.dp2px(8.0f)
            )
        }
        val screenWidth = resources.displayMetrics.widthPixels
        val minusWidth: Int = ScreenUtils.dp2px(44.0f)
        val width = screenWidth - minusWidth
        val height = width * 9 / 16
        // Layout params are reassigned only when the size changed, so a rebind with the same size
        // does not request a new layout.
        var layoutParams = mContent!!.layoutParams
        //判断是否需要更新宽高
        if (!(layoutParams.width == width && layoutParams.height == height)) {
            layoutParams.width = width
            layoutParams.height = height
            mContent!!.layoutParams = layoutParams
        }
        layoutParams = layoutShadow!!.layoutParams
        layoutParams.width = screenWidth - ScreenUtils.dp2px(24.0f)
        layoutShadow!!.layoutParams = layoutParams
        val layoutShadowParams = iconCard!!.layoutParams
        // The cast assumes iconCard sits in a FrameLayout; any other parent would throw
        // ClassCastException.
        val iconLayoutParams = layoutShadowParams as FrameLayout.LayoutParams
        iconCard?.o(
            ScreenUtils.dp2px(8.0f),
            ScreenUtils.dp2px(8.0f),
            ScreenUtils.dp2px(8.0f),
            ScreenUtils.dp2px(8.0f)
        )
        iconLayoutParams.marginStart = ScreenUtils.dp2px(10.0f)
        iconLayoutParams.marginEnd = ScreenUtils.dp2px(10.0f)
        iconLayoutParams.width = width
        iconCard!!.layoutParams = iconLayoutParams
    }

    /**
     * Contract state read by refresh and by the handlers; mGroupId starts at -1.
     */
    override var mEntity: ItemEntity? = null
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mGroupId: Long = -1
    override var mColumnIndex = 0
    override var mItemPosition = 0
    override fun unregisterEventBus() {
        super<HomeItemContract>.unregisterEventBus()
    }

    /**
     * Order matters. bindEntity loads channelInfo and deviceInfo, which every later step reads.
     * updatePlayState resets the overlays, then the offline, close-camera and low-battery steps
     * override it in turn, with low battery last. onDeviceViewClick needs mActivity to be an
     * Activity.
     */
    override fun refresh() {
        bindEntity()
        updateLayout()
        updatePlayState()
        loadCoverImage()
        updateOfflineView()
        updateCloseCamera()
        updateMessage()
        updateLowBattery()
        if (null != deviceInfo) {
            HomeDeviceHelper.onDeviceViewClick(
                mActivity as Activity,
                mContent,
                deviceInfo!!.deviceId
            )
        }
    }

    /**
     * Delegates entirely to the HomeItemContract default.
     */
    override fun bindItem(
        groupId: Long,
        adapter: HomeListItemAdapter,
        holder: BaseViewHolder,
        entity: ItemEntity,
        columnIndex: Int,
        itemPosition: Int
    ) {
        super<HomeItemContract>.bindItem(
            groupId,
            adapter,
            holder,
            entity,
            columnIndex,
            itemPosition
        )
    }

    /**
     * Loads the cover into coverImage; with no channel it returns early and leaves whatever image
     * was shown before.
     */
    fun loadCoverImage() {
        coverImage?.isClickable = false
        if (null == channelInfo) {
            return
        }
        var picUrl = channelInfo!!.picUrl
        // ObjectRef carries the signature into the builder lambda through configureImage.
        val signatureRef: Ref.ObjectRef<String> = Ref.ObjectRef()
        signatureRef.element = ""
        // picType "auto" (any case) uses the device preview URL, with the stored picture time as
        // signature, so a newer preview is not served from cache; other types use picUrl with an
        // empty signature.
        val isDevicePic = "auto".equals(channelInfo!!.picType, ignoreCase = true)
        if (isDevicePic) {
            picUrl = FileManagerHolder.instance.getManager().getPreviewUrl(
                channelInfo!!.deviceId,
                channelInfo!!.channelId
            )
            signatureRef.element = "" + PreferenceStore.getInstance().getPicTime(picUrl)
        }
        // The decoder is whatever the media provider's createPlayer returns for this device; a
        // missing provider gives null.
        val decoder = MediaProviders.factory.getMediaAggProvider()
            ?.createPlayer(channelInfo!!.deviceId, "", null)
        val drawable = ContextCompat.getDrawable(
            context,
            AccountManager.companion.getInstance().getDefaultCoverRes()
        )
        val builder: ImageConfig = imageConfig(AppContextHolder.getAppContext()) {
            configureImage(drawable, signatureRef, decoder, this)
        }
        // Only device previews get the extra ImageTransform.
        if (isDevicePic) {
            builder.transform(ImageTransform())
        }
        Logger.instance.debug("url: $picUrl  time: ${signatureRef.element}")
        // Skipped when the cover view was not found.
        coverImage?.let {
            ImageLoader2.loadImage(
                picUrl,
                builder,
                it
            )
        }
    }

    /**
     * Fetches channelInfo and deviceInfo from HomeDeviceRepository for the entity, picks the inner
     * shortcut, then binds the title row; title binding is skipped while mAdapter or mHolder is
     * null.
     */
    fun bindEntity() {
        if (mEntity !is SingleParentChannelItemEntity) {
            return
        }
        val entity = mEntity as SingleParentChannelItemEntity
        channelInfo = HomeDeviceRepository.getChannelById(
            entity.getProductId(),
            entity.getDeviceId(), entity.getChildId()
        )
        deviceInfo = HomeDeviceRepository.getDeviceInfo(
            mGroupId, entity.getProductId(),
            entity.getDeviceId()
        )
        var matched: ShortCut? = null
        // A device shortcut with showModel "inner" wins; only when there is none is the channel's
        // first inner shortcut used, otherwise the result is null.
        val innerDeviceShortCut =
            deviceInfo?.shortcuts?.firstOrNull { shortCut: ShortCut ->
                "inner" == shortCut.showModel
            }
        matched = if (null != innerDeviceShortCut) {
            innerDeviceShortCut
        } else {
            var innerChannelShortCut: ShortCut? = null
            if (null != channelInfo) {
                innerChannelShortCut = channelInfo!!.shortcuts?.firstOrNull {
                    shortcut -> "inner" == shortcut.showModel }
            }
            innerChannelShortCut
        }
        shortCut = matched
        if (null == mAdapter || null == mHolder) {
            return
        }
        if (null != channelTitle) {
            channelTitle!!.bindItem(mGroupId, mAdapter!!, mHolder!!, entity, mColumnIndex, mItemPosition)
        }
        if (null != channelTitle) {
            // The title is hidden only for ARC devices with exactly one channel.
            channelTitle!!.visibility =
                if (null != deviceInfo && "ARC" == deviceInfo!!.catalog
                    && deviceInfo!!.channelNum == 1
                ) GONE else VISIBLE
        }
        if (null != channelTitle) {
            // The title always leaves edit mode here; edit-mode taps are wired afterwards by
            // bindShortcutClicks.
            channelTitle!!.setEnterEditMode(false)
        }
        bindShortcutClicks()
    }

    /**
     * Event bus registration is tied to window attachment, and onDetachedFromWindow undoes it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    /**
     * Every exit path calls trackViewOnClick once. Fast clicks are dropped, and in edit mode any
     * handled view toggles selection instead of running its own action.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        //防止快速点击
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (mAdapter?.isEditMode() == true) {
            refreshAdapterItem()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v.id) {
            R.id.tv_recharge -> {
                // Opens cloudUrl, which stays empty unless updateOfflineView found a network-card
                // inlet.
                ActionHelper.doAction(mActivity as Activity?, cloudUrl)
            }

            R.id.tv_offline_help -> {
                if (null != mEntity) {
                    if (mEntity is SingleParentChannelItemEntity) {
                        val itemEntity = mEntity as SingleParentChannelItemEntity
                        // Needs mActivity to be a FragmentActivity; the child id is passed through
                        // toString, unlike the product and device ids.
                        AppApi.provider.getInstance().showUnbindDialog(
                            itemEntity.getProductId(),
                            itemEntity.getDeviceId() ?: "",
                            itemEntity.getChildId().toString(),
                            mActivity as FragmentActivity
                        ) { dialog -> onDialogDismiss(dialog) }
                    }
                }
            }

            R.id.play_btn -> {
                Logger.instance.debug("play_btn click, trigger auto play. did=${channelInfo?.deviceId}")
                // Play only asks the group dispatch to start; the button is hidden later, when a
                // play_start event arrives.
                triggerAutoPlay()
            }

            R.id.content -> {
                Logger.instance.debug(
                    "gotoPreview, channelUuid == " + deviceInfo?.deviceId
                            + "  , channelUuid == " + channelInfo?.deviceId
                )
                // Needs mActivity to be a FragmentActivity; both infos are passed and either may
                // be null.
                DeviceNavigator.gotoPreview(
                    mActivity as FragmentActivity, deviceInfo,
                    channelInfo
                )
            }

            else -> {}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun triggerAutoPlay() {
        //HomePlayDispatch
        registerEventBusBlock()
    }

    /**
     * Cancels job if one is set and drops the event bus subscription, so a detached card receives
     * no events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
        unregisterEventBus()
    }

    /**
     * Runs on the main thread. Play events are handled only when product, device and channel all
     * match; other codes, and play events for another channel, go on to a device-level check that
     * ignores the channel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super<HomeItemContract>.onMessageEvent(event)
        if (mEntity !is SingleParentChannelItemEntity) {
            return
        }
        val bundle = event
        val entity = mEntity as SingleParentChannelItemEntity
        if (bundle is BusinessEvent) {
            val businessEvent = bundle as BusinessEvent
            val type = businessEvent.getCode()
            val bd = businessEvent.getBundle()
            // play_fail and play_closed re-run the full refresh to restore the cover, play_sucess
            // changes nothing, and play_start hides the play button.
            if (matchesBundle(entity, bd) && type != null) {
                when (type) {
                    "play_fail" -> {
                        refresh()
                        return
                    }

                    "play_closed" -> {
                        refresh()
                        return
                    }

                    "play_sucess" -> {
                        return
                    }

                    "play_start" -> {
                        playButton?.visibility = GONE
                        return
                    }
                }
            }
            val productId = bd?.getString("product_id", "")
            val deviceId = bd?.getString("device_id", "")
            val curEntity = entity
            // Events whose product or device differ from this entity stop here.
            if (!(curEntity.getProductId() == productId && curEntity.getDeviceId() == deviceId)) {
                return
            }
            Logger.instance.debug("onMessageEvent: $bundle")
            // A cover refresh reloads only the image; a close-camera change re-runs refresh, which
            // reads the closeCamera property again.
            if (BusinessEvent.COVER_REFRESH == type) {
                loadCoverImage()
            } else if (BusinessEvent.CLOSE_CAMERA_CHANGED == type) {
                Logger.instance.debug("closeCameraEnable--3")
                refresh()
            } else if (TextUtils.equals(businessEvent.getCode(), PrefKeys.MESSAGE_CHANGED)) {
                val bundle = businessEvent.getBundle()
                val productId = bundle?.getString("product_id")
                val deviceId = bundle?.getString("device_id")
                val channelId = bundle?.getString("channel_id")
                if (mEntity is SingleParentChannelItemEntity) {
                    if (TextUtils.equals(
                            (mEntity as SingleParentChannelItemEntity).getChildId(),
                            channelId
                        ) &&
                        TextUtils.equals(
                            deviceId,
                            (mEntity as SingleParentChannelItemEntity).getDeviceId()
                        )
                    ) {
                        updateMessage()
                    }
                }
            }
        }
    }

    /**
     * Delegates to the contract default; onAttachedToWindow calls it.
     */
    override fun registerEventBus() {
        super<HomeItemContract>.registerEventBus()
    }
}
