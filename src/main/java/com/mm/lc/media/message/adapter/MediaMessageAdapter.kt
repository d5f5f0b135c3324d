/*
 * Shows a device's alarm messages in a RecyclerView. Message rows can be mixed with an optional
 * header row for arm state and the AI tip, an optional upgrade banner and an end-of-list marker.
 * Whenever armVisible or tipVisible is true, every message sits one adapter position after its
 * list index, and indexOfMessage, getMessageAtPosition and updateMessageTitle all apply that
 * shift. onBindViewHolder styles each card for landscape or portrait, resolves a cover password,
 * starts the cover load through MessageItemViewHolder.bindCover and routes taps to the
 * MsgItemListener callbacks. Feedback taps run updateAlarmType, updateRecommendDetects and then
 * submitDetects, which share adapter fields, while cover load results are kept in lockedUrls and
 * the description map for later binds and touches.
 */
package com.mm.lc.media.message.adapter

import app.privavex.AlarmMessageChecker
import appcontext.AppContextHolder
import logging.AppLogger
import delegates.ViewPropertyDelegates
import delegates.SelectableHolder as ViewValueAccessor
import app.util.BooleanUtils
import ui.ViewUtils
import app.ui2.LongPressHelper
import app.media.MediaChannel
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.clearImage as applyImageConfig
import com.lc.btl.image.impl.util.imageConfig
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.http.util.launchWith
import com.lc.lib.ui.widget.LCImageView
import com.lc.message.bean.Detect
import com.lc.message.bean.RecommendDetect
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniMessageInfo
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.base.message.dialog.SelectReasonDialog
import com.mm.lc.media.base.message.utils.MessageBinder as MessageTextBinder
import app.alarm5.EncryptedImageDecoder as Request
import app.alarm5.EncryptedImageDecoder.DecodeCallbacks as CoverClickCallback
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.message.R
import com.mm.lc.media.base.message.constant.GlobalIconInfo
import com.mm.lc.media.base.message.databinding.MessageListArmItemBinding
import com.mm.lc.media.base.message.databinding.MessageListEndItemBinding
import com.mm.lc.media.message.databinding.StandardMessageListCommonItemBinding
import com.mm.lc.media.message.helper.MessageBusUtils
import transform.AspectRatioTransform as CornerTransform
import dp.device.getDisplayDeviceName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.device4.PasswordManager
import screen.ScreenUtils
import utils.ActivityStack
import dateutil.DateUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Adapter state is a message list plus flags that callers flip through setters. setMessages,
 * setTipVisible, setArmVisible, setBannerInfo and setSelectAll refresh the whole list.
 * setPlayVisible, setEndTipVisible and setAutoPlayPending refresh nothing, so the caller must
 * notify after them.
 */
