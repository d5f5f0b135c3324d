/*
 * Builds one home-list card for a multi-channel device: a main channel shown through an embedded
 * ChannelItemView, a small cover image of a second preview channel, a dimming overlay, and a
 * one-line latest alarm message. The host sets holder, adapter, entity, column, position and group
 * through the HomeItemContract properties and then calls refresh(), which resolves device and
 * channel info from the entity before sizing, binding and drawing. While attached, the view is
 * registered on the event bus, and business events for the same product and device toggle the
 * cover, overlay, loading spinner and message line. The adapter's item state map, keyed
 * "deviceId&childId&productId", hides the cover and message wherever its value is 1.
 */
package com.lc.lib.template.view

import app.host.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder as ContextProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageLoader2
import com.lc.btl.image.impl.util.imageConfig
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.R
import com.lc.lib.adpater.home.HomeListItemAdapter
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.HomeMsgMode
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.HomeSettings
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.template.entity.ChannelLargeItemEntity
import com.lc.lib.template.entity.MutiCastChannelLargeItemEntity
import com.lc.lib.template.ext.ChildItemEntity
import com.lc.lib.template.ext.IContainer
import com.lc.lib.template.ext.ItemEntity
import com.mm.android.iotdeviceadd.common.view.LoadingView
import com.lc.message.bean.UniAlarmMessageInfo
import com.lihang.ShadowLayout
import com.mm.android.business.event.BusinessEvent
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import logging.Logger
import app.host.RecordProvider
import keys.PrefKeys
import event.BaseEvent
import app.mine.filemanager.FileManagerHolder
import contract.HomeItemContract
import signature.ObjectSignatureKey
import kotlinx.coroutines.Job
import app.mediaprovider.MediaProviders
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.home.HomeDeviceRepository
import screen.ScreenUtils
import storage.PreferenceStore
import tags.ViewTags as ViewTagKeys

/**
 * Card view for a MutiCastChannelLargeItemEntity; it is also its own click listener for the small
 * cover image.
 */
class MutiCastChannelItemView: LinearLayout, View.OnClickListener, HomeItemContract {
    companion object {
        private val TAG = MutiCastChannelItemView::class.java.getSimpleName()
    }

    /**
     * Holds the constructor context unless mActivity replaces it; refresh() casts it to Activity
     * and onClick to FragmentActivity, so those paths need an activity context.
     */
    private var activity: Context? = null
    private var holder: BaseViewHolder? = null
    private var adapter: HomeListItemAdapter? = null
    private var entity: ItemEntity? = null
    private var columnIndex = 0
    private var itemPosition = 0
    /**
     * Stays -1 until the host sets mGroupId; it is passed to the device lookup, the channel
     * binding and message handling.
     */
    private var groupId = -1L


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * The layout must be inflated into this LinearLayout before bindViews, because findViewById
     * only searches the inflated children.
     */
    private fun init(context: Context) {
        activity = context
        LayoutInflater.from(context).inflate(R.layout.widget_muti_cast_channel_item, this)
        bindViews()
    }

    private var smallCoverImg: ImageView? = null
    private var imgLayout: ViewGroup? = null
    private var shadowLayout: ShadowLayout? = null
    private var channelItemView: ChannelItemView? = null
    private var imgCoverBg: View? = null
    private var loadingView: LoadingView? = null
    private var msgLayout: ViewGroup? = null
    /**
     * Filled from the entity's mMessageList in updateMessageView; onMessageItemClick removes
     * handled entries from it.
     */
    private var messageList: List<UniAlarmMessageInfo>? = null
    private var channelInfo: HomeChannelInfo? = null
    /**
     * Channel whose picture feeds the small cover image, picked by getPreviewChannelOrder with
     * argument 1, while channelInfo is the main channel picked by getMainChannelOrder.
     */
    private var coverChannelInfo: HomeChannelInfo? = null
    private var deviceInfo: HomeDeviceInfo? = null
    private var channelEntity: ChannelLargeItemEntity? = null
    private var job: Job? = null

