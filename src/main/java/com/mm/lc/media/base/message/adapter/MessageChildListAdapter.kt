/*
 * Binds alarm messages for one device channel into a RecyclerView, mixing message cards with an
 * optional header row at position 0, upgrade prompts at fixed positions and an end-of-list footer.
 * The caller pushes data through setMessages, selection through setSelectedMessage and callbacks
 * through setListener; getItemViewType picks a row kind, and onCreateViewHolder and
 * onBindViewHolder build and fill the matching holder. Message rows resolve a stream password per
 * holder, load the cover through MessageItemViewHolder.bindMessage and record each cover outcome
 * in lockList and messageTags, which the adapter shares with every holder. Feedback buttons update
 * adapter-wide flags (submitFlag, displayFlag, recommendDetects, isResult, isRequestReport) and
 * then rebind the row, so that state follows the last interaction rather than any one message.
 */
package com.mm.lc.media.base.message.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.clearImage
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.lib.dispatch.callback.Callback
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.http.util.launchRequest
import com.lc.lib.ui.widget.LCImageView
import com.lc.message.bean.Detect
import com.lc.message.bean.RecommendDetect
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.message.bean.UniMessageInfo
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.base.message.R
import com.mm.lc.media.base.message.constant.GlobalIconInfo
import com.mm.lc.media.base.message.databinding.MessageListArmItemBinding
import com.mm.lc.media.base.message.databinding.MessageListEndItemBinding
import com.mm.lc.media.base.message.databinding.StandardChildMessageListCommonItemBinding
import com.mm.lc.media.base.message.dialog.SelectReasonDialog
import com.mm.lc.media.base.message.utils.MessageBinder
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.base.message.utils.MessageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import utils.ActivityStack
import toast.ToastUtils
import dateutil.DateUtils
import app.device4.PasswordManager
import app.ui2.AlarmMessageFilter
import app.ui2.LongPressHelper
import transform.AspectRatioTransform as RatioTransform
import app.alarm5.EncryptedImageDecoder as CoverLoadRequest
import cover.DefaultCoverMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import logging.MessageLogger
import media.MediaChannel
import screen.ScreenUtils
import app.host.UserSession
import delegates.SelectableHolder
import delegates.ViewPropertyDelegates
import app.util.BooleanUtils
import ui.ViewUtils

/**
 * Constructor arguments are copied in the init block at the end of the class. deviceSn is replaced
 * by the cloud key from PasswordManager when one exists, and mRootViews serves only as the source
 * of colours and colour state lists.
 */
