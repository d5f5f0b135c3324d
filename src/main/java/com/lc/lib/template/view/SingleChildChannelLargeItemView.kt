/*
 * Shows one channel of a home device as a large list card with a 16:9 preview, cover image,
 * offline, privacy and low-battery overlays, and a latest-message line. Data arrives through the
 * HomeItemContract fields (mEntity, mAdapter, mHolder, mGroupId), and refresh() is the single
 * entry that rebuilds everything from them. refresh() first resolves channelInfo and deviceInfo,
 * then runs a fixed chain of update steps that write to the same few views (coverBg, playBtn,
 * privacyTip, layoutOffline, statusContent), so a later step overrides an earlier one. Clicks pass
 * through onClick, which applies a fast-click guard, turns any click into selection toggling in
 * edit mode, and otherwise routes by view id. The view registers with EventBus while attached, and
 * matching business events reload the cover, run a full refresh, or mark the item's play state and
 * redraw the message line.
 */
package com.lc.lib.template.view

import ui.ViewUtils
import app.host.AnalyticsReporter
import logging.Logger
import android.app.Activity
import android.content.Context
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
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.HomeSettings
import com.lc.lib.template.entity.SingleChildChannelItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.lc.message.bean.HomeSummaryElement
import com.lc.message.bean.UniAlarmMessageInfo
import com.lihang.ShadowLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.mm.android.business.event.BusinessEvent
import app.api.AppApi
import app.mine.filemanager.FileManagerHolder
import app.mediaprovider.MediaProviders
import app.home.HomeDeviceRepository
import app.reveal.shape.CircleRevealPath
import signature.ObjectSignatureKey
import transform.ImageTransform
import appcontext.AppContextHolder
import app.host.AccountManager
import contract.HomeItemContract
import event.BaseEvent
import kotlinx.coroutines.Job
import storage.PreferenceStore
import tags.ViewTags
import keys.PrefKeys
import screen.ScreenUtils
import dateutil.DateUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Each refresh needs mEntity to be a SingleChildChannelItemEntity, because refresh() casts it
 * without a safe cast and throws on null or any other type.
 */
class SingleChildChannelLargeItemView : LinearLayout, View.OnClickListener, HomeItemContract {

    /**
     * Filled by loadChannelData on each refresh. A value stays null when the repository finds
     * nothing, and updateOfflineState then treats a null channelInfo as offline.
     */
    private var deviceInfo: HomeDeviceInfo? = null
    private var channelInfo: HomeChannelInfo? = null
    private var shortCut: ShortCut? = null
    private var loadJob: Job? = null

    private var layout: ShadowLayout? = null

    private var iconCard: ShadowLayout? = null

    var mContent: ViewGroup? = null

    private var coverImg: ImageView? = null

    private var coverBg: View? = null

    private var playBtn: ImageView? = null

    private var statusContent: View? = null

    private var layoutOffline: View? = null

    private var offlineText: TextView? = null

    private var offlineTime: TextView? = null

    private var offlineHelp: TextView? = null

    private var rechargeText: TextView? = null

    private var actionItem1: View? = null

    private var actionItem2: View? = null

    private var actionItem3: View? = null

    private var privacyTip:TextView?=null
    /**
     * Written only by updateCloseCameraState. updateCloseCameraViews and updateMessageView read it
     * to keep the play button hidden while the camera is closed.
     */
    private var closeCameraEnabled = false

    private var checkboxSelected: ImageView? = null

    private var childTitle: ChannelChildTitle? = null


    private var revealLayout: EasyRevealLinearLayout?=null

    private var clipPathProvider: CircleRevealPath = CircleRevealPath()

    var videoContainer: ViewGroup?=null

    private var batteryTip: TextView?=null

    /**
     * Holds the same list object as entity.mMessageList, not a copy, so a removal in
     * dismissMessage also shrinks the entity's list.
     */
    private var messageList: MutableList<UniAlarmMessageInfo>? = null
    private var summaryElement: HomeSummaryElement? = null

