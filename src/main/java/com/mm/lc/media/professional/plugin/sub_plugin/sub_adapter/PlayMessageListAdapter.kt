package com.mm.lc.media.professional.plugin.sub_plugin.sub_adapter

import utils.ActivityStack
import aiconfig.DeviceChannelSupport
import app.alarm5.AlarmFilter
import app.alarm5.AlarmPlayback
import app.alarm5.EncryptedImageDecoder
import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.media.DeviceChannel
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
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.base.message.dialog.SelectReasonDialog
import com.mm.lc.media.base.message.utils.MessageBinder as MessageTextHelper
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.adapter.RecyclerSwipeAdapter
import com.mm.lc.media.base.message.constant.GlobalIconInfo
import com.mm.lc.media.professional.databinding.ProfessionalMessagePlayLayoutMessageListItemBinding
import com.mm.lc.media.professional.ui.SwipeLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import dateutil.DateUtils
import delegates.ViewPropertyDelegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.ui2.LongPressHelper
import app.device4.PasswordManager
import play.PlayAction
import ui.ViewUtils

class PlayMessageListAdapter(
    mData: MutableList<UniAlarmMessageInfo>,
    deviceSn: String,
    mContext: Context,
    mediaChannel: DeviceChannel?,
    isLandScape: Boolean
) : RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {
    interface OnMessageActionListener {
        fun onKeywordSearch(keyWord: String)
        fun onLeftSwiped(message: UniAlarmMessageInfo, position: Int, mediaChannel: DeviceChannel?)
        fun onTagClicked(message: UniAlarmMessageInfo, tag: Any?, position: Int, view: ImageView)
        fun onDetailOpened(message: UniAlarmMessageInfo, isSubList: Boolean)
        fun onUpgradeClicked()
        fun onRightSwiped(message: UniAlarmMessageInfo, position: Int, mediaChannel: DeviceChannel?)
        fun onArmSettingClicked()
        fun onSelectClicked(message: UniAlarmMessageInfo)
        fun onSwipeDeleted(message: UniAlarmMessageInfo, position: Int)
        fun onCardClicked(message: UniAlarmMessageInfo, currentPlayMessageId: Long, mediaChannel: DeviceChannel?)
    }

    private val context: Context = mContext
    private var messages: MutableList<UniAlarmMessageInfo> = mData
    private var showCheckbox: Boolean = false
    private var showAiBanner: Boolean = false
    private var showArmRoot: Boolean = false
    private var showArmTip: Boolean = false
    private var expandableCheck: (() -> Boolean)? = null
    private var listener: OnMessageActionListener? = null
    private var isCardVisible: Boolean = false
    private var showEndTip: Boolean = true
    private var displaySn: String? = getMessageDisplaySn(deviceSn)

    private var selectedMessageId: Long = -1

    private var channel: DeviceChannel? = mediaChannel
    private val isLand = isLandScape
    private var feedbackSubmitted = false
    private var hasSelection = false
    fun setSelectAll(selectAll: Boolean) {
        this.selectAll = selectAll
        notifyDataSetChanged()
    }

    private var selectAll = true


    private fun getMessageDisplaySn(snCode: String): String? {
        val displaySn: String? = PasswordManager.get().getPassword(snCode)
        return if (TextUtils.isEmpty(displaySn)) snCode else displaySn
    }

    private fun getMessageByPosition(position: Int): UniAlarmMessageInfo {
        val index = if (showArmRoot || showArmTip) position - 1 else position
        return messages.get(if (showAiBanner && position > 20) index - 1 else index)
    }

    // the row of a message that would stand at this row without the banner, which is a row of its own at row 20
    private fun rowPastBanner(row: Int): Int = if (showAiBanner && row >= 20) row + 1 else row

    private fun hasChildMessages(item: UniAlarmMessageInfo): Boolean {
        val expand = expandableCheck
        return expand != null && expand.invoke() && !item.childMessages.isNullOrEmpty()
    }

    private fun openUpgradeUrl(url: String?) {
        val activity = ActivityStack.last()
        ActionHelper.doAction(activity, url, object : UpgradeCallback {
            override fun onUpgradeTriggered(status: ActionHelper.UpgradeStatus?) {
            }

            override fun onActionFailed(error: Exception?) {
            }

            override fun onActionCompleted() {
            }
        })
    }

    fun setExpandableCheckAction(expandableCheck: (() -> Boolean)?) {
        this.expandableCheck = expandableCheck
    }

    private fun setAiGeneratedText(textView: TextView) {
        textView.setTextColor(if (this.isLand) textView.getResources().getColor(R.color.c72) else textView.getResources().getColor(R.color.c41))
        val str: String = String.format(
            textView.getResources().getString(R.string.play_events_message_generated_by_ai_txt1),
            textView.getResources().getString(R.string.play_events_message_generated_by_ai_txt2)
        )
        val spannableString = SpannableString(str)
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                }
            }, str.indexOf(
                textView.getResources()
                    .getString(R.string.play_events_message_generated_by_ai_txt2), 0, false
            ), str.indexOf(
                textView.getResources()
                    .getString(R.string.play_events_message_generated_by_ai_txt2), 0
            ) + textView.getResources().getString(R.string.play_events_message_generated_by_ai_txt2).length,
            33
        )
        textView.setMovementMethod(LinkMovementMethod.getInstance())
        textView.setHighlightColor(0)
        textView.setText(spannableString)
    }


    private var rType = ""
    private fun updateReportType(info: UniAlarmMessageInfo) {
        rType = if (info.alarmMessageType == "smartHumanAppear"
            || info.alarmMessageType == "smartStrangerAppear"
            || info.alarmMessageType == "smartFriendAppear"
        ) {
            "2"
        } else if (info.alarmMessageType == "fallAlarmDevice" || info.alarmMessageType == "fallAlarmDeviceArea") {
            ""
        } else {
            "1"
        }
    }

    fun setShowCheckbox(showCheckbox: Boolean) {
        this.showCheckbox = showCheckbox
    }

    fun setListener(listener: OnMessageActionListener?) {
        this.listener = listener
    }


    fun updateMessageTitle(messageId: Long, title: String, replace: Boolean) {
        var targetPosition = -1
        for (i in messages.indices) {
            if (messages.get(i).id == messageId) {
                targetPosition = i
                break
            }
        }
        if (targetPosition >= 0) {
            if (title.length != 0) {
                messages.get(targetPosition).title = title
            }
            messages.get(targetPosition).isNicknameReplaceResult = replace
            val adapterPosition = if ((showArmRoot || showArmTip)) targetPosition + 1 else targetPosition
            notifyItemChanged(rowPastBanner(adapterPosition))
        }
    }

    private fun buildRecommendDetects(info: UniAlarmMessageInfo) {
        recommendDetects.clear()
        val smartDetectList: List<String> = info.smartDetectList
        if (!TextUtils.isEmpty(info.aiTag)) {
            val detectInfo = RecommendDetect()
            detectInfo.submit = feedbackSource
            detectInfo.type = "3"
            recommendDetects.add(detectInfo)
        }
        for (detect in smartDetectList) {
            var detectInfo: RecommendDetect?
            when (detect) {
                "persons" -> {
                    detectInfo = RecommendDetect()
                    detectInfo.submit = feedbackSource
                    detectInfo.type = "1"
                    recommendDetects.add(detectInfo)
                }

                "vehicles" -> {
                    detectInfo = RecommendDetect()
                    detectInfo.submit = feedbackSource
                    detectInfo.type = "3"
                    recommendDetects.add(detectInfo)
                }

                "packages" -> {
                    detectInfo = RecommendDetect()
                    detectInfo.submit = feedbackSource
                    detectInfo.type = "5"
                    recommendDetects.add(detectInfo)
                }

                "pets" -> {
                    detectInfo = RecommendDetect()
                    detectInfo.submit = feedbackSource
                    detectInfo.type = "4"
                    recommendDetects.add(detectInfo)
                }
            }
        }
    }

    private fun buildDetectList(): MutableList<Detect> {
        val detectList = ArrayList<Detect>()
        for (i in recommendDetects.indices) {
            val detect = Detect()
            detect.type = recommendDetects.get(i).type
            detect.result = recommendDetects.get(i).submit
            detectList.add(detect)
        }
        return detectList
    }


    fun unselectMessage() {
        // 查找上一个选中消息的索引
        var previousIndex = -1
        for (i in messages.indices) {
            if (messages.get(i).id == this.selectedMessageId) {
                previousIndex = i
                break
            }
        }

        // 取消选中当前消息
        this.selectedMessageId = -1

        // 更新UI
        if (previousIndex >= 0) {
            val adapterPosition = if ((showArmRoot || showArmTip)) previousIndex + 1 else previousIndex
            notifyItemChanged(rowPastBanner(adapterPosition))
        }
    }

    fun resetSelection() {
        this.selectedMessageId = -1
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int {
        // 查找选中消息的索引
        var selectedIndex = -1
        for (i in messages.indices) {
            if (messages.get(i).id == this.selectedMessageId) {
                selectedIndex = i
                break
            }
        }
        selectedIndex = if ((showArmRoot || showArmTip)) selectedIndex + 1 else selectedIndex
        return rowPastBanner(selectedIndex)
    }

    fun getSelectedMessageId(): Long {
        return selectedMessageId
    }

    fun getMessages(): MutableList<UniAlarmMessageInfo> {
        return messages
    }

    fun getMediaChannel(): DeviceChannel? {
        return channel
    }

    fun getPositionById(playMessageId: Long): Int {
        var position = -1
        // 查找消息的索引
        for (i in messages.indices) {
            if (messages.get(i).id == playMessageId) {
                position = i
                break
            }
        }
        if (position >= 0) {
            val adapterPosition = if ((showArmRoot || showArmTip)) position + 1 else position
            position = rowPastBanner(adapterPosition)
        }
        return if (position < 0) 0 else position
    }

    fun isArmRootShown(): Boolean {
        return showArmRoot
    }

    fun removeMessage(position: Int) {
        closeItem(position)
        val index = if (showArmRoot || showArmTip) position - 1 else position
        messages.removeAt(if (showAiBanner && position > 20) index - 1 else index)
        notifyItemRemoved(position)
        // down to twenty rows, the banner row (row 20, or 19 with the removed row above it) goes as well
        if (showAiBanner && itemCount == 20) notifyItemRemoved(if (position < 20) 19 else 20)
        notifyItemRangeChanged(position, itemCount - position)
    }

    private var feedbackSource: String = ""
    private fun handleReportWrong(item: UniAlarmMessageInfo, holder: MessageViewHolder, position: Int) {
        if (item.isNicknameReplaceResult) {
            val activity = ActivityStack.last()
            var fragmentActivity: FragmentActivity? = null
            if (activity is FragmentActivity) {
                fragmentActivity = activity
            }
            if (fragmentActivity != null) {
                val channel = channel
                if (channel != null) {
                    val dialog = SelectReasonDialog.createDialog(channel, item)
                    dialog.setResultListener { reason: String, _: String? ->
                        feedbackSource = "0"
                        buildRecommendDetects(item)
                        updateReportType(item)
                        submitFeedback(item, this.rType, holder, reason)
                        feedbackSubmitted = true
                        notifyItemChanged(position)
                    }
                    dialog.show(fragmentActivity.getSupportFragmentManager(), "SelectReasonDialog")
                }
            }
        } else {
            feedbackSource = "0"
            buildRecommendDetects(item)
            updateReportType(item)
            submitFeedback(item, this.rType, holder, "")
            feedbackSubmitted = true
            notifyItemChanged(position)
        }
    }

    private val recommendDetects: MutableList<RecommendDetect> = ArrayList<RecommendDetect>()
    private fun submitFeedback(
        item: UniAlarmMessageInfo,
        report: String,
        holder: MessageViewHolder,
        reason: String
    ) {
        item.setDetects(buildDetectList())
        val c: AlarmFilter = AlarmFilter
        val channel = channel
        val rulesConfig = channel?.getRulesConfig()
        val externalFilterEnabled = rulesConfig != null && !rulesConfig.isEnabled()
        isCardVisible = c.isSmartOnlyAlarm(item, externalFilterEnabled)
        MessageUtils.submitMessageFeedback(
            item, report, feedbackSource, recommendDetects, reason
        ) {
            holder.accurateNoEnable = true
            holder.accurateYesEnable = true
        }
    }

    fun setShowEndTip(showEndTip: Boolean) {
        this.showEndTip = showEndTip
    }

    fun setArmTip(show: Boolean) {
        this.showArmTip = show
        this.notifyDataSetChanged()
    }

    fun setShowArmRoot(show: Boolean) {
        this.showArmRoot = show
        this.notifyDataSetChanged()
    }

    override fun getSwipeLayoutId(position: Int): Int {
        return R.id.swipe_layout
    }

    fun setPopupVisible(isVisible: Boolean) {
        this.isCardVisible = isVisible
        this.feedbackSubmitted = false
        this.hasSelection = false
    }

    fun setMediaChannel(channel: DeviceChannel?) {
        this.channel = channel
    }

    fun setSelectedMessageId(messageId: Long) {
        this.selectedMessageId = messageId
    }

    fun replaceMessages(messages: List<UniAlarmMessageInfo>): Boolean {
        var hasEndMarker = false
        val snapshot = ArrayList<UniAlarmMessageInfo>(messages.size)
        snapshot.addAll(messages)

        if (snapshot.size > 0 && this.messages.size > 0) {
            val lastMessageId = this.messages.get(this.messages.size - 1).id

            if (lastMessageId == 0L || this.messages.get(this.messages.size - 1) == snapshot.get(snapshot.size - 1)) {
                hasEndMarker = true
                UniAlarmMessageInfo().id = 0L
                snapshot.add(UniAlarmMessageInfo())
            }
        }

        this.messages = snapshot
        notifyDataSetChanged()
        return hasEndMarker
    }

    // 设置banner展示的信息
    fun setBannerInfo(showAiBanner: Boolean, bannerDesc: String?, bannerUrl: String?) {
        this.showAiBanner = showAiBanner
        this.bannerDesc = bannerDesc
        this.bannerUrl = bannerUrl
    }


    // 根据设备SN更新显示SN
    fun updateDeviceSn(deviceSn: String): Boolean {
        val newDisplaySn: String? = getMessageDisplaySn(deviceSn)
        if (newDisplaySn == this.displaySn) {
            return false
        }
        this.displaySn = newDisplaySn
        return true
    }

    // 通过消息ID选中消息
    fun selectMessageById(messageId: Long): Int {
        var previousIndex = -1
        var selectedIndex = -1

        // 查找要选中的消息索引
        for (i in messages.indices) {
            if (messages.get(i).id == messageId) {
                previousIndex = i
                break
            }
        }

        // 如果已经选中了当前消息，直接返回
        if (this.selectedMessageId == messageId) {
            return previousIndex
        }

        // 查找之前选中的消息索引
        for (i in messages.indices) {
            if (messages.get(i).id == this.selectedMessageId) {
                selectedIndex = i
                break
            }
        }

        // 更新选中消息ID并更新UI
        this.selectedMessageId = messageId

        // 如果找到了之前选中的消息，更新它的UI
        if (selectedIndex >= 0) {
            val adapterPosition = if ((showArmRoot || showArmTip)) selectedIndex + 1 else selectedIndex
            notifyItemChanged(rowPastBanner(adapterPosition))
        }

        // 如果找到了新选中的消息，更新它的UI
        if (previousIndex >= 0 && previousIndex < messages.size) {
            val adapterPosition = if ((showArmRoot || showArmTip)) previousIndex + 1 else previousIndex
            notifyItemChanged(rowPastBanner(adapterPosition))
        }

        return previousIndex
    }

    override fun getItemCount(): Int {
        val count = if (showArmRoot || showArmTip) messages.size + 1 else messages.size
        // the banner is a row of its own at row 20, between the messages
        return if (showAiBanner && count > 20) count + 1 else count
    }

    override fun getItemViewType(position: Int): Int {
        if (position <= 0 || position != itemCount - 1 || messages.get(messages.size - 1).id != 0L) {
            if (position == 20 && showAiBanner) {
                return TYPE_BANNER
            }
            return if (position == 0 && (showArmRoot || showArmTip)) {
                TYPE_ARM
            } else {
                TYPE_NORMAL
            }
        }
        return TYPE_END_TIP
    }

    private var bannerDesc: String? = ""
    private var bannerUrl: String? = ""

    private val lockList: ArrayList<String> = ArrayList<String>()
    private val tagMap: MutableMap<Long, String> = HashMap<Long, String>()

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            val message = getMessageByPosition(position)
            val holder = viewHolder as MessageViewHolder

            holder.setSwipeCloseAction { }
            if (this.isLand) {
                holder.getSwipeContent()
                    .setBackgroundResource(R.drawable.media_message_data_land_item_bg)
                holder.getTvMessageTitle().setTextColor(
                    holder.getTvMessageTitle().getResources().getColorStateList(R.drawable.professional_media_message_land_title_play_status_selector)
                )
            } else {
                holder.getSwipeContent()
                    .setBackgroundResource(R.drawable.media_message_data_item_bg)
                holder.getTvMessageTitle().setTextColor(
                    holder.getTvMessageTitle().getResources().getColorStateList(R.drawable.professional_media_message_title_play_status_selector)
                )
            }
            // 根据主题设置不同的主题色
            if (this.isLand) {
                holder.getTvMessageCname()
                    .setBackgroundResource(R.drawable.media_message_base_cname_land_bg)
            } else {
                holder.getTvMessageCname()
                    .setBackgroundResource(R.drawable.media_message_base_cname_bg)
            }

            if (this.isLand) {
                holder.getFoldLine()
                    .setBackgroundColor(holder.getReportCard().getResources().getColor(R.color.d10))
            } else {
                holder.getFoldLine()
                    .setBackgroundColor(holder.getReportCard().getResources().getColor(R.color.c54a))
            }

            if (this.isLand) {
                holder.getFoldSmallBg()
                    .setCardBackgroundColor(holder.getReportCard().getResources().getColor(R.color.d11_50))
            } else {
                holder.getFoldSmallBg()
                    .setCardBackgroundColor(holder.getReportCard().getResources().getColor(R.color.c43_50))
            }

            if (this.isLand) {
                holder.getTvMessageTime()
                    .setTextColor(holder.getTvMessageTime().getResources().getColorStateList(R.color.time_color_land_selector))
            } else {
                holder.getTvMessageTime()
                    .setTextColor(holder.getTvMessageTime().getResources().getColorStateList(R.color.time_color_selector))
            }

            holder.getUpgradeLayout().setVisibility(View.GONE)

            MessageTextHelper.bindTitle(
                channel,
                message,
                holder.getTvMessageTitle(),
                hasChildMessages(message)
            ) { keyWord: String ->
                listener?.onKeywordSearch(
                    keyWord
                )
            }

            LongPressHelper.bindLongPress(holder.getTvMessageTitle(), holder.getMessageLayout())

            // 下拉框和消息列表点击框展示
            if (hasChildMessages(message)) {
                MessageUtils.setDuplicateCountText(message.childMessages.size, holder.getFoldTitle())
                ViewUtils.setVisible(holder.getFoldBg(), true)
                ViewUtils.setVisible(holder.getFoldContent(), true)
            } else {
                ViewUtils.setVisible(holder.getFoldBg(), false)
                ViewUtils.setVisible(holder.getFoldContent(), false)
            }

            holder.bindTime(message, hasChildMessages(message))

            var playUrl: String?
            if (holder.getEncryptSecret() == message.encryptSecret && message.encryptSecret != null) {
                playUrl = holder.getPlayUrl()
            } else {
                val currentChannel = channel
                playUrl = ""
                if (currentChannel != null) {
                    playUrl = PasswordManager.get().getPassword(
                        channel?.getProductId(),
                        channel?.getDeviceId() ?: "",
                        channel?.getChannelIndex() ?: 0,
                        channel?.getMediaConfig()?.streamEncryModel,
                        encryptKey = PlaySourceFactory.resolveDevicePassword(currentChannel.getMediaConfig(), currentChannel.getDeviceId()),
                        encryptSecret = message.encryptSecret
                    )
                    if (playUrl == null) {
                        playUrl = ""
                    }
                }
                if (TextUtils.isEmpty(playUrl)) {
                    if (channel != null) {
                        playUrl = PasswordManager.get().getDefaultPassword(
                            channel?.getProductId(),
                            channel?.getDeviceId() ?: "",
                            channel?.getChannelIndex() ?: 0,
                            channel?.getMediaConfig()?.streamEncryModel
                        )
                    }
                }
                holder.setEncryptSecret(message.encryptSecret)
                holder.setPlayUrl(playUrl)
            }
            val shouldDisplayMessage =
                (isCardVisible && selectedMessageId == message.id && !hasChildMessages(message))
            holder.setCardAiVisible(shouldDisplayMessage)

            holder.bindMessage(
                channel,
                message,
                if (TextUtils.isEmpty(playUrl)) displaySn else playUrl,
                position,
                this,
                lockList,
                tagMap,
                hasChildMessages(message),
                this.isLand
            )
            // 已读 消息标记
            holder.setReadState(message.readType != UniMessageInfo.ReadType.Unread)
            // 设置消息图标类型
            holder.bindMessageIcon(message.msgIcon)

            MessageUtils.bindLensName(holder.getCnameLayout(), holder.getTvMessageCname(), channel, message)
            holder.setReportVisible(feedbackSubmitted && !hasSelection && (selectedMessageId == message.id))

            holder.getSwipeLayout().setRightSwipeEnabled(false)
            val showPlayIcon = (message.getId() == selectedMessageId)
            holder.bindLabelState(
                showPlayIcon,
                message.getLabelType(),
                message.viewAction == "recordView" || message.viewAction == "callView" || (PlayAction.PLAYBACK.equal(message.skipUrl) && message.ref != 32500) || PlayAction.LIVE.equal(
                    message.skipUrl
                )
            )
            holder.setOnCardClickListener {
                listener?.onRightSwiped(
                    message,
                    position,
                    channel
                )

                if (hasChildMessages(message)) {
                    listener?.onCardClicked(message, selectedMessageId, channel)
                }
            }

            holder.setOnLongClick {
                listener?.onLeftSwiped(
                    message,
                    position,
                    channel
                )
            }

            holder.setOnCoverClick {
                var description = when (TextUtils.isEmpty(message.description)) {
                    true -> tagMap.get(message.getId())
                    false -> message.description
                }
                listener?.onTagClicked(message, description, position, holder.getCoverImage())
            }
            holder.getCoverImage().setOnTouchListener { v: View?, event: MotionEvent ->
                var description = when (TextUtils.isEmpty(message.description)) {
                    true -> tagMap.get(message.getId())
                    false -> message.description
                }
                if ((TextUtils.equals(
                        description,
                        "normal"
                    ) || TextUtils.equals(
                        description,
                        "no_encrypt_permission"
                    ) || !TextUtils.isEmpty(message.productId))
                    && event.action == MotionEvent.ACTION_UP
                ) {
                    holder.getMessageLayout().performClick()
                }
                false
            }

            // 删除
            holder.setOnDeleteClick { listener?.onSwipeDeleted(message, position) }

            // 点击
            holder.getFoldContent().setOnClickListener { v ->
                listener?.onCardClicked(
                    message,
                    selectedMessageId,
                    channel
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            holder.getAddImageLayout().setOnClickListener { v ->
                listener?.onDetailOpened(message, false)
                MessageUtils.openPersonMarkEdit(channel, message)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            // 上报不对
            updateReportType(message)
            holder.getReportWrongLayout().setOnClickListener { v ->
                handleReportWrong(
                    message,
                    holder,
                    position
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            // 上报对
            holder.getReportRightLayout().setOnClickListener { v: View ->
                feedbackSource = "1"
                updateReportType(message)
                if (!TextUtils.isEmpty(message.aiTag)) {
                    rType = ""
                }
                buildRecommendDetects(message)
                submitFeedback(
                    message,
                    rType,
                    holder,
                    ""
                )
                feedbackSubmitted = true
                notifyItemChanged(position)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            holder.getReportYesIcon().setSelected(false)
            holder.getReportNoIcon().setSelected(false)
            holder.getShareLayout().setOnClickListener { v: View ->
                listener?.onSelectClicked(
                    message
                )
                hasSelection = true
                notifyItemChanged(position)
                holder.getReportYesIcon().setSelected(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            holder.getNotShareLayout().setOnClickListener { v: View ->
                hasSelection = true
                holder.getReportNoIcon().setSelected(true)
                notifyItemChanged(position)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            var textRes: String? = ""
            textRes = if (PipUtils.isIbmsProject()) {
                holder.getReportContent().getResources().getString(R.string.ib_play_ai_video_accurate_share_popup)
            } else {
                holder.getReportContent().getResources()
                    .getString(
                        R.string.play_ai_video_accurate_share_popup,
                        holder.getReportContent().getResources().getString(R.string.application_name_cn)
                    )
            }
            holder.getReportContent().setText(textRes)

            itemManager.bind(viewHolder.itemView, position)
        } else if (getItemViewType(position) == TYPE_BANNER) {
            val holder = viewHolder as MessageViewHolder
            holder.getSwipeContent().setVisibility(View.GONE)
            if (this.isLand) {
                holder.getUpgradeButton()
                    .setBackgroundColor(holder.getTvUpgradeTitle().getResources().getColor(R.color.color_305f6c87))

                holder.getTvUpgradeTitle()
                    .setTextColor(holder.getTvUpgradeTitle().getResources().getColor(R.color.c107))
                holder.getTvUpgrade().setTextColor(holder.getTvUpgrade().getResources().getColor(R.color.c107))
            } else {
                holder.getTvUpgradeTitle()
                    .setTextColor(holder.getTvUpgradeTitle().getResources().getColor(R.color.s14))

                holder.getUpgradeButton()
                    .setBackgroundResource(R.drawable.bg_imsprotect_basic)
                holder.getTvUpgrade().setTextColor(holder.getTvUpgrade().getResources().getColor(R.color.c107))
            }

            holder.getTvUpgrade().setOnClickListener { v: View ->
                listener?.onUpgradeClicked()
                openUpgradeUrl(bannerUrl)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            holder.getTvUpgradeTitle().setText(bannerDesc)
            holder.getUpgradeLayout().setVisibility(if (selectAll) View.VISIBLE else View.GONE)
        } else if (getItemViewType(position) == TYPE_ARM) {
            val holder = viewHolder as ArmViewHolder
            holder.getGotoSetting().setOnClickListener { v: View ->
                listener?.onArmSettingClicked()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            holder.getAiTip().setTextColor(if (this.isLand) holder.getAiTip()
                .getResources().getColor(R.color.c72) else holder.getAiTip().getResources().getColor(
                R.color.c41))
            ViewUtils.setVisible(holder.getAiTip(), showArmTip)
            val aiTipText = DeviceChannelSupport.getInstance().getAiTipText()
            if (aiTipText.length > 0 && showArmTip) {
                setAiGeneratedText(holder.getAiTip())
            }
            ViewUtils.setVisible(holder.getArmRoot(), showArmRoot)
        } else if (getItemViewType(position) == TYPE_END_TIP) {
            val endHolder = viewHolder as EndTipViewHolder
            endHolder.setNoMoreDataVisible(showEndTip)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_END_TIP) {
            val view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.professional_message_play_layout_message_list_end_item,
                parent, false
            )
            return EndTipViewHolder(view)
        }
        if (viewType == TYPE_BANNER && showAiBanner) {
            val binding = ProfessionalMessagePlayLayoutMessageListItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
            )

            return MessageViewHolder(binding)
        }
        if (viewType == TYPE_ARM) {
            val view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.professional_message_play_layout_message_list_arm_item,
                parent,
                false
            )
            val holder = ArmViewHolder(view)
            holder.applyTheme(isLand)
            return holder
        }
        val binding = ProfessionalMessagePlayLayoutMessageListItemBinding.inflate(
            LayoutInflater.from(parent.getContext()),
            parent,
            false
        )
        return MessageViewHolder(binding)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is MessageViewHolder) {
            LongPressHelper.unbindLongPress(holder.getTvMessageTitle())
        }
    }

    class ArmViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var gotoSetting: TextView
        private val armRoot: ConstraintLayout
        private val aiTip: TextView
        private val armBg: ImageView
        private val content: TextView


        init {
            gotoSetting = itemView.findViewById<View>(R.id.tv_goto_setting) as TextView
            armRoot = itemView.findViewById<View>(R.id.arm_root) as ConstraintLayout
            aiTip = itemView.findViewById<View>(R.id.tv_ai_tip) as TextView
            armBg = itemView.findViewById<View>(R.id.arm_bg) as ImageView
            content = itemView.findViewById<View>(R.id.tv_content) as TextView
        }

        fun getArmRoot(): ConstraintLayout {
            return armRoot
        }

        fun getGotoSetting(): TextView {
            return gotoSetting
        }

        fun getAiTip(): TextView {
            return aiTip
        }

        @SuppressLint("SuspiciousIndentation")
        fun applyTheme(isLandScape: Boolean) {
            val bgResId = if (isLandScape) R.drawable.biz_media_message_common_radius_10dp_c76_bg else R.drawable.biz_media_message_common_radius_10dp_c10_bg
            val textColor = if (isLandScape) itemView.getResources().getColor(R.color.c107) else itemView.getResources()
                .getColor(R.color.c40)
            this.armBg.setBackgroundResource(bgResId)
            this.content.setTextColor(textColor)
        }

    }

    class MessageViewHolder(itemView: ProfessionalMessagePlayLayoutMessageListItemBinding) :
        RecyclerView.ViewHolder(itemView.getRoot()) {
        val shadeConfig: ImageConfig by lazy {
            imageConfig(
                AppContextHolder.getAppContext()
            ) {
                placeholder(R.drawable.msg_icon_other)
                errorImage(R.drawable.msg_icon_other)
                fallbackImage(R.drawable.msg_icon_other)
                scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
            }
        }

        val coverConfig: ImageConfig by lazy {
            imageConfig(
                AppContextHolder.getAppContext()
            ) {
                placeholder(R.drawable.professional_message_pic_defalt)
                errorImage(R.drawable.professional_message_pic_defalt)
                fallbackImage(R.drawable.professional_message_pic_defalt)
                scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
            }
        }
        private var messageLayout: ConstraintLayout = itemView.messageLayout
        private var tvMessageTitle: TextView = itemView.tvMessageTitle
        private var tvMessageTime: TextView = itemView.tvMessageTime
        private var tvMessageCname: TextView = itemView.tvMessageCname
        private var cnameLayout: LinearLayout = itemView.llMessageCname
        private var coverImage: LCImageView = itemView.ivCover
        private var coverLock: ImageView = itemView.ivCoverLock
        private var messageTypeIcon: ImageView = itemView.ivMessageTypeIcon
        private var readSpot: ImageView = itemView.ivMessageReadSpot
        private var swipeLayout: SwipeLayout = itemView.swipeLayout
        private var swipeContent: ConstraintLayout = itemView.swipeLayoutContent
        private var coverShade: FrameLayout = itemView.ivCoverShade
        private val upgradeLayout: ConstraintLayout = itemView.clMessageUpgradeLayout
        private var tvUpgradeTitle: TextView = itemView.layoutUpgrade.tvUpgradeTitle
        private var tvUpgrade: TextView = itemView.layoutUpgrade.tvUpgrade
        private var upgradeButton: ConstraintLayout = itemView.layoutUpgrade.clUpgrade
        private var encryptSecret: String? = ""
        private var playUrl: String? = ""

        private val cardAiLayout: FrameLayout = itemView.cardAiLayout
        private val reportWrongLayout: LinearLayout = itemView.tvReportWrong
        private val reportRightLayout: LinearLayout = itemView.tvReportRight
        var accurateNoEnable: Boolean by ViewPropertyDelegates.selected(reportWrongLayout)
        var accurateYesEnable: Boolean by ViewPropertyDelegates.selected(reportRightLayout)
        private val reportCard: CardView = itemView.cardReportView
        private val notShareLayout: LinearLayout = itemView.tvNotShare
        private val shareLayout: LinearLayout = itemView.tvShare
        private val reportNoIcon: ImageView = itemView.ivReportNo
        private val reportYesIcon: ImageView = itemView.ivReportYes
        private val reportContent: TextView = itemView.tvReportContent
        private val foldContent: ConstraintLayout = itemView.foldTitleContent
        private val foldTitle: TextView = itemView.foldTitle
        private val foldBg: FrameLayout = itemView.foldBg
        private val foldLine: View = itemView.foldLine
        private val foldSmallBg: CardView = itemView.foldSmallBg
        private val addImageLayout: ConstraintLayout = itemView.clAddImage

        fun getReportWrongLayout(): LinearLayout {
            return reportWrongLayout
        }

        fun setCardAiVisible(isCardAi: Boolean) {
            ViewUtils.setVisible(cardAiLayout, isCardAi)
        }

        fun getReportRightLayout(): LinearLayout {
            return reportRightLayout
        }

        fun setReportVisible(isReport: Boolean) {
            ViewUtils.setVisible(reportCard, isReport)
        }

        fun getFoldTitle(): TextView {
            return foldTitle
        }

        fun getFoldSmallBg(): CardView {
            return foldSmallBg
        }

        fun getFoldContent(): ConstraintLayout {
            return foldContent
        }

        fun getReportNoIcon(): ImageView {
            return reportNoIcon
        }

        fun getReportYesIcon(): ImageView {
            return reportYesIcon
        }

        fun getCnameLayout(): LinearLayout {
            return cnameLayout
        }

        fun getCoverImage(): LCImageView {
            return coverImage
        }

        fun getMessageTypeIcon(): ImageView {
            return messageTypeIcon
        }

        fun getMessageLayout(): ConstraintLayout {
            return messageLayout
        }

        fun getTvMessageTime(): TextView {
            return tvMessageTime
        }

        fun getTvMessageTitle(): TextView {
            return tvMessageTitle
        }

        fun getFoldBg(): FrameLayout {
            return foldBg
        }

        fun getFoldLine(): View {
            return foldLine
        }

        fun getNotShareLayout(): LinearLayout {
            return notShareLayout
        }

        fun getReportCard(): CardView {
            return reportCard
        }

        fun getShareLayout(): LinearLayout {
            return shareLayout
        }

        fun getReportContent(): TextView {
            return reportContent
        }

        fun getSwipeLayout(): SwipeLayout {
            return swipeLayout
        }

        fun getSwipeContent(): ConstraintLayout {
            return swipeContent
        }

        fun getPlayUrl(): String? {
            return playUrl
        }

        fun setReadState(isRead: Boolean) {
            readSpot.visibility = (if (isRead) View.GONE else View.VISIBLE)
        }

        fun setEncryptSecret(encryptSecret: String?) {
            this.encryptSecret = encryptSecret
        }

        fun getEncryptSecret(): String? {
            return encryptSecret
        }

        fun setPlayUrl(playUrl: String?) {
            this.playUrl = playUrl
        }

        fun getTvMessageCname(): TextView {
            return tvMessageCname
        }

        fun getTvUpgrade(): TextView {
            return tvUpgrade
        }

        fun getTvUpgradeTitle(): TextView {
            return tvUpgradeTitle
        }

        fun getUpgradeLayout(): ConstraintLayout {
            return upgradeLayout
        }

        fun getUpgradeButton(): ConstraintLayout {
            return upgradeButton
        }

        fun setSwipeCloseAction(close: () -> Unit) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown)

            swipeLayout.addSwipeListener(object : SwipeLayout.SimpleSwipeListener() {
                override fun onClose(layout: SwipeLayout?) {
                    close.invoke()
                }
            })
        }

        fun setOnCardClickListener(clickListener: (View) -> Unit) {
            messageLayout.setOnClickListener { v: View ->
                clickListener.invoke(v)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

        fun bindMessage(
            mediaChannel: DeviceChannel?,
            message: UniAlarmMessageInfo,
            password: String?,
            position: Int,
            mediaMessageAdapter: PlayMessageListAdapter,
            lockList: ArrayList<String>,
            tagMap: MutableMap<Long, String>,
            isMessageFold: Boolean,
            isLandScape: Boolean
        ) {
            val thumbUrl = message.thumbUrl
            applyImageConfig(this.coverImage, coverConfig)
            coverLock.visibility = View.GONE
            ViewUtils.setVisible(this.addImageLayout, false)
            if ((thumbUrl.isNullOrEmpty() || thumbUrl == null) && message.defaultImg != null) {
                coverImage.setImageResource(getDefaultImageRes(message.defaultImg))
                return
            } else if (lockList.contains(message.thumbUrl)) {
                ViewUtils.show(this.coverLock)
            } else {
                coverLock.visibility = View.GONE
            }
            var imageChannel = mediaMessageAdapter.getMediaChannel()
            if (imageChannel != null) {
                if (imageChannel.getLinkedInfo().isLinked()) {
                    imageChannel = imageChannel.getLinkedInfo().getLinkedChannel()
                }
            }
            val requestConfig: ImageConfig = coverConfig
            val deviceId = imageChannel?.getDeviceId() ?: message.deviceId
            val target: LCImageView = this.coverImage
            val keyErrorHandler: (String, ImageView, Int) -> Unit = { _: String, _: ImageView, position1: Int ->
                lockList.remove(
                    mediaMessageAdapter.getMessageByPosition(position1).thumbUrl
                )
            }
            val lockStateHandler: (Int, ImageView, Int) -> Unit = { state: Int, image: ImageView, position1: Int ->
                if (state == 6) {
                    image.setTag("auth_locked")
                    message.description = "auth_locked"
                    tagMap[message.id] = message.description
                    if (!lockList.contains(mediaMessageAdapter.getMessageByPosition(position1).thumbUrl)) {
                        lockList.add(mediaMessageAdapter.getMessageByPosition(position1).thumbUrl)
                        image.post { mediaMessageAdapter.notifyItemChanged(position1) }
                    }
                }
                if (state == 2) {
                    image.setTag("locked")
                    message.description = "locked"
                    tagMap[message.id] = message.description
                    if (!lockList.contains(mediaMessageAdapter.getMessageByPosition(position1).thumbUrl)) {
                        lockList.add(mediaMessageAdapter.getMessageByPosition(position1).thumbUrl)
                        image.post { mediaMessageAdapter.notifyItemChanged(position1) }
                    }
                }
            }
            val decoderCallback = object : EncryptedImageDecoder.Callback {
                override fun onKeyError(key: String, imageView: ImageView, position: Int) {
                    keyErrorHandler(key, imageView, position)
                }

                override fun onLockState(state: Int, imageView: ImageView, position: Int) {
                    lockStateHandler(state, imageView, position)
                }
            }
            val baseConfig = requestConfig.decoder(
                EncryptedImageDecoder(
                    password,
                    deviceId,
                    target,
                    position,
                    decoderCallback
                )
            ).onLoadFail { _: Any?, _: Throwable?, _: Int ->
                if (!TextUtils.equals(
                        message.description,
                        "auth_locked"
                    ) && !TextUtils.equals(message.description, "locked")
                ) {
                    coverImage.setTag("no_encrypt_permission")
                    message.description = "no_encrypt_permission"
                    tagMap[message.id] = message.description
                }
            }.onLoadSuccess { _: Any?, _: Any? ->
                if (ViewUtils.isVisible(coverLock)) {
                    coverLock.visibility = View.GONE
                }
                coverImage.setTag("normal")
                message.description = "normal"
                tagMap[message.id] = message.description
                Log.e("", "onLoadSuccess position = " + position + " description:" + message.description)
                if (!message.isNicknameReplaceResult && message.isSupportFeatureFilter && !ViewUtils.isVisible(
                        this.cardAiLayout
                    ) && !isMessageFold && !isLandScape && MessageUtils.isFamilyRestrictedDevice(mediaChannel)
                ) {
                    ViewUtils.setVisible(this.addImageLayout, true)
                }
            }

            if (TextUtils.isEmpty(message.aiTag) && message.securityRiskLevel <= 0) {
                coverImage.loadImages(listOf(thumbUrl), baseConfig)
            } else {
                coverImage.loadImages(message.picurlArray, baseConfig)
            }
        }

        fun setOnCoverClick(listener: (View) -> Unit) {
            coverImage.setOnClickListener { v: View ->
                listener.invoke(v)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

        fun setOnDeleteClick(deleteAction: () -> Unit) {
            swipeLayout.getChildAt(0).setOnClickListener { v: View ->
                deleteAction.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

        fun setOnLongClick(listener: (View) -> Unit) {
            messageLayout.setOnLongClickListener { v: View ->
                listener.invoke(v)
                true
            }
        }

        fun getAddImageLayout(): ConstraintLayout {
            return addImageLayout
        }

        fun bindTime(message: UniAlarmMessageInfo, isMessageFold: Boolean) {
            tvMessageTime.text = DateUtils.formatTime(message.time, "")
            if (message.alarmInterval.isNullOrEmpty() || !isMessageFold) {
                tvMessageTime.text = DateUtils.formatTime(message.time, "")
            } else {
                tvMessageTime.text = message.alarmInterval
            }
        }

        fun bindMessageIcon(defaultImg: String?) {
            applyImageConfig(messageTypeIcon, shadeConfig)
            var resourceId = 0
            if (!TextUtils.isEmpty(defaultImg) && ActivityStack.last() != null) {
                val key = GlobalIconInfo.AlarmIconPosition.MSG_ICON.position + "_" + defaultImg
                val packageName = ActivityStack.last().packageName
                resourceId = AlarmPlayback.getDrawableResId(key, packageName, ActivityStack.last())
            } else {
                resourceId = R.drawable.msg_icon_other
            }
            if (resourceId == -1 || resourceId == 0) {
                val job = Job()
                launchWith(job, Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        messageTypeIcon.setImageResource(R.drawable.msg_icon_other)
                    }
                }
            } else {
                messageTypeIcon.setImageResource(resourceId)
            }
        }

        // 设置当前选中的状态
        fun bindLabelState(isPlayStatus: Boolean, labelType: String, isPlayMessage: Boolean) {
            if (isPlayStatus) {
                setSelectedState(isPlayMessage)
            } else {
                setUnselected()
            }
        }

        // 设置当前选中的状态
        private fun setSelectedState(isPlayMessage: Boolean) {
            messageTypeIcon.isSelected = true
            tvMessageTitle.isSelected = true
            tvMessageTime.isSelected = true
            coverShade.setVisibility(if (isPlayMessage) View.VISIBLE else View.GONE)
        }

        // 设置当前未选中的状态
        private fun setUnselected() {
            messageTypeIcon.setSelected(false)
            tvMessageTitle.setSelected(false)
            tvMessageTime.setSelected(false)
            coverShade.setVisibility(View.GONE)
        }

        private fun getDefaultImageRes(defaultImg: String): Int {
            return when (defaultImg) {
                "device_offlineNotify" -> R.drawable.message_pic_equipment_offline
                "" -> R.drawable.message_pic_lock_fault
                "" -> R.drawable.message_pic_others_sos
                "" -> R.drawable.message_pic_equipment_hightemperature
                "" -> R.drawable.message_pic_equipment_offline
                "" -> R.drawable.message_pic_upgrade_start
                "" -> R.drawable.message_pic_upgrade_succeed
                "" -> R.drawable.message_pic_upgrade_fault
                "device_30800" -> R.drawable.message_pic_battery_low
                "device_30900" -> R.drawable.message_pic_upgrade_succeed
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
                "" -> R.drawable.message_pic_battery_low
                "" -> R.drawable.message_pic_lock_open
                "" -> R.drawable.message_pic_lock_malicious
                "" -> R.drawable.message_pic_equipment_malfunction
                "device_300700" -> R.drawable.message_pic_equipment_hightemperature
                "device_300800" -> R.drawable.message_pic_lock_overtime
                "device_300900" -> R.drawable.message_pic_lock_fault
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
                "device_305800" -> R.drawable.message_pic_equipment_offline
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
                "device_311100" -> if (PipUtils.isIbmsProject()) 0 else R.drawable.message_pic_equipment_callrequest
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
                "device_339000" -> 0
                "device_339800" -> R.drawable.message_pic_lock_malicious
                "device_340100" -> R.drawable.message_pic_battery_low
                "device_340300" -> R.drawable.message_pic_battery_low
                "device_343400" -> R.drawable.message_pic_battery_low
                "device_344900" -> R.drawable.message_pic_lock_malicious
                "access_offlineNotify" -> R.drawable.message_pic_equipment_offline
                else -> 0
            }
        }

        companion object {
            fun defaultImageConfig(context: Context): ImageConfig {
                return imageConfig(context) {
                    placeholder(R.drawable.professional_message_pic_defalt)
                    errorImage(R.drawable.professional_message_pic_defalt)
                    fallbackImage(R.drawable.professional_message_pic_defalt)
                    scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
                }
            }
        }
    }

    class EndTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val noMoreDataLayout: LinearLayout

        init {
            noMoreDataLayout = itemView.findViewById<View>(R.id.no_more_data_ly) as LinearLayout
        }

        fun setNoMoreDataVisible(isShow: Boolean) {
            ViewUtils.setVisible(noMoreDataLayout, isShow)
        }
    }

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_END_TIP = 1
        private const val TYPE_BANNER = 2
        private const val TYPE_ARM = 3
    }
}