class MediaMessageAdapter(
    rootView: ViewGroup,
    mData: List<UniAlarmMessageInfo>,
    deviceSn: String,
    isLandScape: Boolean,
    mediaChannel: MediaChannel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced as a whole by setMessages with a private copy; a last element whose id is 0L is the
     * end-of-list marker that getItemViewType turns into type 1.
     */
    private var messages = mData
    private var listener: MsgItemListener? = null
    /**
     * Id of the message now playing, or -1 for none; each bind compares it with data.id to pick
     * the selected row, the AI layout and the report card.
     */
    var playMessageId: Long = -1
    var deviceName: String = ""
    private val mediaChannel = mediaChannel
    /**
     * Gates the AI layout on the playing row; setPlayVisible sets it, and submitDetects overwrites
     * it with the smart-detect check for the message just rated.
     */
    private var playVisible = false
    /**
     * Set to true once feedback has been sent; while actionPending is still false, the report card
     * shows on the playing row.
     */
    private var refreshPending = false
    /**
     * Set when the user taps share or not-share, which hides the report card on the next bind;
     * setPlayVisible clears both flags.
     */
    private var actionPending = false
    /**
     * Together with batchSize, decides whether the upgrade banner takes a row and whether
     * onCreateViewHolder makes banner holders.
     */
    private var bannerVisible = false
    private var armVisible = false
    private var tipVisible = false
    private var descText: String? = ""
    private var endTipVisible: Boolean = false
    private var upgradeUrl: String? = ""
    /**
     * Holds the position given to setBannerInfo; getItemViewType places a banner only when this
     * equals 4 or 20 and the row is at that same position.
     */
    private var batchSize: Int = 20
    private var rootView: ViewGroup? = rootView
    private val landscape = isLandScape
    /**
     * Asked on every bind and every click, never cached; when it returns true, messages with
     * childMessages are drawn as folded groups.
     */
    private var selectionQuery: (() -> Boolean)? = null
    /**
     * When true, tapping the row already playing still follows its skip URL if the message
     * auto-jumps; tapping any other row clears it.
     */
    private var autoPlayPending = false

    init {
        // The name is resolved once here; updateDeviceName refreshes it later.
        deviceName = resolveDeviceName(deviceSn)
    }

    fun getMessages(): List<UniAlarmMessageInfo> = messages

    /**
     * Turns a message id into an adapter position by adding the header shift. For example, an id
     * at index 2 with the header showing gives 3. An id not in the list gives -1 with no shift.
     */
    fun indexOfMessage(playMessageId: Long): Int {
        val position = messages.indexOfFirst { it.id == playMessageId }
        if (position < 0) return -1
        return if (armVisible || tipVisible) position + 1 else position
    }

    fun isTipVisible(): Boolean = tipVisible
    fun isArmVisible(): Boolean = armVisible
    /**
     * Returns true only when the resolved name differs from the current one, so the caller can
     * skip a refresh when nothing changed.
     */
    fun updateDeviceName(deviceSn: String): Boolean {
        val nextName = resolveDeviceName(deviceSn)
        if (nextName == deviceName) return false
        deviceName = nextName
        return true
    }

    /**
     * A negative oldPosition, such as the -1 that indexOfMessage gives for an unknown id, is
     * skipped so only the new row is refreshed.
     */
    fun refreshPosition(position: Int, oldPosition: Int) {
        if (oldPosition >= 0) notifyItemChanged(oldPosition)
        notifyItemChanged(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setMessages(messages: List<UniAlarmMessageInfo>): Boolean {
        val newList = ArrayList<UniAlarmMessageInfo>(messages.size)
        newList.addAll(messages)
        var list = false
        // Clearing the lock list makes every cover start again unlocked and retry its load after a
        // reload.
        lockedUrls.clear()
        // An end-of-list item is appended when the previous page already ended or nothing new arrived
        if (newList.size > 0 && this.messages.size > 0 && (this.messages[this.messages.size - 1].id == 0L || this.messages[this.messages.size - 1] == newList[newList.size - 1])) {
            UniAlarmMessageInfo().id = 0L
            // A blank message is appended as the marker. For example, if the old list already
            // ended with the marker and a reload arrives, the new list gets a marker too, and
            // getItemViewType then shows the end tip in the last row.
            newList.add(UniAlarmMessageInfo())
            list = true
        }
        this.messages = newList
        notifyDataSetChanged()
        return list
    }

    /**
     * The query is read lazily, so a change in what it returns shows up only on the next bind or
     * click.
     */
    fun setSelectionQuery(query: () -> Boolean) {
        selectionQuery = query
    }

    /**
     * A message counts as folded only if the query says so and it has at least one child; a null
     * query means nothing is folded.
     */
    private fun hasChildMessages(message: UniAlarmMessageInfo): Boolean {
        return selectionQuery?.invoke() == true && !message.childMessages.isNullOrEmpty()
    }

    fun setListener(g1: MsgItemListener?) {
        this.listener = g1
    }

    /**
     * Resetting both feedback flags keeps a report card left over from the last playing message
     * off the next one.
     */
    fun setPlayVisible(isVisible: Boolean) {
        this.playVisible = isVisible
        refreshPending = false
        actionPending = false
    }

    /**
     * Read only when a type 1 row is bound; onCreateViewHolder sets it back to false each time it
     * makes a plain message holder.
     */
    fun setEndTipVisible(v: Boolean) {
        endTipVisible = v
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTipVisible(isShow: Boolean) {
        this.tipVisible = isShow
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setArmVisible(isShow: Boolean) {
        this.armVisible = isShow
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBannerInfo(o: Boolean, desc: String?, url: String?, position: Int) {
        this.batchSize = position
        this.bannerVisible = o
        this.descText = desc
        this.upgradeUrl = url
        notifyDataSetChanged()
    }

    /**
     * Falls back to the serial number when no display name is known, so deviceName is never left
     * empty by this path.
     */
    private fun resolveDeviceName(snCode: String): String {
        val displayDeviceName = PasswordManager.obtainInstance().getDisplayDeviceName(
            sn = snCode
        )
        return if (displayDeviceName.isNullOrEmpty()) snCode else displayDeviceName
    }

    /**
     * Only the header adds a row. The banner takes over the message slot at its position, and the
     * end marker is already an element of messages.
     */
    override fun getItemCount(): Int {
        return if (armVisible || tipVisible) {
            messages.size + 1
        } else {
            messages.size
        }
    }

    // 1: end tip, 2 and 4: upgrade banner, 3: arm header, 0: message
    override fun getItemViewType(position: Int): Int {
        // Order matters here: the end tip wins over a banner at the same position. For example,
        // with 21 rows and a marker last, position 20 is type 1 and not 2. The position > 0 test
        // short-circuits before messages.last(), so a list holding only the header never calls
        // last() on an empty list. Type 4 also binds the message; type 2 shows the banner alone.
        return if (position > 0 && position == itemCount - 1 && messages.last().id == 0L) {
            1
        } else if (position == 4 && bannerVisible && batchSize == 4) {
            4
        } else if (position == 20 && bannerVisible && batchSize == 20) {
            2
        } else if (position == 0 && (armVisible || tipVisible)) {
            3
        } else {
            0
        }
    }

    /**
     * Cover state per message id ("normal", "locked", "auth_locked" or "no_encrypt_permission"),
     * written by bindCover's callbacks and read when the message's own description is empty.
     */
    private val description = HashMap<Long, String>()

    /**
     * Shared by all rows. updateAlarmType rewrites it before each submission, and the right-report
     * handler may then replace it with "3".
     */
    private var alarmTypeCode: String = "1"
    /**
     * "1" for a right report and "0" for a wrong one; updateRecommendDetects copies it into each
     * RecommendDetect, so it must be set first.
     */
    private var submitFlag: String = ""
    /**
     * Rebuilt from scratch by updateRecommendDetects for each submission, then turned into Detect
     * objects by buildDetects.
     */
    private val recommendDetects: MutableList<RecommendDetect> = mutableListOf()
    /**
     * Controls whether the upgrade layout is visible on banner rows.
     */
    private var selectAll: Boolean = true
    /**
     * Thumbnail URLs whose cover load failed. bindCover adds a URL on error and removes it on
     * success, and a URL in the list shows the lock icon.
     */
    private var lockedUrls: ArrayList<String> = arrayListOf()

    fun setAutoPlayPending(autoPlayPending: Boolean) {
        this.autoPlayPending = autoPlayPending
    }


    @SuppressLint("ResourceType", "NotifyDataSetChanged")
    fun setSelectAll(selectAll: Boolean) {
        this.selectAll = selectAll
        notifyDataSetChanged()
    }

    // The arm header row shifts message positions by one
    private fun getMessageAtPosition(position: Int): UniAlarmMessageInfo {
        // Position 0 would index -1 while the header shows, but types 0, 2 and 4 never land on
        // position 0 in that case, so callers do not reach it.
        return if (armVisible || tipVisible) {
            messages[position - 1]
        } else {
            messages[position]
        }
    }

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types 0 and 4 share the full message binding; type 4 then also fills the banner in the
        // branch below.
        if (getItemViewType(position) == 0|| getItemViewType(position) == 4) {
            val data = getMessageAtPosition(position)
            holder as MessageItemViewHolder
            // Colours are set again on every bind because holders are recycled between
            // orientations and between forceWarn and normal messages.
            if (landscape) {
                val messageTextColor =
                    if (MessageBusUtils.hasMsgFlag(data.msgFlag, "forceWarn")) R.drawable.standard_message_title_force_play_status_selector else R.drawable.standard_message_land_title_play_status_selector
                holder.titleView.setTextColor(rootView?.resources?.getColorStateList(messageTextColor))
                holder.itemCard.setCardBackgroundColor(MessageBusUtils.getColor(rootView, R.color.d11))
                holder.cnameView.setBackgroundResource(R.drawable.media_message_base_cname_land_bg)
                holder.foldLine.setBackgroundColor(MessageBusUtils.getColor(rootView, R.color.d10))
                holder.foldSmallCard.setCardBackgroundColor(MessageBusUtils.getColor(rootView, R.color.d11_50))
                holder.messageTimeView.setTextColor(rootView?.resources?.getColorStateList(R.color.time_color_land_selector))

            } else {
                val messageTextColor =
                    if (MessageBusUtils.hasMsgFlag(data.msgFlag, "forceWarn")) R.drawable.standard_message_title_force_play_status_selector else R.drawable.standard_message_title_play_status_selector
                holder.titleView.setTextColor(rootView?.resources?.getColorStateList(messageTextColor))
                holder.itemCard.setCardBackgroundColor(MessageBusUtils.getColor(rootView, R.color.c43))
                holder.cnameView.setBackgroundResource(R.drawable.media_message_base_cname_bg)
                holder.foldLine.setBackgroundColor(MessageBusUtils.getColor(rootView, R.color.c54a))
                holder.foldSmallCard.setCardBackgroundColor(MessageBusUtils.getColor(rootView, R.color.c43_50))
                holder.messageTimeView.setTextColor(rootView?.resources?.getColorStateList(R.color.time_color_selector))
            }
            // Hidden first because a recycled holder may have come from a banner row; type 4 shows
            // it again further down.
            ViewUtils.hide(holder.upgradeLayout)
            MessageTextBinder.bindTitle(
                mediaChannel,
                data,
                holder.titleView,
                hasChildMessages(data),
                listener?.onKeyClick
            )
            // Matched by unbindLongPress in onViewRecycled, so each bind attaches to a holder that
            // was released first.
            LongPressHelper.bindLongPress(holder.titleView, holder.itemView)
            // A folded group shows its alarm interval; any other row shows the clock time of the
            // message.
            holder.messageTimeText = if (!TextUtils.isEmpty(data.alarmInterval) && hasChildMessages(data)) {
                data.alarmInterval
            } else {
                DateUtils.format(data.time, "HH:mm:ss")
            }
            var content = ""
            // The holder caches the last secret and what it turned into, and decrypts again only
            // when the secret changed or is null. When decryption gives nothing, the device
            // password is used instead. With no mediaChannel, content stays empty and that empty
            // value is cached.
            if (holder.encryptSecret!=data.encryptSecret||data.encryptSecret==null){
                mediaChannel?.let {
                    content = PasswordManager.obtainInstance().decryptPassword(
                        it.productId,
                        it.getDeviceId(),
                        it.getChannelId(),
                        it.mediaConfig.streamEncryModel,
                        null,
                        PlaySourceFactory.resolveDevicePassword(it.mediaConfig, it.getDeviceId()),
                        data.encryptSecret
                    ) ?: ""
                }
                if(TextUtils.isEmpty(content)) {
                    mediaChannel?.let {
                        content = PasswordManager.obtainInstance().getDevicePassword(
                            it.productId,
                            it.getDeviceId(),
                            it.getChannelId(),
                            it.mediaConfig.streamEncryModel
                        )
                    }
                }
                holder.encryptSecret = data.encryptSecret
                holder.decryptedContent = content
            }else{
                content = holder.decryptedContent ?: ""
            }
            // The AI layout shows only on the playing row, only while playVisible is set, and
            // never on a folded group.
            holder.setAiLayoutVisible(playVisible && data.id == playMessageId && !hasChildMessages(data))
            // When no password was found, deviceName is passed in its place.
            holder.bindCover(mediaChannel, data,  if (TextUtils.isEmpty(content)) deviceName else content, position, this, lockedUrls, description, hasChildMessages(data),landscape)
            holder.setMessageTypeIcon(data.msgIcon)
            MessageUtils.bindLensName(
                holder.cnameLayout,
                holder.cnameView,
                mediaChannel,
                data
            )
            holder.isMessageReadIconVisible = data.readType == UniMessageInfo.ReadType.Unread
            // Shown on the playing row after feedback is sent, until the user picks share or
            // not-share.
            holder.setReportCardVisible(refreshPending && !actionPending && data.id == playMessageId)
            // The second argument decides the cover shade on the playing row. It is true for
            // record or call view actions, type D skip URLs other than ref 32500, type C skip
            // URLs, and skip URLs that contain alarm/hudImage.
            holder.setPlayStatus(
                data.id == playMessageId,
                data.viewAction == "recordView" || data.viewAction == "callView" || (MessageUtils.isSkipUrlTypeD(data.skipUrl) && data.ref != 32500) || MessageUtils.isSkipUrlTypeC(data.skipUrl) || BooleanUtils.orFalse(
                    data.skipUrl?.contains("alarm/hudImage")
                )
            )
            // Tapping the row already playing does not select it again. It only follows the skip
            // URL under autoPlayPending and opens the child list for folded groups. Any other row
            // follows its skip URL if it auto-jumps, clears autoPlayPending and reports the
            // position captured at bind time.
            holder.itemView.setOnClickListener {
                if (data.id == playMessageId) {
                    if (autoPlayPending && MessageBusUtils.isAutoJump(data)) { skipMessage(data) }
                    if(hasChildMessages(data)){ listener?.childListAction?.invoke(data, playMessageId) }
                    return@setOnClickListener
                }
                if (MessageBusUtils.isAutoJump(data)) { skipMessage(data) }
                autoPlayPending = false
                listener?.itemClickListener?.invoke(data, position)
                if(hasChildMessages(data)){ listener?.childListAction?.invoke(data, playMessageId) }
            }

            // Returning true consumes the long press so no normal click follows it.
            holder.itemView.setOnLongClickListener {
                listener?.itemLongClickListener?.invoke(data, position)
                true
            }
            // The message's own description is preferred; if it is empty, the state bindCover
            // recorded for this id is sent, which may be null if no load has finished yet.
            holder.coverView.setOnClickListener {
                val s = if (TextUtils.isEmpty(data.description)) {
                    description[data.id]
                } else {
                    data.description
                }
                listener?.messageCoverClickListener
                    ?.invoke(data, s, position, holder.coverView)
            }

            // On covers in the "normal" or "no_encrypt_permission" state, a finger lift also fires
            // the row click. Returning false leaves the event to the cover's own click listener
            // too.
            holder.coverView.setOnTouchListener { v, event ->
                val s = if (TextUtils.isEmpty(data.description)) {
                    description[data.id]
                } else {
                    data.description
                }
                if (TextUtils.equals(s, "normal") || TextUtils.equals(s, "no_encrypt_permission")) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        holder.itemView.performClick()
                    }
                }
                return@setOnTouchListener false
            }
            // updateAlarmType runs first so alarmTypeCode matches this message before
            // submitFeedback, which may wait for a reason dialog.
            holder.reportWrongLayout.setOnClickListener{
                updateAlarmType(data)
                submitFeedback(data, holder, position)
            }
            // "3" is set after updateAlarmType so that a message with an AI tag overrides the type
            // mapping.
            holder.reportRightLayout.setOnClickListener {
                updateAlarmType(data)
                submitFlag = "1"
                if (!TextUtils.isEmpty(data.aiTag)) {
                    alarmTypeCode = "3"
                }
                updateRecommendDetects(data)
                submitDetects(data, alarmTypeCode, holder)
                refreshPending = true
                notifyItemChanged(position)
            }
            // Marks the share choice on the holder, then rebinds; actionPending now hides the
            // report card.
            holder.shareLayout.setOnClickListener{
                listener?.reportAction?.invoke(data)
                holder.reportYesSelected = true
                actionPending = true
                notifyItemChanged(position)
            }
            holder.notShareLayout.setOnClickListener{
                holder.reportNoSelected = true
                actionPending = true
                notifyItemChanged(position)
            }
            holder.reportContentView.text =
                holder.reportContentView.resources.getString(
                    R.string.play_ai_video_accurate_share_popup,
                    holder.reportContentView.resources.getString(R.string.application_name_cn)
                )

            // Folded groups show the child count and open the child list; other rows hide both
            // fold views, which a recycled holder may still show.
            if (hasChildMessages(data)) {
                MessageUtils.setDuplicateCountText(data.childMessages.size, holder.foldTitleView)
                holder.foldContent.setOnClickListener {
                    listener?.childListAction?.invoke(data, playMessageId)
                }
                ViewUtils.setVisible(holder.foldBackground, true)
                ViewUtils.setVisible(holder.foldContent, true)
            } else {
                ViewUtils.setVisible(holder.foldBackground, false)
                ViewUtils.setVisible(holder.foldContent, false)
            }
            // Calls the listener first and then opens the person-mark editor for this message.
            holder.addImageLayout.setOnClickListener{
                listener?.onAddImageClick?.invoke(data,false)
                MessageUtils.openPersonMarkEdit(mediaChannel,data)
            }
        }

        // Banner under a message row, styled by orientation; its visibility follows selectAll.
        if (getItemViewType(position) == 4) {
            holder as MessageItemViewHolder
            if (landscape) {
                holder.upgradeContainer.setBackgroundColor(
                    MessageBusUtils.getColor(
                        rootView,
                        R.color.color_305f6c87
                    )
                )
                holder.upgradeTitleView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
                holder.upgradeView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
            } else {
                holder.upgradeTitleView.setTextColor(MessageBusUtils.getColor(rootView, R.color.s14))
                holder.upgradeView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
                holder.upgradeContainer.setBackgroundResource(R.drawable.bg_imsprotect_basic)
            }
            holder.upgradeView.setOnClickListener{
                // The looked-up message is not used by the click, which only asks for portrait and
                // opens the upgrade URL.
                val info = messages[position]
                listener?.requestPortraitAction?.invoke()
                openUpgradeUrl(upgradeUrl)
            }
            holder.upgradeTitleView.setText(descText)
            ViewUtils.setVisible(holder.upgradeLayout, selectAll)
        }else if (getItemViewType(position) == 2) {
            holder as MessageItemViewHolder
            holder.itemContent.setVisibility(View.GONE)
            if (landscape) {
                holder.upgradeContainer.setBackgroundColor(
                    MessageBusUtils.getColor(
                        rootView,
                        R.color.color_305f6c87
                    )
                )
                holder.upgradeTitleView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
                holder.upgradeView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
            } else {
                holder.upgradeTitleView.setTextColor(MessageBusUtils.getColor(rootView, R.color.s14))
                holder.upgradeView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
                holder.upgradeContainer.setBackgroundResource(R.drawable.bg_imsprotect_basic)
            }
            holder.upgradeView.setOnClickListener {
                val info = getMessageAtPosition(position)
                listener?.requestPortraitAction?.invoke()
                openUpgradeUrl(upgradeUrl)
            }
            holder.upgradeTitleView.setText(descText)
            ViewUtils.setVisible(holder.upgradeLayout, selectAll)
        } else if (getItemViewType(position) == 3) {
            holder as ArmViewHolder
            if (landscape) {
                holder.armRoot
                    .setBackgroundResource(R.drawable.biz_media_message_common_radius_10dp_c76_bg)
                holder.contentView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
            } else {
                holder.armRoot
                    .setBackgroundResource(R.drawable.biz_media_message_common_radius_10dp_c10_bg)
                holder.contentView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c40))
            }

            holder.gotoSettingView.setOnClickListener{
                listener?.armClickListener?.invoke()
            }

            holder.aiTipView.setTextColor(
                if (landscape) holder.aiTipView.getResources().getColor(R.color.c72) else holder.aiTipView
                    .getResources().getColor(R.color.c41)
            )
            ViewUtils.setVisible(holder.aiTipView, tipVisible)
            ViewUtils.setVisible(holder.armRoot, armVisible)
        } else if (getItemViewType(position) == 1) {
            holder as EndTipViewHolder
            holder.setNoMoreDataVisible(endTipVisible)
        }
    }

    /**
     * For a message marked as a nickname replacement, nothing is sent until a reason is picked in
     * SelectReasonDialog on the top FragmentActivity. With no such activity or no channel, nothing
     * is sent at all. Other messages are sent at once with flag "0".
     */
    private fun submitFeedback(
        message: UniAlarmMessageInfo,
        holder: MessageItemViewHolder,
        position: Int
    ) {

        if(message.isNicknameReplaceResult){
            val f = ActivityStack.last() as? FragmentActivity
            f?.let{
                mediaChannel?.let { channel ->
                    val param = SelectReasonDialog.createDialog(channel, message)
                    // The dialog result runs later, so submitFlag and alarmTypeCode are set again
                    // here in case other rows changed them meanwhile.
                    param.setResultListener { reason, _ ->
                        submitFlag = "0"
                        updateAlarmType(message)
                        updateRecommendDetects(message)
                        submitDetects(message, alarmTypeCode, holder, reason)
                        refreshPending = true
                        notifyItemChanged(position)
                    }
                    param.show(it.supportFragmentManager, "SelectReasonDialog")
                }
            }
            return
        }
        this@MediaMessageAdapter.submitFlag = "0"
        updateRecommendDetects(message)
        submitDetects(message, alarmTypeCode, holder)
        refreshPending = true
        notifyItemChanged(position)
    }

    private fun updateAlarmType(messageInfo: UniAlarmMessageInfo) {
        // Any alarm type not listed falls back to "1".
        if (messageInfo.alarmMessageType == "smartHumanAppear" || messageInfo.alarmMessageType == "smartStrangerAppear" || messageInfo.alarmMessageType == "smartFriendAppear") {
            alarmTypeCode = "2"
        } else if (messageInfo.alarmMessageType == "fallAlarmDevice") {
            alarmTypeCode = "329700"
        } else if (messageInfo.alarmMessageType == "fallAlarmDeviceArea") {
            alarmTypeCode = "332000"
        } else {
            alarmTypeCode = "1"
        }
    }

    private fun submitDetects(
        messageInfo: UniAlarmMessageInfo,
        type: String,
        holder: MessageItemViewHolder,
        feedbackReasonType: String = ""
    ) {
        // Built from recommendDetects, so updateRecommendDetects must already have run for this
        // message.
        messageInfo.detects = buildDetects()
        // Evaluates to false when the channel or its rules config is null, because null compared
        // with false is not equal.
        val enableAICloudStorage = mediaChannel?.getRulesConfig()?.isDisabled() == false
        playVisible = AlarmMessageChecker.isSmartDetectAlarm(messageInfo, enableAICloudStorage)
        // When the feedback call completes, both report buttons on this holder are enabled again.
        MessageUtils.submitMessageFeedback(
            messageInfo,
            type,
            submitFlag,
            recommendDetects,
            feedbackReasonType
        ) {
            holder.accurateNoEnable = true
            holder.accurateYesEnable = true
        }
    }

    private fun updateRecommendDetects(messageInfo: UniAlarmMessageInfo) {
        // The aiTag entry comes first, then one entry per known detect name in list order; names
        // not matched are ignored. For example, an aiTag with ["persons", "vehicles"] gives types
        // "3", "1", "3".
        recommendDetects.clear()
        val list = messageInfo.smartDetectList
        AppLogger.INSTANCE.debug("list size=${list}")
        if (!TextUtils.isEmpty(messageInfo.aiTag)) {
            val item = RecommendDetect()
            item.submit = this@MediaMessageAdapter.submitFlag
            item.type = "3"
            this@MediaMessageAdapter.recommendDetects.add(item)
        }
        for (str in list) {
            when (str) {
                "persons" -> {
                    val item = RecommendDetect()
                    item.submit = this@MediaMessageAdapter.submitFlag
                    item.type = "1"
                    this@MediaMessageAdapter.recommendDetects.add(item)
                }

                "pets" -> {
                    val item = RecommendDetect()
                    item.submit = this@MediaMessageAdapter.submitFlag
                    item.type = "4"
                    this@MediaMessageAdapter.recommendDetects.add(item)
                }

                "packages" -> {
                    val item = RecommendDetect()
                    item.submit = this@MediaMessageAdapter.submitFlag
                    item.type = "5"
                    this@MediaMessageAdapter.recommendDetects.add(item)
                }

                "vehicles" -> {
                    val item = RecommendDetect()
                    item.submit = this@MediaMessageAdapter.submitFlag
                    item.type = "3"
                    this@MediaMessageAdapter.recommendDetects.add(item)
                }
            }
        }
    }

    private fun buildDetects(): List<Detect> {
        val list = mutableListOf<Detect>()
        // Makes one Detect per RecommendDetect in the same order, with type copied and result
        // taken from the submit flag.
        for (j in 0 until recommendDetects.size) {
            val detect = Detect()
            detect.type = recommendDetects[j].type
            detect.result = this@MediaMessageAdapter.recommendDetects[j].submit
            list.add(detect)
        }
        return list
    }

    private fun openUpgradeUrl(upgradeUrl: String?) {
        // Opens the URL from the top activity; MsgItemListenerCallback is passed as the action
        // callback.
        ActionHelper.doAction(
            ActivityStack.last(), upgradeUrl, MsgItemListenerCallback()
        )
    }

    private fun skipMessage(message: UniAlarmMessageInfo) {
        // A fast repeat tap is dropped before portrait is requested.
        if (ScreenUtils.isFastClick()) return
        listener?.requestPortraitAction?.invoke()
        ActionHelper.doAction(ActivityStack.last(), message.skipUrl)
    }

    /**
     * An empty title keeps the current one, but the replace flag is always stored. The refresh
     * uses the shifted position: index 0 with the header showing refreshes row 1.
     */
    fun updateMessageTitle(messageId: Long, title: String, replace: Boolean) {
        val index = messages.indexOfFirst { it.id == messageId }
        if (index >= 0) {
            if (title.isNotEmpty()) {
                messages[index].title = title
            }
            messages[index].isNicknameReplaceResult = replace
            notifyItemChanged(if (armVisible || tipVisible) index + 1 else index)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 2 and 4 get a banner holder only while bannerVisible is true; otherwise they fall
        // through to a plain message holder, like type 0.
        if (viewType == 1) {
            return EndTipViewHolder(
                MessageListEndItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        } else if (viewType == 2 ) {
            if (bannerVisible) {
                return MessageItemViewHolder(
                    StandardMessageListCommonItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ),true,mediaChannel
                )
            }
        }else if (viewType == 4 ) {
            if (bannerVisible) {
                return MessageItemViewHolder(
                    StandardMessageListCommonItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ),true,mediaChannel
                )
            }
        } else if (viewType == 3) {
            return ArmViewHolder(
                MessageListArmItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }

        // Making a plain message holder also resets the end-tip flag, which setEndTipVisible must
        // set again.
        endTipVisible = false
        return MessageItemViewHolder(
            StandardMessageListCommonItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),false,mediaChannel
        )
    }

    /**
     * Releases the long-press binding made in onBindViewHolder so a reused holder starts clean.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is MessageItemViewHolder) {
            LongPressHelper.unbindLongPress(holder.titleView)
        }
    }

    /**
     * Header row holder; its four views are bound from the binding once.
     */
    class ArmViewHolder(binding: MessageListArmItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val gotoSettingView: TextView
        val armRoot: ConstraintLayout
        val aiTipView: TextView
        val contentView: TextView

        init {
            gotoSettingView = binding.tvGotoSetting
            armRoot = binding.armRootLayout
            aiTipView = binding.tvAiTip
            contentView = binding.tvContent
        }
    }

    /**
     * End-of-list holder with a single layout whose visibility follows endTipVisible.
     */
    class EndTipViewHolder(binding: MessageListEndItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val noMoreDataLayout: LinearLayout

        init {
            noMoreDataLayout = binding.noMoreDataLy
        }

        fun setNoMoreDataVisible(isShow: Boolean) {
            ViewUtils.setVisible(noMoreDataLayout,isShow)
        }
    }


    /**
     * Holds the views of one message card, and delegated properties that turn Boolean or text
     * values into view state. The two cache fields keep the last encryption secret and the
     * password derived from it, so rebinding the same message skips decryption.
     */
    class MessageItemViewHolder(binding: StandardMessageListCommonItemBinding,
                                private val is20: Boolean = false,
                                mediaChannel: MediaChannel?
    ) :
        RecyclerView.ViewHolder(binding.root) {
        var encryptSecret: String? = null
        var decryptedContent: String? = ""

        /**
         * Reading returns the title's selected state; writing also selects the time and icon and
         * toggles the cover shade.
         */
        var itemSelected: Boolean by ItemSelectionBinder(binding).let<ItemSelectionBinder, ReadWriteProperty<Any?, Boolean>> { accessor ->
            object : ReadWriteProperty<Any?, Boolean> {
                override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = accessor.read()

                override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
                    accessor.write(value)
                }
            }
        }
        val titleView: TextView = binding.tvMessageTitle
        /**
         * Assigning this property sets the time TextView's text.
         */
        var messageTimeText: CharSequence? by ViewPropertyDelegates.text(
            binding.tvMessageTime
        )
        val coverView: LCImageView = binding.ivCover
        private val coverLockView: ImageView = binding.ivCoverLock

        fun getCoverLockView(): ImageView = coverLockView
        val messageTypeIcon: ImageView = binding.ivMessageTypeIcon
        private val coverShadeView: FrameLayout = binding.ivCoverShade
        var isMessageReadIconVisible: Boolean by ViewPropertyDelegates.visible(
            binding.ivMessageReadSpot
        )
        /**
         * The same shade view itemSelected writes to. setPlayStatus first writes itemSelected and
         * then this property, so the second write decides the shade on the playing row.
         */
        var isPlayMessageVisible: Boolean by ViewPropertyDelegates.visible(
            binding.ivCoverShade
        )
        val itemCard: CardView = binding.cvItem
        val itemContent: ConstraintLayout = binding.cvItemContent
        private val aiLayout: FrameLayout = binding.cardAiLayout
        private val aiTagLayout: LinearLayout = binding.messageAiLayout
        val reportWrongLayout: LinearLayout = binding.tvReportWrong
        val reportRightLayout: LinearLayout = binding.tvReportRight
        /**
         * Both report buttons are turned back on by the feedback completion callback in
         * submitDetects.
         */
        var accurateNoEnable: Boolean by ViewPropertyDelegates.enabled(
            reportWrongLayout
        )
        var accurateYesEnable: Boolean by ViewPropertyDelegates.enabled(
            reportRightLayout
        )

        private val reportCard: CardView = binding.cardReportView
        private val reportLayout: RelativeLayout = binding.reportLayout
        val reportContentView: TextView = binding.tvReportContent
        val notShareLayout: LinearLayout = binding.tvNotShare
        val shareLayout: LinearLayout = binding.tvShare
        var reportNoSelected: Boolean  by ViewPropertyDelegates.selected(notShareLayout)
        var reportYesSelected: Boolean  by ViewPropertyDelegates.selected(shareLayout)

        val upgradeLayout: ConstraintLayout = binding.clMessageUpgradeLayout
        val upgradeContainer: ConstraintLayout = binding.messageUpgradeLayout.clUpgrade
        val upgradeTitleView: TextView = binding.messageUpgradeLayout.tvUpgradeTitle
        val upgradeView: TextView = binding.messageUpgradeLayout.tvUpgrade

        val cnameView: TextView = binding.tvMessageCname
        val cnameLayout: LinearLayout = binding.llMessageCname

        val foldContent: ConstraintLayout = binding.foldTitleContent
        val foldTitleView: TextView = binding.foldTitle
        val foldBackground: FrameLayout = binding.foldBg
        val foldLine: View = binding.foldLine
        val foldSmallCard: CardView = binding.foldSmallBg
        val messageTimeView: TextView = binding.tvMessageTime

        val addImageLayout:ConstraintLayout = binding.clAddImage

        /**
         * Built lazily once per holder; placeholder, error and fallback all use the generic
         * message icon.
         */
        val iconConfig: ImageConfig by lazy {
            imageConfig(AppContextHolder.getAppContext()) {
                placeholder(R.drawable.msg_icon_other)
                error(R.drawable.msg_icon_other)
                fallback(R.drawable.msg_icon_other)
            }
        }

        /**
         * Looks up a resource named from the MSG_ICON prefix and the message type in the top
         * activity's package. A null activity or empty type picks the generic icon. A found id,
         * anything other than -1 or 0, is set at once; otherwise the generic icon is set later on
         * the main thread.
         */
        fun setMessageTypeIcon(messageType: String?) {
            applyImageConfig(messageTypeIcon, iconConfig)
            val iconResId = if (ActivityStack.last() == null || TextUtils.isEmpty(messageType)) {
                R.drawable.msg_icon_other
            } else {
                MessageBusUtils.getIconResId(
                    "${GlobalIconInfo.AlarmIconPosition.MSG_ICON.position}_$messageType",
                    ActivityStack.last().packageName,
                    ActivityStack.last()
                )
            }
            if (iconResId != -1 && iconResId != 0) {
                messageTypeIcon.setImageResource(iconResId)
                return
            }
            launchWith(Job(), Dispatchers.IO) {
                // no bundled icon for this message type: fall back to the default icon
                withContext(Dispatchers.Main) {
                    messageTypeIcon.setImageResource(R.drawable.msg_icon_other)
                }
            }
        }


        /**
         * Built lazily once per holder; the cover is center-cropped after CornerTransform, with
         * the small default cover as placeholder, error and fallback.
         */
        val coverConfig: ImageConfig by lazy {
            imageConfig(AppContextHolder.getAppContext()) {
                placeholder(R.drawable.play_module_common_defaultcover_small)
                error(R.drawable.play_module_common_defaultcover_small)
                fallback(R.drawable.play_module_common_defaultcover_small)
                transform(CornerTransform(0.618f))
                scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
            }
        }

        /**
         * The shade setting is changed only for the playing row; other rows rely on itemSelected
         * being false to hide it.
         */
        fun setPlayStatus(isPlayStatus: Boolean, isPlayMessage: Boolean) {
            itemSelected = isPlayStatus
            if (isPlayStatus) {
                isPlayMessageVisible = isPlayMessage
            }
        }

        /**
         * Maps a message's defaultImg key to a bundled cover picture; an empty key has its own
         * picture and any unknown key returns 0.
         */
        private fun getDefaultIconRes(defaultImg: String): Int {
            return when (defaultImg) {
                "ap_304500" -> R.drawable.message_pic_others_sos
                "ap_305500" -> R.drawable.message_pic_equipment_hightemperature
                "ap_305900" -> R.drawable.message_pic_upgrade_start
                "ap_306000" -> R.drawable.message_pic_upgrade_succeed
                "ap_306100" -> R.drawable.message_pic_upgrade_fault
                "ap_31600" -> R.drawable.message_pic_battery_low
                "ap_32500" -> R.drawable.message_pic_lock_open
                "ap_32600" -> R.drawable.message_pic_lock_malicious
                "ap_34400" -> R.drawable.message_pic_equipment_malfunction
                "device_30800" -> R.drawable.message_pic_battery_low
                "device_30900" -> R.drawable.message_pic_upgrade_succeed
                "device_300700" -> R.drawable.message_pic_equipment_hightemperature
                "device_300800" -> R.drawable.message_pic_lock_overtime
                "device_300900" -> R.drawable.message_pic_lock_fault
                "device_31200" -> R.drawable.message_pic_others_abntemp
                "device_31300" -> R.drawable.message_pic_others_abntemp
                "device_31400" -> R.drawable.message_pic_battery_low
                "device_31500" -> R.drawable.message_pic_battery_low
                "device_31600" -> R.drawable.message_pic_battery_low
                "device_31700" -> R.drawable.message_pic_battery_low
                "device_31900" -> R.drawable.message_pic_storage_lowlifespan
                "device_32300" -> R.drawable.message_pic_equipment_demolished
                "device_32400" -> R.drawable.message_pic_equipment_callrequest
                "device_32500" -> R.drawable.message_pic_lock_gohome
                "device_32600" -> R.drawable.message_pic_lock_malicious
                "device_32700" -> R.drawable.message_pic_others_hijack
                "device_32800" -> R.drawable.message_pic_lock_keyopen
                "device_34400" -> R.drawable.message_pic_equipment_malfunction
                "device_35600" -> R.drawable.message_pic_storage_dead
                "device_35800" -> R.drawable.message_pic_equipment_malfunction
                "device_36300" -> R.drawable.message_pic_storage_malfunction
                "device_37300" -> R.drawable.message_pic_others_human
                "device_38300" -> R.drawable.message_pic_lock_fault
                "device_38500" -> R.drawable.message_pic_battery_switch
                "device_302100" -> R.drawable.message_pic_others_abntemp
                "device_302200" -> R.drawable.message_pic_equipment_completed
                "device_302400" -> R.drawable.message_pic_equipment_demolished
                "device_303100" -> R.drawable.message_pic_battery_full
                "device_303500" -> R.drawable.message_pic_storage_full
                "device_304300" -> R.drawable.message_pic_storage_pulledout
                "device_304400" -> R.drawable.message_pic_storage_malfunction
                "device_304500" -> R.drawable.message_pic_others_sos
                "device_305100" -> R.drawable.message_pic_equipment_callrequest
                "device_305500" -> R.drawable.message_pic_equipment_hightemperature
                "device_305900" -> R.drawable.message_pic_upgrade_start
                "device_306000" -> R.drawable.message_pic_upgrade_succeed
                "device_306100" -> R.drawable.message_pic_upgrade_fault
                "device_306500" -> R.drawable.message_pic_others_traffic
                "device_306800" -> R.drawable.message_pic_storage_malfunction
                "device_307400" -> R.drawable.message_pic_battery_switch
                "device_307600" -> R.drawable.message_pic_battery_low
                "device_307800" -> R.drawable.message_pic_battery_switch
                "device_307900" -> R.drawable.message_pic_upgrade_fault
                "device_308000" -> R.drawable.message_pic_upgrade_succeed
                "device_308100" -> R.drawable.message_pic_upgrade_fault
                "device_308200" -> R.drawable.message_pic_upgrade_succeed
                "device_309100" -> R.drawable.message_pic_equipment_callrequest
                "device_309200" -> R.drawable.message_pic_equipment_callrequest
                "device_309300" -> R.drawable.message_pic_battery_switch
                "device_309400" -> R.drawable.message_pic_battery_quit
                "device_309500" -> R.drawable.message_pic_battery_switch
                "device_309600" -> R.drawable.message_pic_battery_quit
                "device_309900" -> R.drawable.message_pic_battery_full
                "device_310000" -> R.drawable.message_pic_battery_low
                "device_310300" -> R.drawable.message_pic_equipment_callrequest
                "device_310400" -> R.drawable.message_pic_battery_switch
                "device_310500" -> R.drawable.message_pic_battery_quit
                "device_310900" -> R.drawable.message_pic_battery_low
                "device_311000" -> R.drawable.message_pic_equipment_callrequest
                "device_311100" -> R.drawable.message_pic_equipment_callrequest
                "device_314500" -> R.drawable.message_pic_lock_fault
                "device_314600" -> R.drawable.message_pic_lock_fault
                "device_314700" -> R.drawable.message_pic_lock_fault
                "device_319500" -> R.drawable.message_pic_equipment_demolished
                "device_319600" -> R.drawable.message_pic_equipment_demolished
                "device_319800" -> R.drawable.message_pic_battery_low
                "device_320000" -> R.drawable.message_pic_equipment_completed
                "device_320200" -> R.drawable.message_pic_equipment_demolished
                "device_320600" -> R.drawable.message_pic_equipment_completed
                "device_320900" -> R.drawable.message_pic_upgrade_succeed
                "device_323300" -> R.drawable.message_pic_battery_low
                "device_325400" -> R.drawable.message_pic_battery_low
                "device_325500" -> R.drawable.message_pic_battery_low
                "device_327100" -> R.drawable.message_pic_upgrade_fault
                "device_328700" -> R.drawable.message_pic_storage_malfunction
                "device_332300" -> R.drawable.message_pic_lock_gohome
                "device_333800" -> R.drawable.message_pic_equipment_hightemperature
                "device_333900" -> R.drawable.message_pic_lock_malicious
                "device_334300" -> R.drawable.message_pic_lock_malicious
                "device_334600" -> R.drawable.message_pic_upgrade_succeed
                "device_334700" -> R.drawable.message_pic_upgrade_fault
                "device_334800" -> R.drawable.message_cover_time_lapse_finish
                "device_335500" -> R.drawable.message_pic_lock_gohome
                "device_335600" -> R.drawable.message_pic_lock_gohome
                "device_335700" -> R.drawable.message_pic_upgrade_succeed
                "device_335800" -> R.drawable.message_pic_upgrade_fault
                "device_336100" -> R.drawable.message_pic_equipment_malfunction
                "device_336200" -> R.drawable.message_pic_equipment_hightemperature
                "device_337800" -> R.drawable.message_pic_battery_low
                "device_338100" -> R.drawable.message_pic_lock_malicious
                "device_339800" -> R.drawable.message_pic_lock_malicious
                "device_340100" -> R.drawable.message_pic_battery_low
                "device_340300" -> R.drawable.message_pic_battery_low
                "device_343400" -> R.drawable.message_pic_battery_low
                "device_344900" -> R.drawable.message_pic_lock_malicious
                "device_348000" -> R.drawable.message_pic_feed_timing
                "device_348100" -> R.drawable.message_pic_feed
                "device_348200" -> R.drawable.message_pic_feed_empty
                "device_348300" -> R.drawable.message_pic_feed_stucked
                "device_348400" -> R.drawable.message_pic_feed_stop
                "device_348500" -> R.drawable.message_pic_feed_fail
                "device_348600" -> R.drawable.message_pic_feed_timing_fail
                "ap_305800", "device_305800", "access_offlineNotify", "device_offlineNotify" -> R.drawable.message_pic_equipment_offline
                "" -> R.drawable.message_pic_lock_fault
                else -> 0
            }
        }

        fun setAiLayoutVisible(isVisible: Boolean) {
            ViewUtils.setVisible(this.aiLayout,isVisible)
        }


        fun setReportCardVisible(isVisible: Boolean) {
            ViewUtils.setVisible(reportCard, isVisible)
        }

        /**
         * A message without a thumbnail but with defaultImg gets a bundled picture and no lock.
         * Otherwise the cover loads through the decoder with the password and device id, and the
         * lock icon first follows lockList. Errors, failures and successes write the cover state
         * into message.description, the view tag and tagMap, which the click and touch handlers
         * read.
         */
        fun bindCover(
            mediaChannel: MediaChannel?,
            message: UniAlarmMessageInfo,
            password: String?,
            position: Int,
            mediaMessageAdapter: MediaMessageAdapter,
            lockList: ArrayList<String>,
            tagMap: MutableMap<Long, String>,
            isMessageFold:Boolean,
            isLandScape:Boolean
        ) {
            val url = message.thumbUrl
            // Hidden at the start of every bind; only a successful load may show it again.
            ViewUtils.setVisible(addImageLayout, false)
            if (url.isNullOrEmpty() && message.defaultImg != null) {
                val imgDrawable = getDefaultIconRes(message.defaultImg)
                coverView.setImageResource(imgDrawable)
                ViewUtils.hide(coverLockView)
            } else {
                if (lockList.contains(message.thumbUrl)) {
                    AppLogger.media.debug("MediaMessageAdapter, position=$position show lock")
                    ViewUtils.show(coverLockView)
                } else {
                    AppLogger.media.debug("MediaMessageAdapter, position=$position hide lock")
                    ViewUtils.hide(coverLockView)
                }
                applyImageConfig(coverView, coverConfig)
                val onSuccess: (String, ImageView, Int) -> Unit = { _, _, i ->
                    AppLogger.media.debug("MessageCover,position = $i success")
                    lockList.remove(message.thumbUrl)
                }
                // Code 6 records "auth_locked" and code 2 records "locked". A URL's first error
                // adds it to lockList and queues a rebind. The rebind finds the row again by
                // message id, so a header shift or a reload in the meantime does not point it at
                // the wrong row.
                val onError: (Int, ImageView, Int) -> Unit = { error, imageview, i1 ->
                    AppLogger.media.debug("MediaMessageAdapter, error position=$i1 errorCode=$error")
                    if (error == 6) {
                        imageview.tag = "auth_locked"
                        message.description = "auth_locked"
                        tagMap[message.id] = message.description
                    }
                    if (error == 2) {
                        imageview.tag = "locked"
                        message.description = "locked"
                        tagMap[message.id] = message.description
                    }
                    if (!lockList.contains(message.thumbUrl)) {
                        lockList.add(message.thumbUrl)
                        imageview.post {
                            AppLogger.media
                                .debug("MessageCover,notifyItemChanged - position = $i1")
                            val current = mediaMessageAdapter.indexOfMessage(message.id)
                            if (current >= 0) mediaMessageAdapter.notifyItemChanged(current)
                        }
                    }
                }
                val option = coverConfig.request(
                    Request(
                        password,
                        message.deviceId,
                        coverView,
                        position,
                        CoverClickCallback(onSuccess, onError)
                    )
                ).onLoadFail { _, _, errorCode ->
                    AppLogger.media
                        .debug("MessageCover,onLoadFail position = $position error = $errorCode   description:${message.description}")
                    // A general failure keeps a lock state the decoder already recorded, and marks
                    // the cover "no_encrypt_permission" only if none was recorded.
                    if (!TextUtils.equals(
                            message.description, "auth_locked"
                        ) && !TextUtils.equals(
                            message.description, "locked"
                        )
                    ) {
                        coverView.tag = "no_encrypt_permission"
                        message.description = "no_encrypt_permission"
                        tagMap[message.id] = message.description
                    }
                }.onLoadSuccess { _, _ ->
                    if (ViewUtils.isVisible(coverLockView)) {
                        ViewUtils.hide(coverLockView)
                    }
                    coverView.tag = "normal"
                    message.description = "normal"
                    tagMap[message.id] = message.description
                    // The add-image entry shows only if the message supports the feature filter,
                    // is not a nickname replacement, is not folded, has no AI layout showing, the
                    // screen is portrait and the device passes the family-restricted check.
                    if(!message.isNicknameReplaceResult && message.isSupportFeatureFilter && !ViewUtils.isVisible(aiLayout) && !isMessageFold && !isLandScape && MessageUtils.isFamilyRestrictedDevice(mediaChannel))
                    ViewUtils.setVisible(addImageLayout, true)
                    AppLogger.media.debug("MessageCover,onLoadSuccess position = $position description:${message.description}")
                }
                // A plain message loads its single thumbnail; a message with an AI tag or a
                // security risk level above 0 loads picurlArray with the same options.
                if (TextUtils.isEmpty(message.aiTag) && message.securityRiskLevel <= 0) {
                     coverView.load(
                        listOf(url),
                        option
                    )
                } else {
                     coverView.load(
                        message.picurlArray,
                        option
                    )
                }
            }

        }

        /**
         * Ties the selected state of the title, time and type icon, and the shade visibility, to
         * one Boolean; read reports only the title's state.
         */
        class ItemSelectionBinder(private val binding: StandardMessageListCommonItemBinding) :
            ViewValueAccessor<Boolean> {

            override fun read(): Boolean {
                return binding.tvMessageTitle.isSelected
            }

            override fun write(value: Boolean) {
                binding.tvMessageTitle.isSelected = value
                binding.tvMessageTime.isSelected = value
                binding.ivMessageTypeIcon.isSelected = value
                ViewUtils.setVisible(binding.ivCoverShade, value)
            }
        }
    }

    /**
     * Every callback is optional; the adapter calls each one with a safe call, so a null one is
     * skipped.
     */
    data class MsgItemListener constructor(
        val itemClickListener: ((UniAlarmMessageInfo, Int) -> Unit)? = null,
        val reportAction: ((UniAlarmMessageInfo) -> Unit)? = null,
        val requestPortraitAction: (() -> Unit)? = null,
        val armClickListener: (() -> Unit)? = null,
        val messageCoverClickListener: ((UniAlarmMessageInfo, Any?, Int, ImageView) -> Unit)? = null,
        val childListAction: ((UniAlarmMessageInfo, Long) -> Unit)? = null,
        val itemLongClickListener: ((UniAlarmMessageInfo, Int) -> Unit)? = null,
        val onKeyClick: ((String) -> Unit)? = null,
        val onAddImageClick: ((UniAlarmMessageInfo, Boolean) -> Unit)? = null
    )

    companion object
}
