/*
 * A FrameLayout that shows a header and a list of alarm-message rows for the channel being played.
 * Each row has a cover thumbnail, a type icon, an unread dot, a title, a time and a lens name.
 * Callers pass the channel with setChannel, the rows with setMessages, and a MessageClickHost with
 * setPreviewMessageClickHost; header, search-bar and row clicks are forwarded to that host.
 * setMessages rebuilds every row. Cover, icon and lens-name work for each row is posted to the
 * view's queue, so it reads the channel as it is when the posted block runs.
 */
package com.mm.lc.media.preview.ui.message

import utils.ActivityStack
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.bindImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.lib.http.util.launch
import com.lc.lib.ui.widget.LCImageView
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniMessageInfo
import com.mm.lc.baseplaymodule.utils.isCloudSmartSearch
import com.mm.lc.media.base.message.constant.GlobalIconInfo.AlarmIconPosition
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.preview.R
import dateutil.DateUtils
import image.decrypt.DecryptingStreamDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import logging.AppLogger
import media.MediaChannel
import app.device4.PasswordManager
import app.host.UserSession
import transform.AspectRatioTransform
import ui.ViewUtils
import java.util.Locale

/**
 * 播放中预览消息列表UI层
 */
class LCPreviewMessageView : FrameLayout {

    /**
     * The rows last shown; a null passed to setMessages keeps this list and re-renders it.
     */
    private var messages: List<UniAlarmMessageInfo> = emptyList()
    /**
     * Listeners read this at click time, so replacing the host takes effect without rebinding.
     */
    private var clickHost: MessageClickHost? = null
    /**
     * When null, the title falls back to the common events string and covers show the default
     * image.
     */
    private var channel: MediaChannel? = null

    private val headerView: View
    private val headerIcon: ImageView
    private val headerTitle: TextView
    private val headerMore: View
    private val headerArrow: ImageView
    private val searchBar: View
    private val messageList: LinearLayout


    /**
     * 消息type -》icon文件
     */
    val msgIconConfig: ImageConfig by lazy {
        // Built lazily once per view and bound to every type icon, so any load that fails or has
        // no source shows the generic icon.
        AppContextHolder.getAppContext().imageConfig {
            placeholderRes(R.drawable.msg_icon_other)
            errorRes(R.drawable.msg_icon_other)
            fallbackRes(R.drawable.msg_icon_other)
        }
    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout must be added before the findViewById calls below, because they search this
        // view's children.
        addView(LayoutInflater.from(context).inflate(R.layout.lc_preview_message_view, this, false))
        headerView = findViewById(R.id.preview_message_header)
        headerIcon = findViewById(R.id.preview_message_header_icon)
        headerTitle = findViewById(R.id.preview_message_header_title)
        headerMore = findViewById(R.id.preview_message_header_more)
        headerArrow = findViewById(R.id.preview_message_header_arrow)
        searchBar = findViewById(R.id.preview_message_search_bar)
        messageList = findViewById(R.id.preview_message_list)
    }

    /**
     * 根据设备场景刷新标题
     */
    fun refreshHeaderTitle() {
        // Reads the channel, so call it after setChannel; without a channel the title is the
        // common events string.
        headerTitle.text = context.getString(getTitleResId())
    }


    fun setMessages(messageItems: List<UniAlarmMessageInfo>?) {
        // The bubble depends only on the argument, not on the rows kept in messages.
        headerIcon.visibility = if (messageItems.isNullOrEmpty()) View.VISIBLE else View.GONE
        headerIcon.setImageResource(R.drawable.biz_media_preview_message_header_bubble)
        // An empty list clears the rows; null keeps the previous ones.
        messages = messageItems ?: messages
        renderMessages()
    }

    fun setChannel(channel: MediaChannel?) {
        this.channel = channel
        // The search bar is shown only when the channel qualifies for cloud smart search.
        ViewUtils.setVisible(searchBar, channel.isCloudSmartSearch())
    }

