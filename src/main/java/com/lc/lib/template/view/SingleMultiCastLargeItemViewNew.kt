/*
 * Renders one home-list card for a multi-channel camera device: an embedded channel view for live
 * video, a small cover image taken from a preview channel, a state overlay, and an optional
 * one-line message strip. refresh() drives it all. loadChannelData resolves the device,
 * main-channel and preview-channel info from the bound entity and builds a
 * SingleIpcLargeItemEntity. Sizing, video binding, the camera-state overlay, the cover and the
 * message strip then run in that order from those shared fields. While attached, the view listens
 * on the event bus and handles only events whose product and device ids match its entity, by
 * repainting the cover, refreshing fully or hiding the cover once playback succeeds.
 */
package com.lc.lib.template.view

import logging.AppLog
import appcontext.AppContextHolder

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
import com.lc.lib.helper.DeviceNavigator
import com.lc.lib.helper.HomeDeviceHelper
import com.lc.lib.helper.HomeSettings
import com.lc.lib.template.entity.SingleIpcLargeItemEntity
import com.lc.lib.template.entity.SingleMultiCastLargeItemEntity
import com.lc.lib.template.ext.ItemEntity
import com.lc.message.bean.HomeSummaryElement
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.android.business.event.BusinessEvent
import com.lihang.ShadowLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.host.AccountManager
import contract.HomeItemContract

import event.BaseEvent

import app.mine.filemanager.FileManagerHolder

import kotlinx.coroutines.Job

import app.mediaprovider.MediaProviders

import storage.PreferenceStore

import tags.ViewTags

import keys.PrefKeys

import media.ImageDecoder

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.home.HomeDeviceRepository

import screen.ScreenUtils

import signature.ObjectSignatureKey

/**
 * refresh and the handlers read the HomeItemContract fields below; most of the logic acts only
 * when mEntity is a SingleMultiCastLargeItemEntity.
 */
class SingleMultiCastLargeItemViewNew : LinearLayout, View.OnClickListener, HomeItemContract {

    // === Fields ===
    private var coverImage: ImageView? = null
    private var imgLayout: ViewGroup? = null
    private var shadowLayout: ShadowLayout? = null
    /**
     * Embedded single-channel view. bindVideoContainer binds it to ipcItemEntity, and displayCover
     * shows the cover only while its videoContainer has no child views.
     */
    private var channelItemView: SingleIpcLargeItemViewNew? = null
    /**
     * Overlay sized slightly larger than the cover. updateCameraState shows it when the camera is
     * closed, the channel is offline or the device battery is low.
     */
    private var imgCoverBg: View? = null
    private var mutiTextMsgLayout: ViewGroup? = null
    /**
     * Taken from the entity in updateMessageView. Only its first element is displayed, and
     * onMessageClick removes a message from it once the message is handled.
     */
    private var messageList: MutableList<UniAlarmMessageInfo>? = null
    private var summaryElement: HomeSummaryElement? = null
    /**
     * Holds the constructor context. refresh casts it to Activity and onClick casts it to
     * FragmentActivity, so those calls need the view to be created with such a context.
     */
    var mActivity: Context? = null

    /**
     * Main channel, resolved through getMainChannelOrder. It feeds the overlay decision, the
     * preview navigation and the message click handler.
     */
    private var channelInfo: HomeChannelInfo? = null
    private var previewChannelInfo: HomeChannelInfo? = null  // 预览通道信息（用于获取预览URL）
    private var deviceInfo: HomeDeviceInfo? = null
    /**
     * Built in loadChannelData for the main channel. bindVideoContainer returns early until it
     * exists.
     */
    private var ipcItemEntity: SingleIpcLargeItemEntity? = null

    private var job: Job? = null
    private var deviceTitle: DeviceItemTitle? = null

    // === HomeItemContract Override Properties ===
    override var mAdapter: HomeListItemAdapter? = null
    override var mHolder: BaseViewHolder? = null
    override var mEntity: ItemEntity? = null
    override var mColumnIndex: Int = 0
    override var mItemPosition: Int = 0
    /**
     * Stays -1 until bound. It is passed to the device lookup, the embedded view and the message
     * click handler.
     */
    override var mGroupId: Long = -1