class MessageChildListAdapter(
	mRootViews : ViewGroup,
	mMessageInfos : List<UniAlarmMessageInfo>,
    deviceSn: String,
	landScape: Boolean,
	mediaChannel: MediaChannel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * Rows backing the adapter. They are replaced wholesale by setMessages, apart from in-place
	 * title, nickname and description updates. List indices are shifted by one against adapter
	 * positions whenever the header row is shown.
	 */
	var messages: List<UniAlarmMessageInfo> = ArrayList()
		private set

    /**
     * Compared with the upgrade-row positions in getItemViewType. With the value 20, position 20
     * becomes the type-2 upgrade row when showUpgradeItem is set; the type-4 check matches only
     * when this is 4.
     */
    private var pageSize = 20
    /**
     * Fallback key passed to bindMessage when no stream password can be obtained.
     */
    private var deviceSn = ""
    private var mMessageItemListener: MessageItemListener? = null
    private val landScape: Boolean
    private val rootView: ViewGroup?
	private var playVisible = false
	/**
	 * Set once the user answers the share prompt. While set, the share card stays hidden even
	 * though isResult is true.
	 */
	private var isRequestReport = false
	/**
	 * Set after any accuracy feedback is sent, which makes the share card visible on the selected
	 * row at the next bind.
	 */
	private var isResult = false
    /**
     * Message type code sent with feedback, recomputed by updateTrackType before each submission.
     */
    private var displayFlag = "1"
    /**
     * "1" when the user confirms the detection and "0" when they report it wrong. It is copied
     * into every RecommendDetect, and from there into each Detect.
     */
    private var submitFlag = ""
    /**
     * Rebuilt from scratch by updateSmartDetects for each submission, so only the latest
     * submission's entries are kept.
     */
    private val recommendDetects = ArrayList<RecommendDetect>()

    /**
     * Visibility applied to the upgrade block on upgrade rows; ordinary message rows always hide
     * that block.
     */
    private var visibleFlag = true
    /**
     * Gates both upgrade row types in getItemViewType and their holder creation in
     * onCreateViewHolder.
     */
    private var showUpgradeItem = false
    /**
     * Either this or prefectLife adds a header row at position 0 (type 3) and shifts every message
     * by one position. This flag shows the arm layout in that header, and prefectLife shows the AI
     * tip.
     */
    private var displayPrefectHeader = false
	private var prefectLife = false
	/**
	 * Title text shown on upgrade rows.
	 */
	private var imprecise = ""

    /**
     * Action opened by the upgrade button through ActionHelper.
     */
    private var upgradeUrl = ""

    /**
     * Visibility of the no-more-data text in the footer row.
     */
    private var showEndTag = false
    /**
     * Id of the selected message; -1 means none. It drives the selection look, the AI card, the
     * share card and what a second tap on the row does.
     */
    private var mSelectId = -1L

    /** Thumbnail urls whose cover failed to load and is shown with the lock overlay. */
    private val lockList = ArrayList<String>()

    /** Cover load state per message id. */
    private val messageTags = HashMap<Long, String>()
    /**
     * Read only in the item click listener. A tap on the row that is already selected opens its
     * skip url only while this is true, and any tap on another row resets it.
     */
    private var clickAction = false
	/**
	 * Device channel used for password lookup, title binding and smart-alarm rules. It may be
	 * null, and the lookups guarded by let are then skipped.
	 */
	val mediaChannel: MediaChannel?

	private class ActionCallback : Callback<Any?> {
		override fun onSuccess(data: Any?) {}
        override fun onFail(code: String, message: String) {
            ToastUtils.show(R.string.device_manager_load_failed)
        }
    }

    /**
     * Rebinds the new row and the previous one. A negative preFocusPosition means there is no
     * previous row to redraw. Both arguments are adapter positions with the header offset already
     * added.
     */
    fun refreshChanged(position: Int, preFocusPosition: Int) {
        if (preFocusPosition >= 0) {
            notifyItemChanged(preFocusPosition)
        }
        notifyItemChanged(position)
    }

    /**
     * Moves the selection to the message with the given id and redraws only the rows involved.
     * Both lookups are linear scans; an id that is not in the list gives -1, which skips that
     * row's refresh. In portrait, selecting a listed message also resets the play flags, with
     * playVisible recomputed from whether the channel's smart rules are enabled.
     */
    fun setSelectedMessage(id: Long) {
        val oldSelect = mSelectId
        mSelectId = id
        var posNew = -1
        for (i in messages.indices) {
            if (messages[i].id == mSelectId) {
                posNew = i
                break
            }
        }
        var posOld = -1
        for (i in messages.indices) {
            if (messages[i].id == oldSelect) {
                posOld = i
                break
            }
        }
        // The reset happens only in portrait; in landscape the previous flags stay as they were.
        if (posNew != -1 && !landScape) {
			resetPlayState(
				AlarmMessageFilter.isOwnerSmartAlarm(messages[posNew],
					mediaChannel?.rules?.let { !it.isDisabled() } == true)
			)
        }
        // Converts a list index to an adapter position. With the header shown, messages[0] sits at
        // position 1, so index 3 becomes position 4.
        val offset = if (prefectLife || displayPrefectHeader) 1 else 0
        refreshChanged(if (posNew != -1) posNew + offset else -1, if (posOld != -1) posOld + offset else -1)
    }

    /** Replaces the list; appends an id-0 footer entry when the last message is unchanged. */
    fun setMessages(messageInfoList: List<UniAlarmMessageInfo>): Boolean {
        // Returned to the caller as true when the footer entry was appended.
        var loadingLayout = false
        // Copied so that the append below does not touch the caller's list.
        val newMessages = ArrayList(messageInfoList)
        // Each new list clears the failed-cover record, so lock overlays are worked out again as
        // covers reload.
        lockList.clear()
        // The footer check needs both lists to be non-empty. It fires when the old list already
        // ended with the id-0 footer, or when its last item equals the new last item.
        if (newMessages.size > 0 && messages.size > 0) {
            if (messages[messages.size - 1].id == 0L || messages[messages.size - 1] == newMessages[newMessages.size - 1]) {
                loadingLayout = true
                UniAlarmMessageInfo().id = 0L
                newMessages.add(UniAlarmMessageInfo())
            }
        }
        messages = newMessages
        // A full refresh, because the row count and the footer presence may both change.
        notifyDataSetChanged()
        return loadingLayout
    }

    /**
     * Replaces the host callbacks; null removes them all, and each callback inside may also be
     * null.
     */
    fun setListener(itemListener: MessageItemListener?) {
        mMessageItemListener = itemListener
    }

    /**
     * Shows or hides the AI card of the selected row and clears both feedback flags, which also
     * hides the share card at the next bind.
     */
    fun resetPlayState(isPlay: Boolean) {
        playVisible = isPlay
        isRequestReport = false
        isResult = false
    }

    /**
     * Unlike the constructor, this stores the serial as given, without the cloud-key lookup.
     */
    fun setDeviceSn(sn: String) {
        deviceSn = sn
    }

    /**
     * Builds one RecommendDetect for each recognised smart-detect name, each carrying the current
     * submitFlag, so submitFlag must be set first. A non-empty aiTag adds a type-3 entry at the
     * front, and names outside the four handled here are skipped. For example, an aiTag plus the
     * list ["persons", "vehicles"] gives types 3, 1, 3.
     */
    private fun updateSmartDetects(messageInfo: UniAlarmMessageInfo) {
        recommendDetects.clear()
        val list = messageInfo.smartDetectList
        MessageLogger.info("smartDetectList size=" + list.size + ", items=" + list)
        if (!TextUtils.isEmpty(messageInfo.aiTag)) {
            val detect = RecommendDetect()
            detect.submit = submitFlag
            detect.type = "3"
            recommendDetects.add(detect)
        }
        for (item in list) {
            when (item) {
                "persons" -> {
                    val detect = RecommendDetect()
					detect.submit = submitFlag
					detect.type = "1"
					recommendDetects.add(detect)
                }
                "pets" -> {
                    val detect = RecommendDetect()
					detect.submit = submitFlag
					detect.type = "4"
					recommendDetects.add(detect)
                }
                "packages" -> {
                    val detect = RecommendDetect()
					detect.submit = submitFlag
					detect.type = "5"
					recommendDetects.add(detect)
                }
                "vehicles" -> {
                    val detect = RecommendDetect()
					detect.submit = submitFlag
					detect.type = "3"
					recommendDetects.add(detect)
                }
            }
        }
    }

    /**
     * Maps the alarm type to the code submitted as the feedback message type. The three
     * smart-appear types give "2", the two fall-alarm types give their own codes, and everything
     * else gives "1". The right-answer handler may overwrite the result with "3" afterwards.
     */
    private fun updateTrackType(messageInfo: UniAlarmMessageInfo) {
        displayFlag = if (messageInfo.alarmMessageType.equals(ALARM_MESSAGE_TYPE_HUMAN)
            || messageInfo.alarmMessageType.equals(ALARM_MESSAGE_TYPE_STRANGER)
            || messageInfo.alarmMessageType.equals(ALARM_MESSAGE_TYPE_FILM)
        ) {
            "2"
        } else if (messageInfo.alarmMessageType == ALARM_MESSAGE_TYPE_FALL_ALARM_DEVICE) {
            "329700"
        } else if (messageInfo.alarmMessageType == ALARM_MESSAGE_TYPE_FALL_ALARM_DEVICE_AREA) {
            "332000"
        } else {
            "1"
        }
    }

    /**
     * Handles a wrong-detection report. When the message carries a nickname-replace result, a
     * reason dialog opens on the top FragmentActivity, and feedback is sent only once a reason is
     * chosen; without a FragmentActivity or a channel, nothing happens. Otherwise feedback goes
     * out at once with an empty reason. Both paths set submitFlag to "0" before building the
     * detects, then set isResult and rebind the row.
     */
    private fun onSubmitMessage(messageInfo: UniAlarmMessageInfo, messageHolder: MessageItemViewHolder, position: Int) {
        if (messageInfo.isNicknameReplaceResult) {
            val activity = ActivityStack.last()
            val root = if (activity is FragmentActivity) activity as FragmentActivity? else null
            if (root != null) {
                mediaChannel?.let { channel ->
                    val dialog = SelectReasonDialog.createDialog(channel, messageInfo)
                    dialog.setResultListener { reason, _ ->
                        submitFlag = "0"
                        updateTrackType(messageInfo)
                        updateSmartDetects(messageInfo)
                        submitFeedback(messageInfo, displayFlag, messageHolder, reason)
                        isResult = true
                        notifyItemChanged(position)
                    }
                    dialog.show(root.supportFragmentManager, "SelectReasonDialog")
                }
            }
        } else {
            submitFlag = "0"
            updateTrackType(messageInfo)
            updateSmartDetects(messageInfo)
            submitFeedback(messageInfo, displayFlag, messageHolder, "")
            isResult = true
            notifyItemChanged(position)
        }
    }

    /**
     * Attaches the current detects to the message, recomputes playVisible and sends the feedback
     * through MessageUtils. The completion lambda re-enables both accuracy buttons on the given
     * holder. updateTrackType and updateSmartDetects must run first, because the detects and the
     * type code come from them.
     */
    private fun submitFeedback(messageInfo: UniAlarmMessageInfo, messageType: String, holder: MessageItemViewHolder, reason: String) {
        messageInfo.detects = detects
        val smartAlarm = mediaChannel?.rules?.let { !it.isDisabled() } == true
        playVisible = AlarmMessageFilter.isOwnerSmartAlarm(messageInfo, smartAlarm)
        MessageUtils.submitMessageFeedback(messageInfo, messageType, submitFlag, recommendDetects, reason) {
            holder.accurateNoEnable = true
            holder.accurateYesEnable = true
        }
    }

    /**
     * Converts recommendDetects into Detect objects, copying type into type and submit into
     * result. A new list is built on every read.
     */
    private val detects: MutableList<Detect>
        get() {
            val detectList = ArrayList<Detect>()
            for (i in recommendDetects.indices) {
                val detect = Detect()
				detect.type = recommendDetects[i].type
				detect.result = recommendDetects[i].submit
				detectList.add(detect)
            }
            return detectList
        }

    /**
     * Debounced by ScreenUtils.isFastClick. It asks the host to switch to portrait first, then
     * runs the message's skipUrl as an action on the top activity.
     */
    private fun openSkipUrl(messageInfo: UniAlarmMessageInfo) {
        if (ScreenUtils.isFastClick()) {
            return
        }
		if (mMessageItemListener != null && mMessageItemListener!!.requestPortraitAction != null) {
			mMessageItemListener!!.requestPortraitAction!!.invoke()
        }
        ActionHelper.doAction(ActivityStack.last(), messageInfo.skipUrl)
    }

    /**
     * Runs the upgrade action on the top activity; a failure shows a toast through ActionCallback.
     */
    private fun openUpgradeUrl(upgradeUrl: String) {
        ActionHelper.doAction(ActivityStack.last(), upgradeUrl, ActionCallback())
    }

    /**
     * Clears the selection and redraws every row, because the previously selected position is not
     * looked up here.
     */
    fun clearSelection() {
        mSelectId = -1L
        notifyDataSetChanged()
    }

    /**
     * Finds the message by id and rebinds it. An empty title keeps the old one, while the nickname
     * flag is always written. Unknown ids are ignored.
     */
    fun updateMessageTitle(messageId: Long, title: String, isNicknameReplaceResult: Boolean) {
        var position = -1
        for (i in messages.indices) {
            if (messages[i].id == messageId) {
                position = i
                break
            }
        }
        if (position >= 0) {
            if (title.length != 0) {
                messages[position].title = title
            }
            messages[position].setNicknameReplaceResult(isNicknameReplaceResult)
            notifyItemChanged(position)
        }
    }

    /**
     * Message count plus one for the header row when either header flag is set. The id-0 footer is
     * already an entry in messages and needs no extra row.
     */
    override fun getItemCount(): Int {
		val extra = if (prefectLife || displayPrefectHeader) 1 else 0
		return messages.size + extra
    }

    /**
     * Row kinds are 1 footer, 2 and 4 upgrade rows, 3 header and 0 ordinary message. The footer
     * test means: position above 0, the last position, and a last message with id 0. For example,
     * 21 messages ending in the id-0 entry with no header give 21 rows, and position 20 is type 1.
     * The footer test runs first, so it wins over an upgrade row at the same position.
     */
    override fun getItemViewType(position: Int): Int {
        if (!(position <= 0 || position != itemCount - 1 || messages[messages.size - 1].id != 0L)) {
            return 1
        }
        // Type 4 is a message row that also shows the upgrade block; it can only occur when
        // pageSize is 4.
        if (position == 4 && showUpgradeItem && pageSize == 4) {
            return 4
        }
        if (position == 20 && showUpgradeItem && pageSize == 20) {
            return 2
        }
        return if (position == 0 && (prefectLife || displayPrefectHeader)) {
            3
        } else 0
    }

	/**
	 * Binds each row by type, calling getItemViewType again for every check. Types 0 and 4 both
	 * get the full message binding, and type 4 then also fills the upgrade block. Type 2 hides the
	 * card and shows only the upgrade block, type 3 binds the header, and type 1 the footer.
	 * Listeners capture the message and position of this bind, so a row must be rebound after the
	 * list changes.
	 */
	@SuppressLint("ResourceType")
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0 || getItemViewType(position) == 4) {
            // Undoes the header offset: with the header at position 0, position 1 shows
            // messages[0].
            val messageInfo = if (prefectLife || displayPrefectHeader) messages[position - 1] else messages[position]
            val messageHolder = holder as MessageItemViewHolder

            // The title colour is a selector chosen by the forceWarn flag, so its colour follows
            // the selected state. Landscape uses its own selector, card colour and lens-name
            // background.
            if (landScape) {
                var colorResourceId =
                    if (MessageBusUtils.hasFlag(messageInfo.msgFlag, ALARM_MESSAGES_FORCE_WARN)) R.drawable.standard_message_title_force_play_status_selector else R.drawable.standard_message_land_title_play_status_selector
                messageHolder.titleView.setTextColor(rootView?.resources?.getColorStateList(colorResourceId))
                messageHolder.cardView.setCardBackgroundColor(MessageBusUtils.getColor(rootView, R.color.d11))
                messageHolder.messageCnameView.setBackgroundResource(R.drawable.media_message_base_cname_land_bg)
            }else {
                var colorResId = if (MessageBusUtils.hasFlag(messageInfo.msgFlag, ALARM_MESSAGES_FORCE_WARN)) R.drawable.standard_message_title_force_play_status_selector else R.drawable.standard_message_title_play_status_selector
                messageHolder.titleView.setTextColor(rootView?.resources?.getColorStateList(colorResId))
                messageHolder.cardView.setCardBackgroundColor(MessageBusUtils.getColor(rootView, R.color.c43))
                messageHolder.messageCnameView.setBackgroundResource(R.drawable.media_message_base_cname_bg)
            }
            // Message rows start with the upgrade block hidden; the type-4 branch below may show
            // it again.
            ViewUtils.gone(messageHolder.upgradeLayout)
            messageHolder.addImageLayout.setOnClickListener { v ->
                mMessageItemListener?.onAddImageClick?.invoke(messageInfo, true)
                MessageUtils.reportSafetyBriefingClick(mediaChannel, messageInfo)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            // The title gets the key-click callback only when a listener is set. The long press
            // bound next is released in onViewRecycled.
            MessageBinder.bindTitle(mediaChannel, messageInfo, messageHolder.titleView, false, if (mMessageItemListener != null) mMessageItemListener!!.onKeyClick else null)
            LongPressHelper.bindLongPress(messageHolder.titleView, holder.itemView)
            val itemHolder = holder as MessageItemViewHolder
            itemHolder.messageTimeText = DateUtils.format(messageInfo.time, "HH:mm:ss")
            // The password is cached per holder. When the holder last bound the same non-null
            // encryptSecret, the stored password is reused without asking PasswordManager again.
            var password: String? = ""
            if (itemHolder.encryptSecret == messageInfo.encryptSecret && messageInfo.encryptSecret != null) {
                password = itemHolder.decryptedPassword ?: ""
            } else {
                // Otherwise the message's encryptSecret is decrypted with the channel's device
                // password; a null result becomes an empty string.
                mediaChannel?.let {
                    password = PasswordManager.obtainInstance()
                        .decryptPassword(
                            it.productId,
                            it.deviceId,
                            it.channelId,
                            it.mediaConfig.streamEncryModel,
                            null,
                            PlaySourceFactory.resolveDevicePassword(
                                it.mediaConfig,
                                it.deviceId
                            ),
                            messageInfo.encryptSecret
                        ) ?: ""
                }
                // If decryption gave nothing, the stored device password for the channel is used
                // instead.
                if (TextUtils.isEmpty(password)) {
                    mediaChannel?.let {
                        password = PasswordManager.obtainInstance().getDevicePassword(
                            it.productId,
                            it.deviceId,
                            it.channelId,
                            it.mediaConfig.streamEncryModel
                        )
                    }
                }
                // Stores the secret and the result so the next bind with the same secret skips
                // decryption. A null secret never matches, so it is resolved again every time.
                itemHolder.encryptSecret = messageInfo.encryptSecret
                itemHolder.decryptedPassword = password
            }
            // The AI card shows only on the selected row, and only while playVisible is set.
            itemHolder.setCardAiVisible(playVisible && messageInfo.id == mSelectId)
            // An empty password hands the device serial to the cover loader instead.
            itemHolder.bindMessage(mediaChannel, messageInfo,
                if (TextUtils.isEmpty(password)) deviceSn else password, position, this, lockList, messageTags, landScape)
            itemHolder.setMessageTypeIcon(messageInfo.getMsgIcon())
            MessageUtils.bindLensName(itemHolder.cnameLayout, itemHolder.messageCnameView, mediaChannel, messageInfo)
            // Unread messages show the read spot.
            itemHolder.isMessageReadIconVisible = messageInfo.readType == UniMessageInfo.ReadType.Unread
            // The share card shows on the selected row after feedback is sent and before the share
            // prompt is answered. setShareVisible also clears both share choices.
            itemHolder.setShareVisible(isResult && !isRequestReport && messageInfo.id == mSelectId)

            // The cover shade on the selected row shows when the message can be played: record or
            // call views, type-D skip urls whose ref is not 32500, type-C skip urls, or urls
            // containing alarm/hudImage.
            itemHolder.setPlayStatus(messageInfo.id == mSelectId, ((messageInfo.viewAction == "recordView" || messageInfo.viewAction == "callView"
                    || MessageUtils.isSkipUrlTypeD(messageInfo.skipUrl) && messageInfo.ref != 32500
                    || MessageUtils.isSkipUrlTypeC(messageInfo.skipUrl)
                    || BooleanUtils.orDefault(messageInfo.skipUrl?.contains("alarm/hudImage",false),false))))

            // A tap on the row that is already selected only opens its skip url when clickAction
            // is set. A tap on another row opens the skip url when allowed, clears clickAction and
            // passes the message and this position to itemClickListener.
            holder.itemView.setOnClickListener { v ->
                if (messageInfo.id == mSelectId) {
                    if (clickAction && MessageBusUtils.canSkip(messageInfo)) {
                        openSkipUrl(messageInfo)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@setOnClickListener
                }
                if (MessageBusUtils.canSkip(messageInfo)) {
					openSkipUrl(messageInfo)
				}
				clickAction = false
                if (mMessageItemListener != null && mMessageItemListener!!.itemClickListener != null) {
                    mMessageItemListener!!.itemClickListener!!.invoke(messageInfo, position)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            // The tag is the message description, or the load state stored in messageTags when the
            // description is empty. It is passed to messageCoverClickListener together with the
            // cover view.
            itemHolder.coverView.setOnClickListener { v ->
                val messageTag = if (TextUtils.isEmpty(messageInfo.description)) messageTags[messageInfo.id] else messageInfo.description
                if (mMessageItemListener != null && mMessageItemListener!!.messageCoverClickListener != null)
                    mMessageItemListener!!.messageCoverClickListener!!.invoke(messageInfo, messageTag, position, (holder as MessageItemViewHolder).coverView)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // A tap on a loaded cover acts as a tap on the whole item.
            itemHolder.coverView.setOnTouchListener { v, event ->
                val messageTag = if (TextUtils.isEmpty(messageInfo.description)) messageTags[messageInfo.id] else messageInfo.description
                if ((TextUtils.equals(messageTag, "normal") || TextUtils.equals(messageTag, "no_encrypt_permission"))){
                    if (event.action == MotionEvent.ACTION_UP){
                        holder.itemView.performClick()
                    }
                }
                // Returning false lets the cover still handle the touch, so its own click listener
                // fires as well.
                false
            }

            // Wrong-detection report; see onSubmitMessage.
            itemHolder.reportWrongLayout.setOnClickListener { v: View ->
                onSubmitMessage(messageInfo, holder, position)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Right-detection report. submitFlag becomes "1", then the type code is computed and
            // overridden to "3" when the message has an aiTag, then the detects are built and
            // sent. isResult brings up the share card when the row is rebound.
            itemHolder.reportRightLayout.setOnClickListener { v: View ->
                submitFlag = "1"
                updateTrackType(messageInfo)
                if (!TextUtils.isEmpty(messageInfo.aiTag)) {
                    displayFlag = "3"
                }
                updateSmartDetects(messageInfo)
                submitFeedback(messageInfo, displayFlag, holder, "")
                isResult = true
                notifyItemChanged(position)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Share answer. It calls reportAction, marks the choice and sets isRequestReport,
            // which hides the share card when the row is rebound; setShareVisible clears the
            // selected mark during that rebind.
            itemHolder.shareLayout.setOnClickListener { v: View ->
                if (mMessageItemListener != null && mMessageItemListener!!.reportAction != null) {
                    mMessageItemListener!!.reportAction!!.invoke(messageInfo)
                }
                itemHolder.reportYesSelected = true
                isRequestReport = true
                notifyItemChanged(position)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Declining to share hides the card in the same way, without calling reportAction.
            itemHolder.notShareLayout.setOnClickListener { v: View ->
                itemHolder.reportNoSelected = true
                isRequestReport = true
                notifyItemChanged(position)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // Share prompt text with the application name filled in.
            val reportContent = itemHolder.reportContentView.resources.getString(R.string.play_ai_video_accurate_share_popup, itemHolder.reportContentView.resources.getString(R.string.application_name_cn))
            itemHolder.reportContentView.text = reportContent
        }

        // Type 4 rows keep the message binding done above and also show the upgrade block.
        if (getItemViewType(position) == 4) {
			val messageHolder = holder as MessageItemViewHolder
			if (landScape) {
				messageHolder.clUpgradeLayout.setBackgroundColor(MessageBusUtils.getColor(rootView, R.color.color_305f6c87))
				messageHolder.upgradeTitleView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
				messageHolder.upgradeView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
			}else {
				messageHolder.upgradeTitleView.setTextColor(MessageBusUtils.getColor(rootView, R.color.s14))
				messageHolder.upgradeView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
				messageHolder.clUpgradeLayout.setBackgroundResource(R.drawable.bg_imsprotect_basic)
			}
			// The button asks the host for portrait before opening the upgrade action.
			messageHolder.upgradeView.setOnClickListener { v ->
                val messageInfo = messages[position]
                mMessageItemListener?.requestPortraitAction?.invoke()
                openUpgradeUrl(upgradeUrl)
				SensorsDataAutoTrackHelper.trackViewOnClick(v)
			}
			messageHolder.upgradeTitleView.setText(imprecise)
            ViewUtils.setVisible(messageHolder.upgradeLayout, visibleFlag)
        } else if (getItemViewType(position) == 2) {
			val messageHolder = holder as MessageItemViewHolder
			messageHolder.cardView.setVisibility(View.GONE)
			if (landScape) {
				messageHolder.clUpgradeLayout.setBackgroundColor(MessageBusUtils.getColor(rootView, R.color.color_305f6c87))
				messageHolder.upgradeTitleView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
				messageHolder.upgradeView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
			}else {
				messageHolder.upgradeTitleView.setTextColor(MessageBusUtils.getColor(rootView, R.color.s14))
				messageHolder.upgradeView.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
				messageHolder.clUpgradeLayout.setBackgroundResource(R.drawable.bg_imsprotect_basic)
			}
			messageHolder.upgradeView.setOnClickListener { v ->
                val messageInfo = messages[position]
                mMessageItemListener?.requestPortraitAction?.invoke()
                openUpgradeUrl(upgradeUrl)
				SensorsDataAutoTrackHelper.trackViewOnClick(v)
			}
			messageHolder.upgradeTitleView.setText(imprecise)
            ViewUtils.setVisible(messageHolder.upgradeLayout, visibleFlag)
        } else if (getItemViewType(position) == 3) {
			val messageHolder = holder as ArmViewHolder
			if (landScape) {
				messageHolder.armRoot.setBackgroundResource(R.drawable.biz_media_message_common_radius_10dp_c76_bg)
				messageHolder.contentText.setTextColor(MessageBusUtils.getColor(rootView, R.color.c107))
			}else {
				messageHolder.armRoot.setBackgroundResource(R.drawable.biz_media_message_common_radius_10dp_c10_bg)
				messageHolder.contentText.setTextColor(MessageBusUtils.getColor(rootView, R.color.c40))
			}
			messageHolder.gotoSettingText.setOnClickListener { v ->
                if (mMessageItemListener != null && mMessageItemListener!!.armClickListener != null) mMessageItemListener!!.armClickListener!!.invoke()
				SensorsDataAutoTrackHelper.trackViewOnClick(v)
			}
			ViewUtils.setVisible(messageHolder.aiTipText, prefectLife)
            ViewUtils.setVisible(messageHolder.armRoot, displayPrefectHeader)
        } else if (getItemViewType(position) == 1) {
			(holder as EndTipViewHolder).setVisible(showEndTag)
        }
    }

	/**
	 * Builds the holder class for each row type. Types 2 and 4 fall through to an ordinary message
	 * holder unless showUpgradeItem is set, and the true flag passed to MessageItemViewHolder
	 * marks the upgrade holders.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		if (viewType == 1) {
			val footerBinding = MessageListEndItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			return EndTipViewHolder(footerBinding)
		}
		if (viewType == 2 && showUpgradeItem) {
			val footerBinding = StandardChildMessageListCommonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			return MessageItemViewHolder(footerBinding, true, mediaChannel)
		}
		if (viewType == 4 && showUpgradeItem) {
			val footerBinding = StandardChildMessageListCommonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			return MessageItemViewHolder(footerBinding, true, mediaChannel)
		}
		if (viewType == 3) {
			val footerBinding = MessageListArmItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			return ArmViewHolder(footerBinding)
		}
		showEndTag = false
		val footerBinding = StandardChildMessageListCommonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return MessageItemViewHolder(footerBinding, false, mediaChannel)
	}

    /**
     * Releases the long-press binding made in onBindViewHolder when a message row is recycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is MessageItemViewHolder) {
            LongPressHelper.unbindLongPress(holder.titleView)
        }
    }

    /**
     * Holds the views of one message card and its per-holder caches: the last encryptSecret with
     * its decrypted password, and the job loading the type icon. Most view state is exposed as
     * delegated properties that read and write the views directly, so there is no separate model
     * to keep in sync.
     */
    class MessageItemViewHolder(
        binding: StandardChildMessageListCommonItemBinding,
        is20: Boolean = false,
        mediaChannel: MediaChannel?
    ) : RecyclerView.ViewHolder(binding.root) {
		/**
		 * The selection is stored in the title view's selected state. Writing it also selects the
		 * time and icon views and shows the cover shade.
		 */
		var itemSelected by SelectedProperty(SelectionBinder(binding))
		private val isStandard = is20
		var messageTitleText: CharSequence? by ViewPropertyDelegates.text(binding.tvMessageTitle)
		var messageTimeText: CharSequence? by ViewPropertyDelegates.text(binding.tvMessageTime)

        val titleView = binding.tvMessageTitle
		val coverView: LCImageView = binding.ivCover
		val coverLockView = binding.ivCoverLock
		val messageTypeIconView = binding.ivMessageTypeIcon
		private val coverShadeView = binding.ivCoverShade
		var isMessageReadIconVisible by ViewPropertyDelegates.visible(binding.ivMessageReadSpot)

		/**
		 * Shares the cover shade with the selection binder, which shows it on selection;
		 * setPlayStatus then applies the playable flag.
		 */
		var isPlayMessageVisible by ViewPropertyDelegates.visible(binding.ivCoverShade)

		val cardView = binding.cvItem
		val cardAiLayout = binding.cardAiLayout
		val messageAiLayout = binding.messageAiLayout
		val reportWrongLayout = binding.tvReportWrong
		val reportRightLayout = binding.tvReportRight
		/**
		 * Re-enabled, together with the right-answer button, by the completion callback in
		 * submitFeedback.
		 */
		var accurateNoEnable by ViewPropertyDelegates.enabled(binding.tvReportWrong)

		var accurateYesEnable by ViewPropertyDelegates.enabled(binding.tvReportRight)

		val reportCardView = binding.cardReportView
		val reportLayout = binding.reportLayout
		val reportContentView = binding.tvReportContent
		val notShareLayout = binding.tvNotShare
		val shareLayout = binding.tvShare
		var reportNoSelected by ViewPropertyDelegates.selected(binding.tvNotShare)
		var reportYesSelected by ViewPropertyDelegates.selected(binding.tvShare)

		val upgradeLayout = binding.clMessageUpgradeLayout
		val clUpgradeLayout = binding.messageUpgradeLayout.clUpgrade
		val upgradeTitleView = binding.messageUpgradeLayout.tvUpgradeTitle
		val upgradeView = binding.messageUpgradeLayout.tvUpgrade
		val messageCnameView = binding.tvMessageCname
		val cnameLayout = binding.llMessageCname
		val addImageLayout = binding.clAddImage
		/**
		 * Cached stream password, valid while encryptSecret matches the message being bound.
		 */
		var decryptedPassword: String? = ""
		var encryptSecret: String? = null
		/**
		 * Icon request in flight, cancelled at the start of each setMessageTypeIcon call.
		 */
		private var iconJob: Job? = null

        fun setCardAiVisible(isVisible: Boolean) {
            ViewUtils.setVisible(cardAiLayout, isVisible)
        }

        /**
         * Maps the message's default image name to a bundled drawable.
         */
        private fun getDefaultImageRes(defaultImg: String): Int = DefaultCoverMapper.getCoverRes(defaultImg)

        /**
         * Built once per holder on first use. The 0.618 ratio transform and center crop shape
         * every cover, and the small default cover is shown while loading, on error and for a null
         * source.
         */
        val coverImageConfig: ImageConfig by lazy {
            imageConfig(AppContextHolder.getAppContext()) {
                placeholderImage(R.drawable.play_module_common_defaultcover_small)
                errorImage(R.drawable.play_module_common_defaultcover_small)
                fallbackImage(R.drawable.play_module_common_defaultcover_small)
                transform(RatioTransform(0.618f))
                scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
            }
        }
        /**
         * Icon loads fall back to the generic message icon while loading, on error and for a null
         * source.
         */
        val iconImageConfig: ImageConfig by lazy {
            imageConfig(AppContextHolder.getAppContext()) {
                placeholderImage(R.drawable.msg_icon_other)
                errorImage(R.drawable.msg_icon_other)
                fallbackImage(R.drawable.msg_icon_other)
            }
        }

        /**
         * Adapts the two lambdas to the decoder callbacks. Success receives a string, the view and
         * the position; error receives an error code in place of the string.
         */
        class ImageLoadListener(
            successAction: (String, ImageView, Int) -> Unit,
            errorAction: (Int, ImageView, Int) -> Unit
        ) : CoverLoadRequest.CoverLoadCallbacks(successAction, errorAction)

        /**
         * Looks for a bundled drawable named from the icon position prefix, an underscore and the
         * icon name; an empty icon or no top activity uses the generic icon. When no drawable is
         * found, the same name plus .png is appended to the alarmIcon base url and loaded on the
         * main thread. For example, icon "x" looks up <prefix>_x and, failing that, fetches
         * <base><prefix>_x.png.
         */
        fun setMessageTypeIcon(icon: String?) {
            clearImage(messageTypeIconView, iconImageConfig)
            iconJob?.cancel()
			val iconRes: Int
            iconRes = if (ActivityStack.last() != null && !TextUtils.isEmpty(icon)) {
                val fileName = GlobalIconInfo.AlarmIconPosition.MSG_ICON.position + "_" + icon
                val packageName = ActivityStack.last().packageName
                MessageBusUtils.getDrawableId(fileName, packageName, ActivityStack.last())
            } else {
                R.drawable.msg_icon_other
            }
            /**
             * -1 or 0 means no matching resource was found.
             */
            if (iconRes != -1 && iconRes != 0) {
                messageTypeIconView.setImageResource(iconRes)
            } else {
                // No bundled icon: load it from the server.
                val job = Job()
                iconJob = job
                launchRequest(job, Dispatchers.IO) {
                    val iconUrl = UserSession.getInstance().getUrl("alarmIcon") + GlobalIconInfo.AlarmIconPosition.MSG_ICON.position + "_" + icon + ".png"
                    withContext(Dispatchers.Main) { loadImage(messageTypeIconView, iconUrl, iconImageConfig) }
                }
            }
        }

        /**
         * Selection is always written, but the playable flag only when selected, because
         * deselection already hides the shade through the selection binder.
         */
        fun setPlayStatus(isSelect: Boolean, isPlayMessage: Boolean) {
            itemSelected = isSelect
            if (isSelect) {
                isPlayMessageVisible = isPlayMessage
            }
        }

        /**
         * Loads the cover, or the default picture when there is no thumbnail.
         * Failed loads are recorded in lockList and lockedMap.
         */
		fun bindMessage(
            mediaChannel: MediaChannel?,
            messageInfo: UniAlarmMessageInfo,
            password: String?,
            pos: Int,
            adapter: MessageChildListAdapter,
            lockList: ArrayList<String>,
            lockedMap: MutableMap<Long, String>,
            landScape: Boolean,
        ) {
            // The add-image entry starts hidden and can only be shown by the load-success
            // callback.
            ViewUtils.setVisible(addImageLayout, false)
            val coverUrl = messageInfo.thumbUrl
            // No thumbnail but a default image name: the bundled picture is shown, the lock is
            // hidden and no load is started.
            if (coverUrl.isNullOrEmpty() && messageInfo.defaultImg != null) {
                val defaultImg = messageInfo.defaultImg
                val res = getDefaultImageRes(defaultImg)
                coverView.setImageResource(res)
                ViewUtils.gone(coverLockView)
                return
            } else {
                // The lock overlay reflects an earlier failure of the same url before this load
                // reports back.
                if (lockList.contains(messageInfo.thumbUrl)) {
                     ViewUtils.visible(coverLockView)
                } else {
                    ViewUtils.gone(coverLockView)
                }
            }
             // Clears the previous image so that a recycled view does not show another message's
             // cover in the meantime.
             clearImage(coverView, coverImageConfig)

            // The decoder receives the password and device id to decrypt the cover. Its error
            // callback writes auth_locked for code 6 and locked for code 2 to the view tag, the
            // message description and lockedMap. Any error adds the url to lockList once and posts
            // a rebind of this position so that the lock overlay appears.
            val config = coverImageConfig.request(CoverLoadRequest(password, messageInfo.deviceId, coverView, pos, ImageLoadListener({ _: String, _: ImageView, pos: Int ->
                Log.e("dbg-", "position = $pos success")
                // Success only removes the url from lockList; no rebind is posted.
                lockList.remove(messageInfo.thumbUrl)
            }, { error: Int, view: ImageView, pos: Int ->
                Log.e("dbg-", "position = $pos error = $error")
                if (error == 6) {
                    view.tag = "auth_locked"
                    messageInfo.description = "auth_locked"
                    lockedMap[messageInfo.id] = messageInfo.description
                }
                if (error == 2) {
                    view.tag = "locked"
                    messageInfo.description = "locked"
                    lockedMap[messageInfo.id] = messageInfo.description
                }
                // The contains check keeps a repeated failure of the same url from posting rebind
                // after rebind.
                if (!lockList.contains(messageInfo.thumbUrl)) {
                    lockList.add(messageInfo.thumbUrl)
                    view.post { adapter.notifyItemChanged(pos) }
                }
            }))).onLoadFail { _, _, error ->
                Log.e("dbg-", "onLoadFail position = $pos error = $error   description:${messageInfo.description}" )
                // A generic load failure records no_encrypt_permission unless the decoder has
                // already marked the message locked or auth_locked.
                if (!TextUtils.equals(messageInfo.description, "auth_locked") && !TextUtils.equals(messageInfo.description, "locked")) {
                    coverView.setTag("no_encrypt_permission")
                    messageInfo.description = "no_encrypt_permission"
                    lockedMap[messageInfo.id] = messageInfo.description
                }
            }.onLoadSuccess { _, _ ->
                if (ViewUtils.isVisible(coverLockView)) {
                    ViewUtils.gone(coverLockView)
                }

                // normal, like no_encrypt_permission, is a tag that lets a touch on the cover also
                // act as a tap on the item.
                coverView.setTag("normal")
                messageInfo.description = "normal"
                lockedMap[messageInfo.id] = messageInfo.description
                // The add-image entry appears only after a successful load. The message must have
                // no nickname-replace result and must support feature filtering. The AI card must
                // be hidden, the view in portrait, and the channel a family-restricted device.
                if (!messageInfo.isNicknameReplaceResult && messageInfo.isSupportFeatureFilter && !ViewUtils.isVisible(cardAiLayout) && !landScape && MessageUtils.isFamilyRestrictedDevice(mediaChannel)) {
                    ViewUtils.setVisible(addImageLayout, true)
                }
                Log.e("dbg-", "onLoadSuccess position = $pos description:${messageInfo.description}")
            }
            // Plain messages load only the thumbnail. Messages with an aiTag or a positive
            // security risk level load the whole picurlArray.
            if (TextUtils.isEmpty(messageInfo.aiTag) && messageInfo.securityRiskLevel <= 0) {
                coverView.loadImages(listOf<String?>(coverUrl), config)
            } else {
                coverView.loadImages(messageInfo.picurlArray, config)
            }
        }

        /**
         * Clears both share choices on every call before applying visibility, so a choice marked
         * in the click handlers lasts only until the next rebind.
         */
        fun setShareVisible(visible: Boolean) {
            reportNoSelected = false
            reportYesSelected = false
            ViewUtils.setVisible(reportCardView, visible)
        }

        /**
         * Reads the selection from the title view and writes it to the title, time, icon and cover
         * shade together.
         */
        class SelectionBinder(private val binding: StandardChildMessageListCommonItemBinding) : SelectableHolder<Boolean> {
            override fun write(value: Boolean) {
                applySelected(value)
            }

			override fun read() = binding.tvMessageTitle.isSelected

			fun applySelected(selected: Boolean) {
                binding.tvMessageTitle.isSelected = selected
                binding.tvMessageTime.isSelected = selected
                binding.ivMessageTypeIcon.isSelected = selected
                ViewUtils.setVisible(binding.ivCoverShade, selected)
            }
        }

        /**
         * Property delegate that forwards itemSelected to SelectionBinder, so the views are the
         * only store of the value.
         */
        class SelectedProperty(private val selectionBinder: SelectionBinder) : ReadWriteProperty<Any?, Boolean> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
                return selectionBinder.read()
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
                selectionBinder.write(value)
            }
        }
    }

	/**
	 * Footer row holding the no-more-data text.
	 */
	class EndTipViewHolder(binding: MessageListEndItemBinding) : RecyclerView.ViewHolder(binding.root) {
		private val noMoreDataLayout = binding.noMoreDataLy
		fun setVisible(isShow: Boolean) {
            ViewUtils.setVisible(noMoreDataLayout, isShow)
        }
    }

    /**
     * Header row views; their visibility and colours are set in onBindViewHolder.
     */
    class ArmViewHolder(binding: MessageListArmItemBinding) : RecyclerView.ViewHolder(binding.root) {
		val gotoSettingText = binding.tvGotoSetting
		val armRoot = binding.armRootLayout
		val aiTipText = binding.tvAiTip
		val contentText = binding.tvContent
    }

    /**
     * Bundle of optional host callbacks. Every use in the adapter checks for null, so any subset
     * may be supplied. toString prints each callback.
     */
    data class MessageItemListener(
        val itemClickListener: ((UniAlarmMessageInfo, Int) -> Unit)? = null,
        val reportAction: ((UniAlarmMessageInfo) -> Unit)? = null,
        val requestPortraitAction: (() -> Unit)? = null,
        val armClickListener: (() -> Unit)? = null,
        val messageCoverClickListener: ((UniAlarmMessageInfo, Any?, Int, ImageView) -> Unit)? = null,
		val onKeyClick: ((String) -> Unit)? = null,
		val onAddImageClick: ((UniAlarmMessageInfo, Boolean) -> Unit)? = null
    ) {
        override fun toString(): String {
			return ("MsgItemListener(itemClickListener=" + itemClickListener +
				", reportAction=" + reportAction +
				", requestPortraitAction=" + requestPortraitAction +
				", armClickListener=" + armClickListener +
				", messageCoverClickListener=" + messageCoverClickListener +
				", onKeyClick=" + onKeyClick +
				", onAddImageClick=" + onAddImageClick +
				")")
        }
    }

    /**
     * Runs after the property initialisers above, so these values replace the defaults. messages
     * holds the given list itself, not a copy, until setMessages is called.
     */
    init {
        this.landScape = landScape
        this.mediaChannel = mediaChannel
        rootView = mRootViews
		this.messages = mMessageInfos
		this.deviceSn = resolveDeviceSn(deviceSn)
	}

    companion object {
        private const val ALARM_MESSAGE_TYPE_HUMAN = "smartHumanAppear"
        private const val ALARM_MESSAGE_TYPE_STRANGER = "smartStrangerAppear"
        private const val ALARM_MESSAGE_TYPE_FILM = "smartFriendAppear"
        private const val ALARM_MESSAGES_FORCE_WARN = "forceWarn"
        private const val ALARM_MESSAGE_TYPE_FALL_ALARM_DEVICE = "fallAlarmDevice"
        private const val ALARM_MESSAGE_TYPE_FALL_ALARM_DEVICE_AREA = "fallAlarmDeviceArea"

        /**
         * Prefers the cloud key that PasswordManager holds for this serial and falls back to the
         * serial itself when there is none.
         */
        private fun resolveDeviceSn(snCode: String): String {
            val cloudSn = PasswordManager.obtainInstance().cloudKey(did = snCode)
            return if (cloudSn.isNullOrEmpty()) snCode else cloudSn
        }
    }
}