    /**
     * Set by updateOfflineState when a shown network-card inlet exists, and opened by the recharge
     * click.
     */
    private var cloudUrl: String = ""
    /**
     * Holds the inflating context. refresh() and onClick cast it to Activity or FragmentActivity,
     * so those casts throw if the view was built with a non-activity context.
     */
    var mActivity: Context? = null
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0
    /**
     * The default of -1 is passed as-is to findHomeDevice and to the title binding when no group
     * was set.
     */
    override var mGroupId: Long = -1

    constructor(context: Context) : super(context) { initView(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { initView(context) }

    /**
     * All three constructors come here, so every instance inflates the layout into itself before
     * its fields are bound.
     */
    private fun initView(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_single_channel_large_item, this)
        bindViews()
    }

    /**
     * findViewById returns null for an id the layout lacks, which is why the fields are nullable.
     * The three action items share this listener, but onClick has no branch for them, so they only
     * get the fast-click, edit-mode and tracking handling.
     */
    private fun bindViews() {
        layout = findViewById(R.id.layout)
        iconCard = findViewById(R.id.icon_card)
        mContent = findViewById(R.id.content)
        coverImg = findViewById(R.id.cover_img)
        coverBg = findViewById(R.id.cover_bg)
        layoutOffline = findViewById(R.id.layout_offline)
        offlineHelp = findViewById(R.id.tv_offline_help)
        rechargeText = findViewById(R.id.tv_recharge)
        offlineText = findViewById(R.id.tv_offline)
        offlineTime = findViewById(R.id.tv_offline_time)
        playBtn = findViewById(R.id.play_btn)
        revealLayout = findViewById(R.id.revealLayout)
        clipPathProvider = CircleRevealPath()
        revealLayout?.setClipPathProvider(clipPathProvider)
        revealLayout?.c(0f, false)
        videoContainer = findViewById(R.id.video_content)
        statusContent = findViewById(R.id.status_content)
        batteryTip = findViewById(R.id.battery_tip_tv)
        childTitle = findViewById(R.id.single_ipc_title)
        checkboxSelected = findViewById(R.id.checkbox_item_selected)
        actionItem1 = findViewById(R.id.action_item_1)
        actionItem2 = findViewById(R.id.action_item_2)
        actionItem3 = findViewById(R.id.action_item_3)
        privacyTip=findViewById(R.id.tv_privacy_tip)
        offlineHelp?.setOnClickListener(this)
        rechargeText?.setOnClickListener(this)
        mContent?.setOnClickListener(this)
        actionItem1?.setOnClickListener(this)
        actionItem2?.setOnClickListener(this)
        actionItem3?.setOnClickListener(this)
    }


    /**
     * An exact, case-sensitive match; a null name gives false.
     */
    private fun isRealStreamNetworkCard(inletName: String?): Boolean = "realStreamNetworkCard" == inletName



    /**
     * Passed as the unbind dialog's callback. Its empty body means the dialog's result changes
     * nothing in this view.
     */
    private fun onDialogClick(dialog: BottomCommonDialog) {}

    /**
     * The order matters. loadChannelData must run first because every later step reads channelInfo
     * and deviceInfo. resetPlayer sets the baseline visibilities, the offline and close-camera
     * steps override them, updateMessageView may reapply play state, and updateLowBattery runs
     * last so the battery overlay wins over the play button and privacy tip.
     */
    override fun refresh() {
        loadChannelData()
        updateLayoutSize()
        resetPlayer()
        updateCoverImage()
        updateOfflineState()
        updateCloseCameraState()
        updateMessageView()
        updateLowBattery()
        val entity = mEntity as SingleChildChannelItemEntity
        updateCheckbox(entity)
        // Runs only when the device was found, and needs mActivity to be an Activity.
        deviceInfo?.let {
            HomeDeviceHelper.onDeviceViewClick(mActivity as Activity, mContent, it.deviceId)
        }
    }

    /**
     * If mEntity is not the expected type this returns before the lookups, so channelInfo and
     * deviceInfo keep their values from the previous bind.
     */
    fun loadChannelData() {
        val entity = mEntity as? SingleChildChannelItemEntity ?: return
        channelInfo = HomeDeviceRepository.getChannelById(entity.productId, entity.deviceId, entity.childId)
        deviceInfo = HomeDeviceRepository.findHomeDevice(mGroupId, entity.productId, entity.deviceId)
        // The device's "inner" shortcut takes precedence over the channel's
        shortCut = deviceInfo?.shortcuts?.firstOrNull { it.showModel == "inner" }
            ?: channelInfo?.shortcuts?.firstOrNull { it.showModel == "inner" }

        // The title is bound only when both the adapter and the holder are set; otherwise it keeps
        // its earlier binding.
        if (mAdapter != null && mHolder != null) {
            childTitle?.bindItem(mGroupId, mAdapter!!, mHolder!!, entity, mColumnIndex, mItemPosition)
        }
    }

    /**
     * Sizes the card from the screen width. For example, with a 1080 px screen and dp(44f)
     * returning 132, the content is 948 wide and 948*9/16 = 533 high after integer truncation.
     */
    private fun updateLayoutSize() {
        layout?.setLayoutBackground(ContextCompat.getColor(context, R.color.c43))
        layout?.setCornerRadius(0)
        iconCard?.setCornerRadius(ScreenUtils.dp(8f))

        // A non-empty category decides on its own: "NVR", "DVR" or "HCVR" gives true, and any
        // other category gives false whatever the channel counts. Only an empty category falls
        // back to the catalog, the channel list size, channelNum, or catalog "TS". Every case also
        // requires multiView <= 1.
        val isMultiChannel = deviceInfo?.let { info ->
            info.multiView <= 1 && when {
                !TextUtils.isEmpty(info.category) -> info.category in listOf("NVR", "DVR", "HCVR")
                else -> info.catalog in listOf("NVR", "DVR", "HCVR") || info.channelList.size > 1 ||
                        info.channelNum > 1 || info.catalog == "TS"
            }
        } ?: false
        val isArc = deviceInfo?.catalog == "ARC"

        if (isMultiChannel || isArc) {
            layout?.o(0, 0, 0, 0)
        } else {
            layout?.o(0, 0, ScreenUtils.dp(8f), ScreenUtils.dp(8f))
        }

        val screenWidth = resources.displayMetrics.widthPixels
        val contentWidth = screenWidth - ScreenUtils.dp(44f)
        // 16:9 preview area
        val contentHeight = (contentWidth * 9) / 16

        // The params are written back only when a size changed. Assigning layoutParams requests a
        // new layout, so skipping it avoids a relayout on every rebind. The !! throws if the
        // layout has no content view.
        mContent!!.layoutParams.run {
            if (width != contentWidth || height != contentHeight) {
                width = contentWidth
                height = contentHeight
                mContent!!.layoutParams = this
            }
        }

        layout!!.layoutParams.apply {
            width = screenWidth - ScreenUtils.dp(24f)
            layout!!.layoutParams = this
        }

        // Narrower than isMultiChannel: it ignores category and catalog and needs only multiView
        // <= 1 together with channelNum > 1.
        val isMultiBoard = deviceInfo?.let { it.multiView <= 1 && it.channelNum > 1 } ?: false
        iconCard!!.layoutParams.run {
            // This cast needs iconCard's parent to be a FrameLayout, or it throws
            // ClassCastException.
            val fl = this as FrameLayout.LayoutParams
            if (isMultiBoard) {
                iconCard?.o(ScreenUtils.dp(8f), ScreenUtils.dp(8f), ScreenUtils.dp(8f), ScreenUtils.dp(8f))
                fl.marginStart = ScreenUtils.dp(10f)
                fl.marginEnd = ScreenUtils.dp(10f)
            } else {
                iconCard?.o(0, 0, ScreenUtils.dp(8f), ScreenUtils.dp(8f))
                fl.marginStart = 0
                fl.marginEnd = 0
                // Only this branch clears bottomMargin; the multi-board branch leaves the existing
                // bottom margin as it is.
                fl.bottomMargin = 0
            }
            fl.width = contentWidth
            iconCard!!.layoutParams = fl
        }
    }

    /**
     * Selection is looked up by productId and deviceId without childId, so every channel card of
     * the same device shows the same checked state.
     */
    private fun updateCheckbox(entity: SingleChildChannelItemEntity) {
        val inSelectMode = mAdapter?.isEditMode() == true
        checkboxSelected?.visibility = if (inSelectMode) View.VISIBLE else View.GONE
        if (inSelectMode && checkboxSelected != null) {
            checkboxSelected?.isSelected = mAdapter?.isItemSelected(entity.productId, entity.deviceId) ?: false
        } else {
            checkboxSelected?.isSelected = false
        }
    }

    /**
     * deviceId!! throws when the entity has no deviceId. notifyDataSetChanged rebinds every item
     * so that each checkbox rereads its state.
     */
    private fun toggleSelection() {
        val adapter = mAdapter ?: return
        val entity = mEntity as? SingleChildChannelItemEntity ?: return
        adapter.toggleItemSelected(entity.productId, entity.deviceId!!)
        adapter.notifyDataSetChanged()
    }

    private fun updateCloseCameraState() {
        // Each early return leaves closeCameraEnabled false and the privacy tip hidden, and skips
        // updateCloseCameraViews, so the other views keep what resetPlayer and updateOfflineState set.
        closeCameraEnabled = false
        privacyTip?.visibility = View.GONE
        channelInfo?:return
        if(channelInfo?.status == "offline")return
        // Matches "closeCamera" in the refs value with a case-insensitive substring search.
        val hasCloseCameraRef = BasicInfoCacheManager.getChannelRefs(
            channelInfo!!.productId, channelInfo!!.deviceId, channelInfo!!.channelId
        ).contains("closeCamera", true)
        if (!hasCloseCameraRef)return
        // Owners pass this check; any other role needs the "configure" permission, or the method
        // returns with the camera treated as open.
        if (channelInfo != null && channelInfo?.role != "owner" && !DeviceNavigator.checkPermission(channelInfo, "configure")) return
        // Only a stored value equal to true enables the state; null or any other value leaves it
        // false.
        closeCameraEnabled = BasicInfoCacheManager.getChannelProperties(
            channelInfo?.productId, channelInfo!!.deviceId, channelInfo!!.channelId, "closeCamera"
        ) == true
        Logger.d("closeCameraEnable--1:$closeCameraEnabled")
        updateCloseCameraViews()
    }


    /**
     * Reached only for an online channel that has the closeCamera ref. When the camera is closed
     * it shows the privacy tip over a dark cover. When it is open, the cover follows low battery
     * and the play button returns for a known, online channel.
     */
    private fun updateCloseCameraViews(){
        if (closeCameraEnabled){
            privacyTip?.visibility = View.VISIBLE
            coverBg?.visibility = View.VISIBLE
            playBtn?.visibility = View.GONE
        }else{
            coverBg?.visibility = if (deviceInfo?.lowBattery == true) View.VISIBLE else View.GONE
            privacyTip?.visibility = View.GONE
            playBtn?.visibility = if (channelInfo != null && channelInfo?.status != "offline") View.VISIBLE else View.GONE
        }

    }

    /**
     * Runs only when channelInfo is set; otherwise the image view keeps its earlier picture. With
     * picType "auto" (any case), the URL comes from the file-transfer preview and the signature
     * from the time stored under that URL, so the cached image changes when the stored time
     * changes. A null stored value becomes the text "null". For other pic types, time stays "" and
     * picUrl is loaded with a fixed signature.
     */
    fun updateCoverImage() {
        coverImg?.isClickable = false
        channelInfo?.let { info ->
            var url: String? = info.picUrl
            var time: String = ""
            val isAuto = "auto".equals(info.picType, ignoreCase = true)
            if (isAuto) {
                url = FileManagerHolder.instance.getFileTransfer().getPreviewUrl(info.deviceId, info.channelId)
                time = "${PreferenceStore.instance().getKey(url)}"
            }
            val player = MediaProviders.factory.getMediaAggProvider()?.createPlayer(info.deviceId, "", null)
            val placeholder = AccountManager.instance.getTheme().getPlaceholder()
            val drawable = ContextCompat.getDrawable(context, placeholder)

            // The theme placeholder serves as the placeholder, error and fallback image alike, and
            // the player built above is handed in as the decoder.
            val config = AppContextHolder.getAppContext().imageConfig {
                placeholderImage(drawable)
                errorImage(drawable)
                fallbackImage(drawable)
                scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
                signature(ObjectSignatureKey(time))
                decoder(player)
            }
            if (isAuto) config.transform(ImageTransform())
            Logger.d("url: $url  time: $time")
            coverImg?.let { ImageLoader2.load(url, config, it) }
        }
    }

    /**
     * Both overlays are hidden first, and the method then returns for a known online channel. A
     * null channelInfo counts as offline and falls through to the offline overlay.
     */
    private fun updateOfflineState() {
        coverBg?.visibility = View.GONE
        layoutOffline?.visibility = View.GONE
        if (channelInfo != null && channelInfo?.status != "offline") return

        offlineText?.text = resources.getString(R.string.common_offline)
        coverBg?.visibility = View.VISIBLE
        layoutOffline?.visibility = View.VISIBLE
        playBtn?.visibility = View.GONE

        // The device's offline time is the default. It is replaced by the channel's time when the
        // reporter's device record is multi-board (multiView <= 1 and channelNum > 1). The local
        // deviceInfo inside the let shadows the field.
        var offlineTimeStr = deviceInfo?.lastOffLineTime
        channelInfo?.let { info ->
            val deviceInfo = AnalyticsReporter.instance().getDeviceInfo(info.productId, info.deviceId)
            if (deviceInfo != null && deviceInfo.multiView <= 1 && deviceInfo.channelNum > 1) {
                offlineTimeStr = channelInfo?.lastOffLineTime ?: ""
            }
        }

        rechargeText?.visibility = View.GONE
        // channelId?.toString() on a null id gives the text "null", so the role lookup then uses
        // that key.
        val channelRole = BasicInfoCacheManager.getChannelRole(
            channelInfo?.productId, channelInfo?.deviceId, channelInfo?.channelId.toString()
        )

        val isOwner = TextUtils.equals(channelRole, "owner")
        val isSingleOrSub = deviceInfo?.let { info ->
            info.multiView <= 1 && when {
                !TextUtils.isEmpty(info.category) -> info.category in listOf("NVR", "DVR", "HCVR")
                else -> info.catalog in listOf("NVR", "DVR", "HCVR") || info.channelList.size > 1 ||
                        info.channelNum > 1 || info.catalog == "TS"
            }
        } ?: false
        // True shows the help link. That happens for an owner whose device is not multi-channel
        // and has neither nvrDevInfo nor relatedDeviceInfo.
        val hideHelp = isOwner && !isSingleOrSub && deviceInfo?.nvrDevInfo == null &&
                deviceInfo?.relatedDeviceInfo == null


        offlineHelp?.visibility = if (hideHelp) View.VISIBLE else View.GONE

        // The time shows only when it is non-empty and DeviceNavigator does not hide times
        // globally.
        if (!TextUtils.isEmpty(offlineTimeStr) && !DeviceNavigator.isTimeHidden()) {
            offlineTime?.visibility = View.VISIBLE
            offlineTime?.text =DateUtils.formatTime(offlineTimeStr)
        } else {
            offlineTime?.visibility = View.GONE
        }

        // A shown network-card inlet overrides the text set above. For example, if two inlets are
        // shown, the later one is kept, and its desc replaces the offline text. Recharge then
        // appears only when a payable networkCardStrategy exists, and help only when none exists.
        BasicInfoCacheManager.getBasicChannel(
            channelInfo?.productId, channelInfo?.deviceId, channelInfo?.channelId
        )?.let { basicChannel ->
            // The last shown network-card inlet wins
            var inlet: VasInlet? = null
            basicChannel.vasInlet?.forEach { vi ->
                if (isRealStreamNetworkCard(vi.inletName) && vi.show) {
                    inlet = vi
                }
            }

            // Any single strategy entry with type networkCardStrategy and canPay equal to true is
            // enough.
            var hasNetworkCardStrategy = false
            basicChannel.devExtInfoList?.forEach { devExtInfo ->
                if ("networkCardStrategy" == devExtInfo.strategyType && devExtInfo.canPay == true) {
                    hasNetworkCardStrategy = true
                }
            }

            inlet?.let { vi ->
                if (vi.show) {
                    offlineText?.text = vi.desc
                    if (!TextUtils.isEmpty(offlineTimeStr)) {
                        // Unlike the plain path above, this prefixes the offline_time label and
                        // writes the text even when isTimeHidden() is true.
                        offlineTime?.text = resources.getString(R.string.offline_time) +DateUtils.formatTime(offlineTimeStr)
                    }
                    rechargeText?.visibility = if (hasNetworkCardStrategy) View.VISIBLE else View.GONE
                    cloudUrl = vi.cloudUrl ?: ""
                    offlineHelp?.visibility = if (!hasNetworkCardStrategy && isOwner && !isSingleOrSub) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Restores the baseline for a recycled view: cover visible, overlays hidden, play button
     * showing the default icon, and both IS_PLAYING tags false.
     */
    private fun resetPlayer() {
        coverImg?.visibility = View.VISIBLE
        coverBg?.visibility = View.GONE
        layoutOffline?.visibility = View.GONE
        playBtn?.visibility = View.VISIBLE
        batteryTip?.visibility=View.GONE
        playBtn?.setImageResource(R.drawable.home_btn_bigmode_play_1)
        mContent?.setTag(ViewTags.IS_PLAYING, false)
        videoContainer?.setTag(ViewTags.IS_PLAYING, false)

        channelInfo?.let {
            val isCameraClosed=BasicInfoCacheManager.getChannelProperties(
                it.productId,it.deviceId,it.channelId,"closeCamera"
            )==true
            // Elvis binds tighter than >, so this reads (childCount ?: 0) > 0, and a missing
            // container counts as empty. Live video views are removed only when the camera is
            // closed.
            if (videoContainer?.childCount ?: 0 > 0&&isCameraClosed) {
                revealLayout?.visibility = View.GONE
                statusContent?.visibility = View.VISIBLE
                statusContent?.alpha = 1f
                videoContainer?.removeAllViews()
            } else {
                statusContent?.visibility = View.VISIBLE
                statusContent?.alpha = 1f
            }
        }
    }

    /**
     * When HomeSettings is unsupported, the adapter's per-item state map drives the play and
     * offline views instead of the message line. When it is supported, only CHARACTERS_MODE with a
     * non-empty list shows the first message.
     */
    private fun updateMessageView() {
        if (mEntity is SingleChildChannelItemEntity) {
            val entity = mEntity as SingleChildChannelItemEntity
            messageList = entity.mMessageList
            summaryElement = mAdapter?.getSummaryElement(
                entity.productId, entity.deviceId ?: "", entity.childId ?: ""
            )
        }

        val messageContent = findViewById<TextView?>(R.id.text_msg_tv)
        val icon = findViewById<ImageView?>(R.id.iv_ai_summary_icon)
        val messageLayout = findViewById<ViewGroup?>(R.id.text_msg_layout)
        // The layout, listener and text are cleared first so a recycled card never keeps an older
        // message or click target.
        messageLayout?.visibility = View.GONE
        messageLayout?.setOnClickListener(null)
        messageContent?.text = ""

        val settings = HomeSettings
        if (!settings.isSupported()) {
            if (mEntity is SingleChildChannelItemEntity) {
                val entity = mEntity as SingleChildChannelItemEntity
                // Keyed as deviceId&childId&productId, for example "D1&0&P". onMessageEvent writes
                // 1 under the same key on a matching CHANNEL_UPDATE. mAdapter!! throws when no
                // adapter is set.
                val key = "${entity.deviceId}&${entity.childId}&${entity.productId}"
                val playState = mAdapter!!.getItemStateMap()[key]
                if (playState == null || playState != 1) {
                    statusContent?.visibility = View.VISIBLE
                    // With no state or a state other than 1, the play button shows for an online
                    // channel whose camera is open. The offline overlay shows for a null or
                    // offline channel.
                    playBtn?.visibility = if (channelInfo != null && channelInfo!!.status != "offline" && !closeCameraEnabled) View.VISIBLE else View.GONE
                    layoutOffline?.visibility = if (channelInfo == null || channelInfo!!.status == "offline") View.VISIBLE else View.GONE
                } else {
                    statusContent?.visibility = View.VISIBLE
                    playBtn?.visibility = View.GONE
                    layoutOffline?.visibility = View.GONE
                }
            }
            return
        }

        if (settings.getMsgMode() != HomeMsgMode.CHARACTERS_MODE.homeMsgModeType) return
        if (messageList.isNullOrEmpty()) return

        if (messageList!!.size > 0) {
            // The message line stays hidden in edit mode, which matches onClick turning clicks
            // into selection there.
            messageLayout?.visibility = if (mAdapter?.isEditMode() == true) View.GONE else View.VISIBLE
            val msgInfo = messageList!![0]
            val formatTime = HomeDeviceHelper.formatTimeText(msgInfo.time)
            val updateDesc = if (TextUtils.isEmpty(msgInfo.title)) resources.getString(R.string.message_msgtype_unknownalarm) else msgInfo.title

            // A non-empty summary text takes precedence, shows the summary icon and opens the
            // alarm report. Otherwise the line reads "time  title", using the unknown-alarm string
            // for an empty title.
            if (summaryElement != null && !TextUtils.isEmpty(summaryElement!!.copyWriting)) {
                messageContent?.text = summaryElement!!.copyWriting ?: ""
                icon?.visibility = View.VISIBLE
                messageLayout?.setOnClickListener { openSummary(it) }
            } else {
                messageContent?.text = "$formatTime  " + updateDesc
                icon?.visibility = View.GONE
                messageLayout?.setOnClickListener { dismissMessage(msgInfo, it) }
            }
        } else {
            messageContent?.visibility = View.GONE
        }
    }

    /**
     * Skipped for an offline channel; a null channel still falls through. Low battery hides the
     * play button and privacy tip and shows the dark cover. lowBatteryType 0 or 2 picks a
     * door-lock text, and any other value, including null, picks the camera text.
     */
    private fun updateLowBattery(){
        if (channelInfo?.status == "offline")return
        if (deviceInfo?.lowBattery == true) {
            batteryTip?.visibility=View.VISIBLE
            if (playBtn?.let { ViewUtils.isVisible(it) } == true)playBtn?.visibility=GONE
            if (coverBg?.let { !ViewUtils.isVisible(it) } == true)coverBg?.visibility=VISIBLE
            if (privacyTip?.let { ViewUtils.isVisible(it) } == true)privacyTip?.visibility=GONE
            when (deviceInfo?.lowBatteryType) {
                0 -> batteryTip?.text = resources.getString(R.string.battery_low_doorlock2)
                2 -> batteryTip?.text = resources.getString(R.string.battery_low_doorlock4)
                else -> batteryTip?.text = resources.getString(R.string.battery_low_ipcamera)
            }
        }else{
            batteryTip?.visibility= GONE
        }

    }

    /**
     * Registration here pairs with unregistration in onDetachedFromWindow, so only attached cards
     * receive events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    /**
     * Each path reports the click to tracking exactly once: after a fast click, after an edit-mode
     * toggle, or at the end. In edit mode every registered view toggles selection instead of
     * navigating.
     */
    override fun onClick(view: View) {
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        if (mAdapter != null && mAdapter!!.isEditMode()) {
            toggleSelection()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        val id = view.id
        when(id){
            R.id.tv_offline_help ->{
                (mEntity as? SingleChildChannelItemEntity)?.let {
                    AppApi.provider.getInstance().showUnbindDialog(
                        it.productId,it.deviceId.orEmpty(),it.childId.toString(),
                        mActivity as FragmentActivity,::onDialogClick
                    )
                }
            }

            R.id.tv_recharge ->{
                // Uses the URL stored by the last updateOfflineState run.
                ActionHelper.doAction(mActivity as Activity?, cloudUrl)
            }

            R.id.content ->{
                Logger.d("gotoPreview, channelUuid == ${deviceInfo?.deviceId}  , channelUuid == ${channelInfo?.deviceId}")
                DeviceNavigator.openPreview(mActivity as FragmentActivity,deviceInfo,channelInfo)
            }
        }


        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * A missing childId becomes "0" here, whereas updateMessageView passes "" to the summary
     * lookup.
     */
    private fun openSummary(view: View) {
        val entity = mEntity as SingleChildChannelItemEntity
        HomeDeviceHelper.openAlarmReportModule(entity.productId, entity.deviceId ?: "", entity.childId ?: "0")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Message clicks come through a lambda rather than onClick, so this method repeats the
     * fast-click guard. Only when handleMessageClick reports true is the message dropped from the
     * shared list and this item's position refreshed through the adapter.
     */
    private fun dismissMessage(info: UniAlarmMessageInfo, view: View) {
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        if (HomeDeviceHelper.handleMessageClick(
                deviceInfo, channelInfo, info, mActivity,
                mHolder, mAdapter, mGroupId
            )
        ) {
            messageList?.remove(info)
            Logger.d("mMessageList.size() ${messageList?.size}")
            mAdapter?.refreshNotifyItemChanged(mItemPosition)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Cancels loadJob and removes the subscription, so a detached card stops reacting to events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loadJob?.cancel()
        unregisterEventBus()
    }

    /**
     * Delivered on the main thread. Events that are not BusinessEvent return at once, and the rest
     * act only when both product_id and device_id in the bundle equal the entity's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        (mEntity as? SingleChildChannelItemEntity)?.let { entity ->
            if (event !is BusinessEvent) return
            val type = event.getType()
            val eventBundle = event.getBundle()
            val productId = eventBundle?.getString("product_id", "")
            val deviceId = eventBundle?.getString("device_id", "")
            if (entity.productId == productId && entity.deviceId == deviceId) {
                Logger.d("onMessageEvent: $event")
                when{
                    BusinessEvent.REFRESH_COVER==type ->{
                        updateCoverImage()
                    }

                    // A close-camera change affects the cover, play button and privacy tip
                    // together, so it triggers a full refresh rather than one step.
                    BusinessEvent.CLOSE_CAMERA==type ->{
                        Logger.d("closeCameraEnable--3")

                        refresh()
                    }

                    // CHANNEL_UPDATE also compares the channel id and device id. It records state
                    // 1 under the same key format as updateMessageView and redraws only the
                    // message and play views. mAdapter!! throws when no adapter is set.
                    TextUtils.equals(event.getType(), PrefKeys.CHANNEL_UPDATE) -> {
                        val bundle = event.getBundle()
                        bundle?.getString("product_id")
                        val did = bundle?.getString("device_id")
                        val chid = bundle?.getString("channel_id")
                        if (mEntity != null && mEntity is SingleChildChannelItemEntity) {
                            val entity = mEntity as SingleChildChannelItemEntity
                            val cid = entity.childId
                            val pd = entity.productId
                            val dd = entity.deviceId
                            if (TextUtils.equals(cid, chid) && TextUtils.equals(did, dd)) {
                                val key = "$dd&$cid&$pd"
                                mAdapter!!.getItemStateMap()[key] = 1
                                updateMessageView()
                            }
                        }
                    }
                }


            }
        }
    }
}