     // === Constructors ===
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * All three constructors go through here, so the layout is inflated and its child views are
     * looked up once, before any refresh.
     */
    private fun initView(context: Context) {
        mActivity = context
        LayoutInflater.from(context).inflate(R.layout.widget_single_multi_cast_large_item_new, this)
        bindViews()
    }


    private fun displayCover() {
        AppLog.logger.log("MutiCastChannelItemView displayCover  count: ${channelItemView?.videoContainer?.childCount} ")
        // The cover shows only when the embedded video container holds no child view. For example,
        // a child count of 1 hides imgLayout, and a count of 0 or a missing container shows it.
        if (null != imgLayout) imgLayout!!.visibility = if ((channelItemView?.videoContainer?.childCount ?: 0) > 0) GONE else VISIBLE
        // With no preview channel, nothing is loaded and the image view keeps whatever it already
        // shows.
        if (null != previewChannelInfo) {
            var url: String? = previewChannelInfo!!.picUrl
            var time = ""

            // 如果预览通道是自动生成预览，使用预览通道的URL
            if ("auto".equals(previewChannelInfo!!.getPicType(), ignoreCase = true)) {
                val fileTransfer = FileManagerHolder.instance.getFileTransfer()
                url = fileTransfer.getPreviewUrl(previewChannelInfo!!.getDeviceId(), previewChannelInfo!!.getChannelId())
                time = "" + PreferenceStore.getInstance().getTime(url)
            }
            AppLog.logger.log("url: " + url + "  time: " + time)
            val playbackNavigator = MediaProviders.getMediaAggProvider()
            var iImageDecoder: ImageDecoder?=null;
            // A decoder is created for the preview device only when a media aggregation provider
            // exists; otherwise null goes to the loader.
            if(playbackNavigator!=null) {
                iImageDecoder = playbackNavigator.createPlayer(previewChannelInfo!!.getDeviceId(), "", null)
            }
            val placeholderResId = AccountManager.Companion.getInstance().getDefaultCoverRes();
            // The account's default cover drawable serves as the placeholder, error and fallback
            // image alike.
            val di = ContextCompat.getDrawable(getContext(), placeholderResId);
            coverImage?.let { imageView ->
                ImageLoader2.display( url, imageConfig(AppContextHolder.getAppContext()) {
                    placeholder( di)
                    errorImage( di)
                    fallback( di)

                    scaleType(LCImageLoaderOptions.ScaleType.CenterCrop);
                    // For auto previews, the signature follows the stored time, so it can differ
                    // between loads of the same URL.
                    signature( ObjectSignatureKey(time));
                    decoder(iImageDecoder);

                }, imageView);
            }
        }

    }