    /**
     * True only when the player's preview view is this card's R.id.content container, meaning live
     * video is drawn here; a missing player or preview view gives false.
     */
    private fun isContentShowing(): Boolean {
        val contentContainer = findViewById<ViewGroup>(R.id.content)
        val mediaService = RecordProvider.getPlayer()
        val playView = mediaService?.getPreviewView()
        return playView != null && playView == contentContainer
    }

    /**
     * Hides the cover layout when the state map holds 1 for this channel or the video container
     * already has child views, and shows it otherwise. It always stops the loading spinner, then
     * loads the cover picture only when coverChannelInfo is set.
     */
    private fun updateCover() {
        val visibleMap = adapter!!.getItemStateMap()
        // With key "d1&0&p1" mapped to 1, visible is true and the cover is hidden; a missing key
        // or any other value gives false. A null channelEntity puts "null" into each part, so the
        // lookup misses.
        val visible = (visibleMap[channelEntity?.deviceId + "&" + channelEntity?.childId + "&" + channelEntity?.productId] != null
                && visibleMap[channelEntity?.deviceId + "&" + channelEntity?.childId + "&" + channelEntity?.productId] == 1)

        Logger.printer.debug("MutiCastChannelItemView displayCover  count: " + channelItemView?.videoContainer?.childCount + "   invisible:" + visible)
        imgLayout?.visibility = if(visible) {
            View.GONE
        } else if((channelItemView?.videoContainer?.childCount?:0) > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        loadingView?.visibility = View.GONE
        loadingView?.stopLoading()
        if (null != coverChannelInfo) {
            var url: String? = coverChannelInfo!!.picUrl
            var time: String? = ""
            // For "auto" covers the stored picUrl is replaced by the file-transfer preview URL of
            // that device and channel, and time becomes the cover time saved for that URL.
            if ("auto".equals(coverChannelInfo!!.picType, ignoreCase = true)) {
                url = FileManagerHolder.getFileTransfer().getPreviewUrl(coverChannelInfo!!.deviceId, coverChannelInfo!!.channelId)
                time = "" + PreferenceStore.getInstance().getCoverTime(url)
            }
            Logger.printer.debug("url: $url  time: $time")
            // The decoder comes from a player created for the cover device; if no provider exists
            // it is null and is passed to the loader as is.
            val imageDecoder =
                MediaProviders.getMediaAggProvider()?.createPlayer(coverChannelInfo!!.deviceId, "", null)
            // The account's default cover drawable serves as placeholder, error and fallback image
            // alike.
            val cover = AccountManager.getInstance().getDefaultCover()
            val imgDrawable = ContextCompat.getDrawable(context, cover)
            smallCoverImg?.let {
                ImageLoader2.loadImage(
                    url,
                    imageConfig(ContextProvider.getAppContext()) {
                        placeholder(imgDrawable)
                        error(imgDrawable)
                        fallback(imgDrawable)
                        scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
                        // The signature carries the cover time, so a changed time gives a new
                        // cache key and a fresh load; non-auto covers keep time "" and so a fixed
                        // key.
                        signature(ObjectSignatureKey(time ?: ""))
                        decoder(imageDecoder)
                    },
                    it,
                )
            }
        }
    }

    /**
     * Resets the message line to hidden, empty and unclickable first, so each early return leaves
     * no stale text or click handler behind.
     */
    @SuppressLint("SetTextI18n")
    private fun updateMessageView() {
        if (this.entity is MutiCastChannelLargeItemEntity) {
            val mutiEntity = this.entity as MutiCastChannelLargeItemEntity
            messageList = mutiEntity.mMessageList
        }

        val nameTextView: TextView? = findViewById<TextView>(R.id.muti_text_msg_tv)

        msgLayout?.visibility = View.GONE
        msgLayout?.setOnClickListener(null)
        nameTextView?.text = ""

        // Only shown when alarm messages are enabled and the home message mode is characters mode.
        if (!HomeSettings.isAlarmMessageEnabled() || HomeSettings.getMsgMode() != HomeMsgMode.CHARACTERS_MODE.homeMsgModeType) {
            return
        }

        // Only the first message of the list is shown; the line stays hidden while live video
        // plays in this card.
        if (messageList != null && messageList!!.isNotEmpty() && messageList!!.size > 0) {
            msgLayout?.visibility = if (isContentShowing()) View.GONE else View.VISIBLE
            val messageInfo = messageList!![0]
            val timeText = HomeDeviceHelper.formatTimeText(messageInfo.time)
            // A null or empty title falls back to the unknown-alarm string resource.
            var alarmNameText = if (TextUtils.isEmpty(messageInfo.title)) {
                getResources().getString(R.string.message_msgtype_unknownalarm)
            } else {
                messageInfo.title
            }
            nameTextView?.text = "$timeText  $alarmNameText"
            // The click handler captures this exact message, so the later removal targets the
            // entry that was displayed.
            msgLayout?.setOnClickListener { v ->
                onMessageItemClick(messageInfo, v)
            }
        } else {
            msgLayout?.visibility = View.GONE
        }
        // A state map value of 1 for this device hides the line regardless of the steps above; any
        // other value recomputes visibility from the list and the preview state.
        var defCover = 0
        if (this.entity is MutiCastChannelLargeItemEntity) {
            val mutiEntity = this.entity as MutiCastChannelLargeItemEntity
            defCover = adapter!!.getItemStateMap()[mutiEntity.deviceId + "&" + mutiEntity.childId + "&" + mutiEntity.productId] ?: 0
            if (defCover == 1) {
                msgLayout?.visibility = View.GONE
                return
            } else {
                msgLayout?.visibility = if ((messageList != null && !messageList!!.isEmpty()) && !isContentShowing()) View.VISIBLE else View.GONE
            }
        }
    }

    @SensorsDataInstrumented
    private fun onMessageItemClick(messageInfo: UniAlarmMessageInfo, v: View) {
        // Within the fast-click window the click is only reported to analytics and nothing else
        // happens.
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // handleMessageClick decides whether the click was handled; only then is the message
        // removed and the item redrawn.
        val processed = HomeDeviceHelper.handleMessageClick(deviceInfo, channelInfo,
            messageInfo, activity, holder, adapter, groupId)
        if (processed) {
            messageList?.let {
                (it as MutableList<UniAlarmMessageInfo>).remove(messageInfo)
            }
            Logger.printer.debug("mMessageList.size() ${messageList?.size}")
            // The remaining message count is stored as the tag of the channel view's message
            // layout.
            channelItemView?.messageLayout?.tag = messageList?.size
            // Asks the adapter to redraw this card at itemPosition so it shows the next message or
            // none.
            adapter?.refreshNotifyItemChanged(itemPosition)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun bindViews() {
        shadowLayout = findViewById(R.id.shadow_layout)
        imgLayout = findViewById(R.id.img_layout)
        smallCoverImg = findViewById(R.id.small_cover_img)
        channelItemView = findViewById(R.id.channel_item_view)

        imgCoverBg = findViewById(R.id.img_cover_bg)
        loadingView = findViewById(R.id.loading_view)
        msgLayout = findViewById(R.id.muti_text_msg_layout)

        // The small cover image is the only view given this listener, so onClick only has to
        // handle its id.
        smallCoverImg?.setOnClickListener(this)
    }

    /**
     * Shows the overlay when the camera-close property is true, the main channel status is
     * "offline" or the device reports low battery. Example: online, lowBattery null, closeCamera
     * false gives GONE.
     */
    private fun updateCoverBg() {
        if (channelInfo == null) return
        //关闭摄像头
        val closeState = channelInfo?.let {
            BasicInfoCacheManager.getChannelProperties(
                it.productId, it.deviceId,
                channelInfo!!.channelId, "closeCamera"
            )
        }
        // Comparing with Boolean.TRUE makes a null or non-Boolean property count as not closed.
        val closeCameraEnable = closeState == java.lang.Boolean.TRUE
        Logger.printer.debug("closeCameraEnable--1:$closeCameraEnable")
        val offline = channelInfo != null && "offline" == channelInfo!!.status
        val lowBattery = if (deviceInfo != null) deviceInfo!!.lowBattery == java.lang.Boolean.TRUE else false
        if (closeCameraEnable || offline || lowBattery) {
            imgCoverBg?.visibility = View.VISIBLE
        } else {
            imgCoverBg?.visibility = View.GONE
        }
    }

    /**
     * Returns early when the activity, holder, channelEntity or adapter is null, so the non-null
     * assertions in bindItem are reached only with all of them present.
     */
    private fun bindChannelItem() {
        if (activity == null) return
        val items = arrayOf<Any?>(holder, channelEntity, adapter)
        var i = 0
        val size = items.size
        while (i < size) {
            if (items[i] == null) return
            i++
        }
        channelItemView?.bindItem(groupId, adapter!!, holder!!, channelEntity!!, columnIndex, itemPosition)
        // Marks the content view and video container with the ITEM_BOUND tag after binding.
        channelItemView?.getMContent()?.setTag(ViewTagKeys.ITEM_BOUND, true)
        channelItemView?.videoContainer?.setTag(ViewTagKeys.ITEM_BOUND, true)
    }

    /**
     * Card width is screen width minus 30dp; the cover takes a third of that at 16:9. Example:
     * 1080px at density 3 gives 990px, 330px wide and 330*9/16 = 185px high after integer
     * truncation.
     */
    private fun adjustSize() {
        shadowLayout?.o(0, 0, ScreenUtils.dp2px(8f), ScreenUtils.dp2px(8f))
        val windowWidth = resources.displayMetrics.widthPixels
        val layoutParams = shadowLayout!!.layoutParams
        layoutParams.width = windowWidth - ScreenUtils.dp2px(30f)
        shadowLayout!!.layoutParams = layoutParams

        val itemWidth = (windowWidth - ScreenUtils.dp2px(30f)) / 3
        val itemHeight = itemWidth * 9 / 16

        val imgLayoutParams = smallCoverImg!!.layoutParams
        if (imgLayoutParams.width != itemWidth || imgLayoutParams.height != itemHeight) {
            imgLayoutParams.width = itemWidth
            imgLayoutParams.height = itemHeight
            smallCoverImg!!.layoutParams = imgLayoutParams
            Logger.printer.debug("width: ${imgLayoutParams.width} layoutParams.height \uff1a ${imgLayoutParams.height}")
        }

        val imgCoverLayoutParams = imgCoverBg!!.layoutParams
        if (imgCoverLayoutParams.width != itemWidth || imgCoverLayoutParams.height != itemHeight) {
            // The overlay is 4dp wider and taller than the cover so it extends past the picture's
            // edges.
            imgCoverLayoutParams.width = itemWidth + ScreenUtils.dp2px(4f)
            imgCoverLayoutParams.height = itemHeight + ScreenUtils.dp2px(4f)
            imgCoverBg!!.layoutParams = imgCoverLayoutParams
            Logger.printer.debug("width: ${imgCoverLayoutParams.width} layoutParams.height \uff1a ${imgCoverLayoutParams.height}")
        }
    }

    /**
     * updateChannelInfo must run first, since every later step reads deviceInfo, channelInfo,
     * coverChannelInfo or channelEntity; updateCover runs after binding and reads the video
     * container's child count as it stands then.
     */
    override fun refresh() {
        updateChannelInfo()
        adjustSize()
        bindChannelItem()
        updateCoverBg()
        updateCover()
        updateMessageView()
        // Passes imgLayout and the device id to HomeDeviceHelper; the cast to Activity throws if
        // the context is not an activity.
        deviceInfo?.let {
            HomeDeviceHelper.onDeviceViewClick(activity as Activity, imgLayout, it.deviceId)
        }
    }

    /**
     * Not part of the contract; setting it replaces the context used for navigation and message
     * handling.
     */
    var mActivity: Context?
        get() = activity
        set(value) {
            activity = value
        }

    override var mHolder: BaseViewHolder?
        get() = holder
        set(value) {
            holder = value
        }

    override var mAdapter: HomeListItemAdapter?
        get() = adapter
        set(value) {
            adapter = value
        }

    override var mEntity: ItemEntity?
        get() = entity
        set(value) {
            entity = value
        }

    override var mColumnIndex: Int
        get() = columnIndex
        set(value) {
            columnIndex = value
        }

    override var mItemPosition: Int
        get() = itemPosition
        set(value) {
            itemPosition = value
        }

    override var mGroupId: Long
        get() = groupId
        set(value) {
            groupId = value
        }

    /**
     * For any other entity type nothing is reset, so values from an earlier entity stay in place.
     * channelEntity is built for the main channel and carries the entity's message list for the
     * embedded channel view.
     */
    fun updateChannelInfo() {
        if (entity !is MutiCastChannelLargeItemEntity) {
            return
        }
        val mutiEntity = entity as MutiCastChannelLargeItemEntity
        val deviceRepository = HomeDeviceRepository
        deviceInfo = deviceRepository.getDeviceInfo(groupId, mutiEntity.productId, mutiEntity.deviceId)
        val channelId = HomeDeviceHelper.getMainChannelOrder(mutiEntity.productId, mutiEntity.deviceId)
        val coverChannelId = HomeDeviceHelper.getPreviewChannelOrder(mutiEntity.productId, mutiEntity.deviceId, 1)
        channelInfo = HomeDeviceRepository.getChannelInfo(mutiEntity.productId, mutiEntity.deviceId, channelId.toString())
        coverChannelInfo = HomeDeviceRepository.getChannelInfo(mutiEntity.productId, mutiEntity.deviceId, coverChannelId.toString())
        channelEntity = ChannelLargeItemEntity(mutiEntity.productId, mutiEntity.deviceId, channelId.toString())
        channelEntity!!.mMessageList = mutiEntity.mMessageList

    }

    /**
     * Bus registration is tied to attachment so detached cards receive no events.
     */
    override fun onAttachedToWindow() {
        super<LinearLayout>.onAttachedToWindow()
        this.registerBus()
    }

    /**
     * Cancels the job, if any, and unregisters so a recycled card stops reacting to events.
     */
    override fun onDetachedFromWindow() {
        super<LinearLayout>.onDetachedFromWindow()
        this.job?.cancel()
        this.unregisterBus()
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }

        // Opens the preview for this device and its main channel; the activity context must be a
        // FragmentActivity.
        if (view.id == R.id.small_cover_img) {
            Logger.printer.debug("gotoPreview, channelUuid == ${deviceInfo?.deviceId}  , channelUuid == ${channelInfo?.deviceId}")
            DeviceNavigator.gotoPreview(activity as FragmentActivity, deviceInfo, channelInfo)
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Handled on the main thread because every branch changes views. The entity must be both a
     * ChildItemEntity and an IContainer, and events are handled only when the bundle's product_id
     * and device_id equal the entity's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super<HomeItemContract>.onMessageEvent(event)
        if (this.entity !is ChildItemEntity) {
            return
        }
        val mEntity = this.entity as IContainer
        if (event is BusinessEvent) {
            val busEvent = event as BusinessEvent
            val code = busEvent.code
            val param = busEvent.bundle
            val productId = param?.getString("product_id", "")
            val deviceId = param?.getString("device_id", "")
            if (mEntity.productId == productId
                && mEntity.deviceId == deviceId
            ) {
                Logger.printer.debug(("onMessageEvent: $event"))
                // A cover refresh only redraws the cover; camera close and "play_closed" run a
                // full refresh.
                if (BusinessEvent.REFRESH_COVER == code) {
                    updateCover()
                } else if (BusinessEvent.CLOSE_CAMERA == code) {
                    Logger.printer.debug(("closeCameraEnable--3"))
                    refresh()
                } else if (TextUtils.equals(busEvent.code, "play_closed")) {
                    Logger.printer.debug(("DeviceHomeEvent.PLAY_CLOSED"))
                    refresh()
                } else if (TextUtils.equals(busEvent.code, PrefKeys.COVER_HIDE_ACTION)) {
                    val bun = busEvent.bundle
                    val productId = bun.getString("product_id")
                    val deviceId = bun.getString("device_id")
                    val channelId = bun.getString("channel_id")
                    if (entity is MutiCastChannelLargeItemEntity) {
                        val mutiEntity = entity as MutiCastChannelLargeItemEntity
                        if (TextUtils.equals(mutiEntity.productId, productId)
                            && TextUtils.equals(deviceId, mutiEntity.deviceId)
                        ) {
                            imgLayout?.visibility = View.GONE
                        }
                    }
                } else if (TextUtils.equals(busEvent.code, "change_device_camera_state_action")) {
                    val bun = busEvent.bundle
                    val productId = bun.getString("product_id")
                    val deviceId = bun.getString("device_id")
                    if (entity is MutiCastChannelLargeItemEntity) {
                        val mutiEntity = entity as MutiCastChannelLargeItemEntity
                        if (TextUtils.equals(mutiEntity.productId, productId)
                            && TextUtils.equals(deviceId, mutiEntity.deviceId)
                        ) {
                            updateCoverBg()
                        }
                    }
                } else if (TextUtils.equals(busEvent.code, "play_sucess")) {
                    val bun = busEvent.bundle
                    val productId = bun.getString("product_id")
                    val deviceId = bun.getString("device_id")
                    if (entity is MutiCastChannelLargeItemEntity) {
                        val mutiEntity = entity as MutiCastChannelLargeItemEntity
                        if (TextUtils.equals(mutiEntity.productId, productId)
                            && TextUtils.equals(deviceId, mutiEntity.deviceId)
                        ) {
                            imgLayout?.visibility = View.GONE
                            msgLayout?.visibility = View.GONE
                        }
                    }
                } else if (TextUtils.equals(busEvent.code, "play_start")) {
                    val bun = busEvent.bundle
                    val productId = bun.getString("product_id")
                    val deviceId = bun.getString("device_id")
                    if (entity is MutiCastChannelLargeItemEntity) {
                        val mutiEntity = entity as MutiCastChannelLargeItemEntity
                        if (TextUtils.equals(mutiEntity.productId, productId)
                            && TextUtils.equals(deviceId, mutiEntity.deviceId)
                        ) {
                            loadingView?.visibility = View.VISIBLE
                            loadingView?.startLoading()
                        }
                    }
                } else if (TextUtils.equals(busEvent.code, "play_fail")) {
                    val bun = busEvent.bundle
                    val productId = bun.getString("product_id")
                    val deviceId = bun.getString("device_id")
                    if (entity is MutiCastChannelLargeItemEntity) {
                        val mutiEntity = entity as MutiCastChannelLargeItemEntity
                        if (TextUtils.equals(mutiEntity.productId, productId)
                            && TextUtils.equals(deviceId, mutiEntity.deviceId)
                        ) {
                            loadingView?.visibility = View.GONE
                            loadingView?.stopLoading()
                        }
                    }
                }
            }
        }
    }
}