    fun setPreviewMessageClickHost(host: MessageClickHost?) {
        clickHost = host
        // One listener is shared by the header, the more button and the arrow.
        val openListener = OnClickListener {
            clickHost?.onHeaderClick()
        }
        headerView.setOnClickListener(openListener)
        headerMore.setOnClickListener(openListener)
        headerArrow.setOnClickListener(openListener)
        // Clicks reach the bar only through the touch listener below.
        searchBar.setOnClickListener(null)
        searchBar.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                val width = v.width
                // A release in the right 30% counts as the icon area: with width 200, x 150 > 140
                // gives true. A width of 0 or less, before layout, also gives true. The host
                // receives this as needShowKeyboard.
                val fromIconArea = width <= 0 || event.x > width * 0.7f
                clickHost?.onSearchBarTouched(fromIconArea)
                v.performClick()
            }
            // Consuming every event bypasses the bar's own press handling; performClick runs only
            // on ACTION_UP.
            true
        }
        // Rows rendered before the host was set get listeners here; rows rendered later set their
        // own.
        bindItemClicks()
    }

    private fun getTitleResId(): Int {
        val mediaChannel = channel ?: return R.string.common_events

        val productId = mediaChannel.productId
        val deviceId = mediaChannel.deviceId
        val channelId = mediaChannel.channelId.toString()

        val basicChannel = BasicInfoCacheManager.getBasicChannel(
            productId,
            deviceId,
            channelId
        )
        // 如果basicChannel为null，则返回门铃锁的模板
        val agentScene = basicChannel?.agentScene?.trim()?.uppercase(Locale.ROOT).orEmpty()

        return when (agentScene) {
            "DOOR_BELL_LOCK" -> R.string.common_events
            "CHILD_CARE" -> R.string.play_events_entry_child_events_title
            "ELDERLY_CARE" -> R.string.play_events_entry_elder_events_title
            "PET_CARE" -> R.string.play_events_entry_pet_events_title
            "STORE_MONITORING" -> R.string.play_events_entry_shop_events_title
            "INDOOR_MONITORING" -> R.string.play_events_entry_indoor_events_title
            "YARD_MONITORING" -> R.string.play_events_entry_yard_events_title
            "ENTRANCE_MONITORING" -> R.string.play_events_entry_foyer_events_title
            "MAIN_GATE_MONITORING" -> R.string.play_events_entry_portico_events_title
            else -> R.string.common_events
        }
    }

    private fun bindItemClicks() {
        for (index in 0 until messageList.childCount) {
            val childView = messageList.getChildAt(index)
            // Only children tagged with a message in renderMessages get a listener.
            val messageInfo = childView.tag as? UniAlarmMessageInfo ?: continue
            childView.setOnClickListener {
                clickHost?.onMessageClick(messageInfo)
            }
        }
    }

    private fun renderMessages() {
        // Every call throws away all rows and inflates them again, so row state does not carry
        // over.
        messageList.removeAllViews()
        if (messages.isEmpty()) {
            messageList.visibility = View.GONE
            return
        }
        messageList.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(context)
        // The index is handed to the cover decoder as the row position.
        for ((index, message) in messages.withIndex()) {
            val itemView = inflater.inflate(R.layout.lc_preview_message_item, messageList, false)
            messageList.addView(itemView)

            val thumb = itemView.findViewById<LCImageView>(R.id.preview_message_item_thumb)
            val tvMessageTypeIcon = itemView.findViewById<ImageView>(R.id.iv_message_type_icon)
            // Posted so the icon is set after the item view is attached.
            tvMessageTypeIcon.post {
                setMessageTypeIcon(tvMessageTypeIcon, message.msgIcon)
            }
            ViewUtils.setVisible(
                itemView.findViewById<View>(R.id.iv_message_read_spot),
                message.readType == UniMessageInfo.ReadType.Unread
            )
            itemView.findViewById<TextView>(R.id.preview_message_item_title).text = getMessageTitle(message)
            // Formats the message time as 24-hour time, e.g. 14:05:09.
            itemView.findViewById<TextView>(R.id.preview_message_item_time).text =
                DateUtils.format(message.time, "HH:mm:ss")
            val llMessageCname = itemView.findViewById<LinearLayout>(R.id.ll_message_cname)
            // *名称*
            val tvMessageCname = itemView.findViewById<TextView>(R.id.tv_message_cname)
            tvMessageCname.post {
                bindChannelVisibility(
                    llMessageCname,
                    tvMessageCname,
                    channel,
                    message
                )
            }

            // The tag lets bindItemClicks find this row's message later.
            itemView.tag = message
            itemView.setOnClickListener {
                clickHost?.onMessageClick(message)
            }
            thumb.post {
                loadMessageCover(thumb, message, index)
            }
        }
    }

    private fun getMessageTitle(messageInfo: UniAlarmMessageInfo): String {
        // A null or empty title shows the unknown-alarm string; this check is what makes the !!
        // below hold.
        if (android.text.TextUtils.isEmpty(messageInfo.title)) {
            return AppContextHolder.getAppContext().resources
                .getString(com.mm.lc.media.base.message.R.string.message_msgtype_unknownalarm)
        }
        return messageInfo.title!!
    }

    private fun loadMessageCover(
        messageCover: LCImageView,
        messageInfo: UniAlarmMessageInfo,
        position: Int
    ) {
        val streamChannel = channel
        if (streamChannel != null) {
            val productId = streamChannel.productId
            val channelId = streamChannel.channelId
            val streamSnCode = streamChannel.deviceId
            val encryptModel = streamChannel.mediaConfig.streamEncryModel
            // The decryption key is the device key for this product, serial, channel and
            // encryption mode. If that is empty, the result of getDeviceName is used instead.
            var imageKey =
                PasswordManager.getInstance().deviceKey(productId, streamSnCode, channelId, encryptModel)
            if (TextUtils.isEmpty(imageKey)) {
                imageKey = getDeviceName(streamSnCode)
            }
            val picUrl = messageInfo.picurlArray
            val load = AppContextHolder.getAppContext().imageConfig {
                placeholderRes(R.drawable.play_module_common_defaultcover_small)
                errorRes(R.drawable.play_module_common_defaultcover_small)
                fallbackRes(R.drawable.play_module_common_defaultcover_small)
                transform(AspectRatioTransform(0.618f))
                scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
            }.decoder(
                DecryptingStreamDecoder(
                    imageKey,
                    streamSnCode,
                    messageCover,
                    position,
                    ImageCallback({ messageState, iv, pos ->
                        AppLogger.getInstance().log("setMessageCover  --- DecodeListener ")
                    }, { message, imageView, pos ->
                        AppLogger.getInstance().log("setMessageCover  --- errorcode -- $message ")
                    })
                )
            ).onLoadFail { requestModel, errorMessage, errorcode ->
                AppLogger.getInstance().log("setMessageCover  --onLoadFail - errorcode -- $errorcode ")
            }.onLoadSuccess { requstModel, data ->
                AppLogger.getInstance().log("setMessageCover  onLoadSuccess position = $position")
            }
            // The sources are tried in order: the picture URL array, then thumbUrl, then the
            // default cover with the config still bound.
            if (!picUrl.isNullOrEmpty()) {
                messageCover.loadUrls(messageInfo.picurlArray, load)
            } else if (!messageInfo.thumbUrl.isNullOrBlank()) {
                messageCover.loadUrls(listOf(messageInfo.thumbUrl), load)
            } else {
                messageCover.bindImageConfig(load)
                messageCover.setImageResource(R.drawable.play_module_common_defaultcover_small)
            }
        } else {
            // Without a channel there is no key, so only the default cover is set, with no loader
            // config.
            messageCover.setImageResource(R.drawable.play_module_common_defaultcover_small)
        }
    }

    private fun getDeviceName(serialNumber: String): String {
        // The stored password for this serial number is used; if it is empty, the serial number
        // itself is returned.
        var content = PasswordManager.getInstance().devicePassword(did = serialNumber)
        //如果为空
        if (android.text.TextUtils.isEmpty(content)) {
            content = serialNumber
        }

        return content as String
    }

    /**
     * Adapts two lambdas to the decoder's callbacks. On success they get a String, the image view
     * and the row position; on error they get an Int code in place of the String.
     */
    class ImageCallback(
        onSuccess: (String, ImageView, Int) -> Unit,
        onError: (Int, ImageView, Int) -> Unit
    ) : DecryptingStreamDecoder.DecodeCallbacks(onSuccess, onError)

    /**
     * 设置消息canme的可见性
     */
    fun bindChannelVisibility(
        llMessageCname: LinearLayout,
        tvMessageCname: TextView,
        mediaChannel: MediaChannel?,
        messageInfo: UniAlarmMessageInfo
    ) {
        /**
         * The lens name is shown only for a multi-camera channel set and a message that has a lens
         * name; the text is set in every case.
         */
        val multiCamera = mediaChannel?.channelSet?.isMultiCamera == true
                && !TextUtils.isEmpty(messageInfo.lensName)

        ViewUtils.setVisible(llMessageCname, multiCamera)
        ViewUtils.setVisible(tvMessageCname, multiCamera)

        tvMessageCname.text = messageInfo.lensName
    }

    /**
     * 加载消息类型 icon
     */
    fun setMessageTypeIcon(
        messageIcon: ImageView,
        messageType: String?,
    ) {
        messageIcon.bindImageConfig(msgIconConfig)
        // The generic icon is used when there is no last activity or the type is empty. Otherwise
        // a drawable is looked up by the key "<MSG_ICON position>_<type>" in the last activity's
        // package.
        val msgIconResId = if (ActivityStack.last() == null || android.text.TextUtils.isEmpty(messageType)) {
            R.drawable.msg_icon_other
        } else MessageBusUtils.getIconResId(
            AlarmIconPosition.MSG_ICON.position + "_" + messageType, ActivityStack.last().packageName, ActivityStack.last()
        )

        //如果图片获取失败
        if (msgIconResId == -1 || msgIconResId == 0) {
            // When no drawable is found (-1 or 0), the path is built on IO from the "alarmIcon"
            // value in the user session plus the same key and ".png". The image is then loaded on
            // Main with msgIconConfig, so a missing file shows the generic icon.
            val jobAction: Job = Job()
            jobAction.launch(Dispatchers.IO) {//开启协程
                val filePath =
                    UserSession.getInstance().getString("alarmIcon") + AlarmIconPosition.MSG_ICON.position + "_" + messageType + ".png"
                withContext(Dispatchers.Main) {
                    messageIcon.loadImage(filePath, msgIconConfig)
                }
            }
        } else {
            // A drawable was found, so it is set directly without the loader.
            messageIcon.setImageResource(msgIconResId)
        }
    }
}