    /**
     * Edit-mode path for a cover click. It toggles the selection of this entity's product and
     * device, then redraws the whole list. getDeviceId must not be null here, or the !! throws.
     */
    private fun refreshItem(){
        mAdapter?.let { adapter ->
            mEntity?.let { entity ->
                if(entity is SingleMultiCastLargeItemEntity){
                    val productId = entity.getProductId()
                    val deviceId = entity.getDeviceId()
                    adapter.toggleItemSelected(productId, deviceId!!)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateMessageView() {

        // messageList and summaryElement are reassigned only for this entity type. For any other
        // entity they keep their earlier values.
        if(mEntity is SingleMultiCastLargeItemEntity){
            // 刷新消息列表
            messageList = (mEntity as SingleMultiCastLargeItemEntity).getMMessageList()

            // 获取 AI summary
            summaryElement = mAdapter?.getSummaryElement( (mEntity as SingleMultiCastLargeItemEntity).getProductId(),
                (mEntity as SingleMultiCastLargeItemEntity).getDeviceId() ?: "",
                (mEntity as SingleMultiCastLargeItemEntity).getChildId() ?: "")
        }
        val mutiTextMsgTv: TextView? = findViewById(R.id.muti_text_msg_tv)
        val multiIvAiSummayIcon: ImageView? = findViewById(R.id.multi_iv_ai_summary_icon)
        // 默认隐藏旧消息布局
        mutiTextMsgLayout?.visibility = GONE
        mutiTextMsgLayout?.setOnClickListener(null)
        mutiTextMsgTv?.text = ""
        // The strip appears only in characters mode and only when at least one message exists.
        if (HomeSettings.getHomeMsgMode() == HomeMsgMode.CHARACTERS_MODE.getHomeMsgModeType()) {
            if (messageList == null || messageList!!.isEmpty()) {
                return
            }
            if (messageList != null) {
                if (messageList!!.size > 0) {
                    mutiTextMsgLayout?.visibility = VISIBLE
                } else {
                    mutiTextMsgLayout?.visibility = GONE
                    return
                }
                // Only the first message of the list is displayed.
                val info = messageList!![0]
                val timeStr = HomeDeviceHelper.formatTimeText(info.time)
                // A blank title falls back to the unknown-alarm string. The line is the formatted
                // time, two spaces, then the title.
                val strTitle =
                    if (TextUtils.isEmpty(info.title)) resources.getString(R.string.message_msgtype_unknownalarm) else info.title

                // 如果有AI summary文案，优先显示summary文案
                if(summaryElement!=null&&!TextUtils.isEmpty(summaryElement?.copyWriting)) {
                    mutiTextMsgTv?.text = summaryElement?.copyWriting
                    multiIvAiSummayIcon?.visibility = VISIBLE
                    mutiTextMsgLayout?.setOnClickListener { view ->
                        onSummaryClick(this, view)
                    }
                } else {
                    // 降级到普通消息显示
                    mutiTextMsgTv?.text = "$timeStr  $strTitle"
                    multiIvAiSummayIcon?.visibility = GONE
                    mutiTextMsgLayout?.setOnClickListener { view ->
                        onMessageClick(this, info, view)
                    }
                }
            }
        }

    }
  
    /**
     * Only the cover image gets this view as its click listener, so onClick is reached only with
     * that id.
     */
    private fun bindViews() {
        shadowLayout = findViewById(R.id.shadow_layout)
        imgLayout = findViewById(R.id.img_layout)
        coverImage = findViewById(R.id.small_cover_img)
        channelItemView = findViewById(R.id.channel_item_view)
        imgCoverBg = findViewById(R.id.img_cover_bg)
        mutiTextMsgLayout = findViewById(R.id.muti_text_msg_layout)
        deviceTitle = findViewById(R.id.single_ipc_title)
        coverImage?.setOnClickListener(this)
    }

    /**
     * A closed camera always shows the overlay. Otherwise the overlay shows for an offline channel
     * or a low-battery device and hides in all other cases. Without channelInfo the method returns
     * and leaves the overlay unchanged.
     */
    private fun updateCameraState() {
        // 确保 channelInfo 已加载
        if (channelInfo == null ) {
            return
        }
        // 检查 closeCamera 属性
        val closeCameraEnable = channelInfo?.let {
            BasicInfoCacheManager.getChannelProperties( it.getProductId(), it.getDeviceId(), it.getChannelId(), "closeCamera")
        } == true
        AppLog.logger.log("closeCameraEnable--1:$closeCameraEnable")
        if (!closeCameraEnable) {
            val channelInfo = channelInfo
            if ((channelInfo != null && "offline" == channelInfo.status) || (deviceInfo != null && deviceInfo!!.lowBattery == true)) {
                imgCoverBg?.visibility = VISIBLE
            } else {
                imgCoverBg?.visibility = GONE
            }
        } else {
            imgCoverBg?.visibility = VISIBLE
        }

    }


    /**
     * Needs the holder, the adapter and ipcItemEntity, so it must run after loadChannelData. It
     * then tags both the content and the video container with IS_PLAYING set to true.
     */
    private fun bindVideoContainer() {
        if (null != mActivity) {
            if (mHolder == null || null == ipcItemEntity || mAdapter == null) {
                return
            }
            channelItemView?.bindItem(mGroupId, mAdapter!!, mHolder!!, ipcItemEntity!!, mColumnIndex, mItemPosition)
            // 给内容视图和 videoContainer 设置标记
            if (channelItemView != null) {
                channelItemView!!.mContent?.setTag(ViewTags.IS_PLAYING, true)
                channelItemView!!.videoContainer?.setTag(ViewTags.IS_PLAYING, true)
            }
        }
    }

    /**
     * The card width is the screen width minus 24dp. Each cover takes a third of that width at
     * 16:9. For example, on a screen 1080 px wide at 3 px per dp, the card is 1008 px and the
     * cover is 336 x 189 px (336*9/16, integer division).
     */
    private fun adjustLayoutSize() {
        // 获取屏幕宽度
        val screenWidth = resources.displayMetrics.widthPixels
        // These !! calls throw if the inflated layout lacks the shadow, cover or background views.
        var layoutParams = shadowLayout!!.layoutParams
        layoutParams.width = screenWidth -  (ScreenUtils.dp2px( 24f))
        shadowLayout!!.layoutParams = layoutParams
        // 计算每张图片的宽度（减去左右各12dp的边距后三等分）
        var imageWidth = (screenWidth - ScreenUtils.dp2px(24f)) / 3
        // 计算高度（保持16:9的宽高比）
        val imageHeight = imageWidth * 9 / 16
        // 设置ImageView的尺寸
        layoutParams = coverImage!!.layoutParams
        // Layout params are reassigned only when the size differs, because setting them requests a
        // new layout pass.
        if (layoutParams.width != imageWidth || layoutParams.height != imageHeight) {
            layoutParams.width = imageWidth
            layoutParams.height = imageHeight
            coverImage!!.layoutParams = layoutParams
            AppLog.logger.log("width: " + layoutParams.width + " layoutParams.height ： " + layoutParams.height)
        }

        // 调整背景视图的大小以匹配图片尺寸
        // 背景比图片稍大，以留出边框效果

        layoutParams = imgCoverBg!!.layoutParams
        if (layoutParams.width != imageWidth || layoutParams.height != imageHeight) {
            // The background is 4dp wider and taller than the cover. At 3 px per dp, a 336 x 189
            // cover gets a 348 x 201 background.
            imageWidth = ScreenUtils.dp2px(4f) + imageWidth
            layoutParams.width = imageWidth
            layoutParams.height = ScreenUtils.dp2px(4f) + imageHeight
            imgCoverBg!!.layoutParams = layoutParams
            AppLog.logger.log("width: " + layoutParams.width + " layoutParams.height ： " + layoutParams.height)
        }
    }

    /**
     * Order matters. Channel data must load before the steps that read it, and the video container
     * is bound before displayCover checks its child count to decide whether the cover shows.
     */
    override fun refresh() {
        loadChannelData()
        adjustLayoutSize()
         bindVideoContainer()
            updateCameraState()
             displayCover()
        updateMessageView()
        deviceInfo?.let {
            // Runs only when deviceInfo was found. The context must be an Activity, or the cast
            // throws.
            HomeDeviceHelper.onDeviceViewClick(mActivity as Activity, imgLayout, it.deviceId)
        }
    }

    // === HomeItemContract.bindItem Override ===
    override fun bindItem(groupId: Long, adapter: HomeListItemAdapter, holder: BaseViewHolder,
                         entity: ItemEntity, columnIndex: Int, itemPosition: Int) {
        // Delegates to the contract's default implementation.
        super<HomeItemContract>.bindItem(groupId, adapter, holder, entity, columnIndex, itemPosition)
    }

    /**
     * For any entity type other than SingleMultiCastLargeItemEntity, all channel fields keep their
     * earlier values.
     */
    fun loadChannelData() {

            // 加载设备信息和通道信息
            if (mEntity is SingleMultiCastLargeItemEntity) {
                val entity = mEntity as SingleMultiCastLargeItemEntity

                // deviceInfo may come back null. In that case refresh skips onDeviceViewClick, and
                // the overlay ignores the battery condition.
                deviceInfo = HomeDeviceRepository.getDeviceInfo(mGroupId, entity.getProductId(), entity.getDeviceId())

                val instance = HomeDeviceHelper
                val i =
                    instance.getMainChannelOrder(entity.getProductId(), entity.getDeviceId())
                // The main and preview channel orders are turned into string channel ids. The
                // cover can therefore come from a different channel than the one the embedded view
                // plays.
                val z = instance.getPreviewChannelOrder(entity.getProductId(), entity.getDeviceId(), 1)
                channelInfo = HomeDeviceRepository.getChannelInfo(
                    entity.getProductId(),
                    entity.getDeviceId(),
                    i.toString()
                )
                previewChannelInfo = HomeDeviceRepository.getChannelInfo(
                    entity.getProductId(),
                    entity.getDeviceId(),
                    z.toString()
                )
                // The embedded view plays the main channel and receives the entity's message list.
                ipcItemEntity = SingleIpcLargeItemEntity(
                    entity.getProductId(),
                    entity.getDeviceId(),
                    i.toString()
                ).also {
                    it.setMMessageList(entity.getMMessageList())
                }
            }

    }

    // === HomeItemContract Default Behaviors ===
    override fun registerEventBus() {
        super<HomeItemContract>.registerEventBus()
    }

    /**
     * Fast clicks are only tracked. Edit-mode clicks toggle selection instead of navigating. Only
     * the cover image opens the preview, with the device and main-channel info. Every path ends in
     * trackViewOnClick.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if (ScreenUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // 判断是否是编辑模式
        
        if (mAdapter?.isEditMode() == true) {
            refreshItem()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v.id == R.id.small_cover_img) {
            AppLog.logger.log("gotoPreview, channelUuid == " + deviceInfo?.deviceId + "  , channelUuid == " + channelInfo?.deviceId)
            DeviceNavigator.gotoPreview(mActivity as FragmentActivity, deviceInfo, channelInfo)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    /**
     * Registering on attach and unregistering on detach keeps a detached view from receiving bus
     * events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels job, if one is set, before leaving the bus.
        job?.cancel()
        unregisterEventBus()
    }

  
    /**
     * Runs on the main thread, so the views below are updated directly. Events are ignored unless
     * they are BusinessEvents whose product_id and device_id match the entity. Missing keys read
     * as empty strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        super<HomeItemContract>.onMessageEvent(event)
          
      if (mEntity is SingleMultiCastLargeItemEntity) {
                val entity = mEntity as SingleMultiCastLargeItemEntity
                if (event is BusinessEvent) {
                    val businessEvent = event as BusinessEvent
                    val action = businessEvent.getAction()
                    val bundle = businessEvent.getBundle()
                    val productId = bundle?.getString("product_id", "")
                    val deviceId = bundle?.getString("device_id", "")

                    if (entity.getProductId() == productId && entity.getDeviceId() == deviceId) {
                        AppLog.logger.log("onMessageEvent: $event")
                        // A cover refresh repaints only the cover. A camera-close change or
                        // play_closed reruns the full refresh, including the overlay and the
                        // message strip.
                        if (action == BusinessEvent.ACTION_REFRESH_COVER) {
                            displayCover()
                        } else if (action == BusinessEvent.ACTION_CLOSE_CAMERA_CHANGED) {
                            AppLog.logger.log("closeCameraEnable--3")
                            refresh()
                        } else if (TextUtils.equals(businessEvent.getAction(), "play_closed")) {
                            AppLog.logger.log("DeviceHomeEvent.PLAY_CLOSED")
                            refresh()
                        } else if (TextUtils.equals(businessEvent.getAction(), PrefKeys.HOME_MSG_CHANGED)) {
                            val params = businessEvent.getBundle()
                            // The bundle must be present here, or the !! throws.
                            val productId = params!!.getString("product_id")
                            val deviceId = params.getString("device_id")
                            val channelId = params.getString("channel_id")
                            if (mEntity != null && mEntity is SingleMultiCastLargeItemEntity) {
                                val entity = mEntity as SingleMultiCastLargeItemEntity
                                val entityChannelId = entity.getChildId()
                                val entityProductId = entity.getProductId()
                                val entityDeviceId = entity.getDeviceId()

                                updateMessageView()
                            }
                        } else if (TextUtils.equals(businessEvent.getAction(), "change_device_camera_state_action")) {
                            val params2 = businessEvent.getBundle()
                            val productId2 = params2!!.getString("product_id")
                            val deviceId2 = params2.getString("device_id")

                            if (mEntity != null && mEntity is SingleMultiCastLargeItemEntity) {
                                val entity = mEntity as SingleMultiCastLargeItemEntity
                                val entityProductId = entity.getProductId()
                                val entityDeviceId = entity.getDeviceId()
                                if (TextUtils.equals(entityProductId, productId2) &&
                                    TextUtils.equals(deviceId2, entityDeviceId)) {
                                    updateCameraState()
                                }
                            }
                        } else if (TextUtils.equals(businessEvent.getAction(), "play_sucess")) {
                            // 播放成功事件，隐藏封面图和多文本消息布局
                            val params2 = businessEvent.getBundle()
                            val productId2 = params2!!.getString("product_id")
                            val deviceId2 = params2.getString("device_id")

                            if (mEntity != null && mEntity is SingleMultiCastLargeItemEntity) {
                                val entity = mEntity as SingleMultiCastLargeItemEntity
                                val entityProductId = entity.getProductId()
                                val entityDeviceId = entity.getDeviceId()
                                // After a hide, the cover stays hidden until a later displayCover
                                // or refresh finds the video container empty and shows it again.
                                if (TextUtils.equals(entityProductId, productId2) &&
                                    TextUtils.equals(deviceId2, entityDeviceId)) {
                                    // 播放成功后，隐藏封面图和消息布局，只显示视频画面
                                    imgLayout?.visibility = GONE
                                    mutiTextMsgLayout?.visibility = GONE
                                }
                            }
                        } else if (TextUtils.equals(businessEvent.getAction(), "play_start")) {
                            // 播放开始事件，不做界面处理
                            val params2 = businessEvent.getBundle()
                            val productId2 = params2!!.getString("product_id")
                            val deviceId2 = params2.getString("device_id")

                            if (mEntity != null && mEntity is SingleMultiCastLargeItemEntity) {
                                val entity = mEntity as SingleMultiCastLargeItemEntity
                                val entityProductId = entity.getProductId()
                                val entityDeviceId = entity.getDeviceId()
                                if (TextUtils.equals(entityProductId, productId2) &&
                                    TextUtils.equals(deviceId2, entityDeviceId)) {
                                }
                            }
                        } else if (TextUtils.equals(businessEvent.getAction(), "play_fail")) {
                            // 播放失败事件，不做界面处理
                            val params2 = businessEvent.getBundle()
                            val productId2 = params2!!.getString("product_id")
                            val deviceId2 = params2.getString("device_id")

                            if (mEntity != null && mEntity is SingleMultiCastLargeItemEntity) {
                                val entity = mEntity as SingleMultiCastLargeItemEntity
                                val entityProductId = entity.getProductId()
                                val entityDeviceId = entity.getDeviceId()
                                if (TextUtils.equals(entityProductId, productId2) &&
                                    TextUtils.equals(deviceId2, entityDeviceId)) {
                                      
                                }
                            }
                        }
                    }
                }
            }
      
    }

    override fun unregisterEventBus() {
        super<HomeItemContract>.unregisterEventBus()
    }

    /**
     * These handlers take the item view explicitly and read its private state through it.
     */
    companion object {

        // handles a click on the AI summary message
        @SensorsDataInstrumented
        private fun onSummaryClick(itemView: SingleMultiCastLargeItemViewNew, view: View) {
            // In edit mode a summary click is only tracked. Otherwise the alarm report opens for
            // the entity, using child id "0" when the child id is null. The cast throws if mEntity
            // has another type.
            if (itemView.mAdapter?.isEditMode() == true) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            val entity = itemView.mEntity as SingleMultiCastLargeItemEntity
            HomeDeviceHelper.openAlarmReportModule(
                entity.getProductId(),
                entity.getDeviceId() ?: "",
                entity.getChildId() ?: "0"
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(
                view
            )
        }

        // 点击消息处理
        @SensorsDataInstrumented
        private fun onMessageClick(itemView: SingleMultiCastLargeItemViewNew, info: UniAlarmMessageInfo, view: View) {
            // These guards mirror onClick: fast clicks and edit-mode clicks are only tracked.
            if (ScreenUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick( view)
                return
            }
            if (itemView.mAdapter?.isEditMode() == true) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            // 点击事件处理
            if (HomeDeviceHelper.handleMessageClick(
                    itemView.deviceInfo,
                    itemView.channelInfo,
                    info,
                    itemView.mActivity,
                    itemView.mHolder,
                    itemView.mAdapter,
                    itemView.mGroupId
                )
            ) {
                // Removing the handled message from the view's list and refreshing this item
                // position lets the strip move on to the message that now comes first.
                itemView.messageList?.remove(info)
                AppLog.logger.log("mMessageList.size() " + itemView.messageList?.size)
                itemView.mAdapter?.refreshNotifyItemChanged(itemView.mItemPosition)
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(
                view
            )
        }
    }


}
