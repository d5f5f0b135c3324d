package com.mm.lc.media.message.helper

import com.mm.lc.media.base.message.utils.MessageUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import appcontext.AppContextHolder
import androidx.fragment.app.FragmentActivity
import app.cache.download.MediaProviderLocator
import app.channel.cache.ChannelCache
import app.media.MediaChannel
import app.popup2.PagePopController
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.lib.ui.widget.CustomColorLottieView
import com.lc.message.bean.UniAlarmMessageInfo
import com.media.lcmediauicomponent.bus_package.FishEyeModeBus
import com.mm.lc.baseplaymodule.helper.AlbumSaver
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.message.viewholder.MessageVerticalBusViewHolder
import com.mm.lc.media.message.viewholder.MessageTitleViewHolder
import com.mm.lc.media.recordbase.download.DownloadHelper2
import download.notice.DownloadNoticeViewHolder
import messagestate.MessageCover
import messagestate.MessageType

/**
 * The message player page's shared state, one per message page (the page's Koin scope hands the
 * same helper to its plugins, view holders and view model): the channel whose messages are shown,
 * the message and record being played, and the page's orientation helper.
 */
class MessagePlayHelper {

    var mediaChannel: MediaChannel? = null
        private set

    var currentMessage: UniAlarmMessageInfo? = null
        private set

    /** The record the page was opened with, or the one found for the current message. */
    var currentRecord: RecordInfo? = null
        private set

    /** The records of the current message, which the title's share button hands on. */
    var recordList: List<RecordInfo>? = null
        private set

    /** The page's record bus player, made on the play window the page hands in (setPlayWindow). */
    var player: RecordPlayerPresenter? = null
        private set

    /** The fish-eye mode bars of the page's portrait and landscape play views, kept by the channel's device. */
    val busHelper by lazy { FishEyeModeBus(mediaChannel?.deviceId ?: "") }

    /** The page's pop-ups (trial, service bubbles), registered under "media" while the page is open. */
    val popManager = PagePopController()

    /** The records paired with the current one (by channel), as the caller handed them. */
    var pairRecordMap: Map<String, RecordInfo>? = null
        private set

    var pairRecordList: List<RecordInfo> = emptyList()
        private set

    /** The message list tab the page opens on ("" for the default tab). */
    var selectTabType: String = ""
        private set

    /** The caller asked not to start playing on its own (a message opened by id). */
    var notAutoPlay = false
        private set

    /** The stream handle and play port a caller's running stream hands on (0 when none). */
    var streamHandle = 0L
        private set

    var playPort = 0L
        private set

    /** The time (ms) the page opens at; 0 when the caller gave none. */
    var playTime = 0L
        private set

    /** The page's own parameters, for the plugins that read them after the page has started. */
    var pageParams: Bundle? = null
        private set

    var albumSaver: AlbumSaver? = null
        private set

    /** The page's record downloader, as the bus plugin's download listeners read it. */
    var recordDownloader: DownloadHelper2? = null
        private set

    /** The channel can be fed from the page (pets). */
    var feedEnabled = false
        private set

    /** The play area is collapsed to its bar. */
    var collapsed = false
        private set

    var selectedPage = 0
        private set

    /** The landscape tool bar's controls are showing. */
    var controlsVisible = true
        private set

    /** The time text shown while the progress is dragged (hidden when the drag ends). */
    var timeText: String = ""
        private set

    var timeTextVisible = false
        private set

    internal var titleHolder: MessageTitleViewHolder? = null
        private set

    var downloadNoticeHolder: DownloadNoticeViewHolder? = null
        private set

    /** The current channel's message configuration. */
    val playerConfig = MessageType()

    /** The message cover's starting state. */
    val controlConfig = MessageCover()

    var screenHelper: FragmentOrientationHelper? = null

    /** The pages of a multi-lens channel's play windows; null for a channel of one window. */
    var pagerHelper: WindowPagerHelper? = null
        private set

    /** The page's portrait message list, as the bus plugin bound it. */
    var verticalBusHolder: MessageVerticalBusViewHolder? = null

    /** Set when a playback was stopped by a list or calendar action and should start again. */
    var pendingRestart = false
        private set

    /** The channel of the given uuid from the channel cache; null when it is not cached. */
    fun findChannel(channelUuid: String): MediaChannel? = ChannelCache.getChannel(channelUuid)

    fun setMediaChannel(channel: MediaChannel?) {
        mediaChannel = channel
        val windows = channel?.channelSet?.multiViewCount ?: 1
        pagerHelper = if (windows >= 2) WindowPagerHelper(windows) else null
    }

    fun setMessageInfo(messageInfo: UniAlarmMessageInfo?) {
        currentMessage = messageInfo
    }

    fun setPlayRecord(record: RecordInfo?) {
        currentRecord = record
        recordList = record?.let { listOf(it) }
    }

    fun setPendingRestart(pending: Boolean) {
        pendingRestart = pending
    }

    fun setOrientationController(controller: FragmentOrientationHelper) {
        screenHelper = controller
    }

    /**
     * The page's play window: the record bus player is made on it once, for the activity that shows
     * it, playing the page's channel.
     */
    fun setPlayWindow(window: ViewGroup) {
        if (player != null) return
        val activity = findActivity(window.context) ?: return
        player = RecordPlayerPresenter(activity, "message") { mediaChannel }.apply {
            onCreateView(window, android.graphics.Color.BLACK, null)
        }
    }

    private fun findActivity(context: Context?): FragmentActivity? = when (context) {
        is FragmentActivity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    fun setPairRecordMap(map: Map<String, RecordInfo>?) {
        pairRecordMap = map
    }

    fun setPairRecordList(list: List<RecordInfo>) {
        pairRecordList = list
    }

    fun setSelectTabType(type: String?) {
        selectTabType = type ?: ""
    }

    fun setNotAutoPlay(notAutoPlay: Boolean) {
        this.notAutoPlay = notAutoPlay
    }

    fun setStreamHandle(handle: Long) {
        streamHandle = handle
    }

    fun setPlayPort(port: Long) {
        playPort = port
    }

    fun setPlayTime(time: Long) {
        playTime = time
    }

    fun initParams(params: Bundle?) {
        pageParams = params
    }

    fun setAlbumSaver(saver: AlbumSaver) {
        albumSaver = saver
    }

    fun setDownloadHelper(helper: DownloadHelper2) {
        recordDownloader = helper
    }

    fun setFeedEnabled(enabled: Boolean) {
        feedEnabled = enabled
    }

    fun setCollapsedState(collapsed: Boolean) {
        this.collapsed = collapsed
    }

    fun setSelectedPage(page: Int) {
        selectedPage = page
    }

    internal fun setTitleHolder(holder: MessageTitleViewHolder) {
        titleHolder = holder
    }

    fun setDownloadNoticeHolder(holder: DownloadNoticeViewHolder) {
        downloadNoticeHolder = holder
    }

    fun setControlsVisible(visible: Boolean) {
        controlsVisible = visible
    }

    fun updateTimeText(time: Int, visible: Boolean, text: String) {
        timeTextVisible = visible
        timeText = if (visible) text else ""
    }

    fun getScreenWidth(): Int = AppContextHolder.getContext().resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = AppContextHolder.getContext().resources.displayMetrics.heightPixels

    /** The window ratio switch (original or full) serves channels of up to two windows, as the page re-applies it. */
    fun isSupportedForDevice(): Boolean = (mediaChannel?.channelSet?.multiViewCount ?: 1) <= 2

    /** The play button shows the play state; its animation view plays on each change. */
    fun setPlayPauseAnimation(isPlaying: Boolean, playView: ImageView, animationView: ImageView) {
        playView.isSelected = isPlaying
        (animationView.drawable as? Animatable)?.start()
    }

    /** The free-trial pop-up is not offered for a channel that cannot buy services. */
    fun isTrialHidden(): Boolean = mediaChannel?.canPay != true

    /** A page opened not to play on its own starts nothing again when it comes back. */
    fun isPlayDisabled(): Boolean = notAutoPlay

    /** The page shows the message's pictures: there is no record, or the record is a cloud picture. */
    fun isPictureMode(): Boolean = currentRecord == null || currentRecord?.recordInfoType == "TYPE_CLOUD_IMAGE"

    fun isPlaying(): Boolean = player?.playControl?.playState() == "PLAYING"

    /** The channel shows one window (not a multi-lens channel). */
    fun isSingleWindow(): Boolean = (mediaChannel?.channelSet?.multiViewCount ?: 1) <= 1

    /** Plays the current message's records from the page's play time, at the caller's handle and port. */
    fun startPlay(records: List<RecordInfo>) {
        val record = records.firstOrNull() ?: return
        player?.startPlayRecord(
            records, record.startTime, record.endTime, playTime, 1.0f, true,
            handle = streamHandle, port = playPort
        )
    }

    fun pause() {
        if (isPlaying()) player?.onPlayButtonClick()
    }

    fun stopPlay() {
        player?.stopPlayback(false)
    }

    /** The channel keeps records to play back (a memory card, the cloud or a recorder). */
    val isPlaybackEnabled: Boolean
        get() = MessageUtils.hasStorageCapability(mediaChannel)

    /** The current message is a HUD picture message (its skip URL opens "alarm/hudImage"). */
    /** The current record of the channel can be downloaded (the record download rules say so). */
    fun isDownloadAvailable(): Boolean =
        MediaProviderLocator.getMediaRecordDownloadDiff().canDownloadRecord(mediaChannel, currentRecord)

    /** The download task of this id is one of the page's records (the current one or its list). */
    fun hasTaskRecord(downloadId: String): Boolean =
        currentRecord?.recordId == downloadId || recordList?.any { it.recordId == downloadId } == true

    /**
     * Plays a lottie animation (a raw resource) in place of a button: the button is hidden while it
     * runs; a finite one (repeatCount >= 0) gives the button back at its end, then calls onEnd.
     */
    fun playLottieAnimation(
        rawRes: Int,
        button: ImageView?,
        lottieView: CustomColorLottieView?,
        onEnd: (() -> Unit)? = null,
        repeatCount: Int = 0
    ) {
        lottieView ?: return
        lottieView.removeAllAnimatorListeners()
        lottieView.setAnimation(rawRes)
        lottieView.repeatCount = repeatCount
        if (repeatCount >= 0) {
            lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    lottieView.visibility = View.GONE
                    button?.visibility = View.VISIBLE
                    onEnd?.invoke()
                }
            })
        }
        button?.visibility = View.GONE
        lottieView.visibility = View.VISIBLE
        lottieView.playAnimation()
    }

    fun isHudImageMessage(): Boolean = currentMessage?.skipUrl?.contains("alarm/hudImage") == true

    /** A message flagged "noDetail" has no record or detail page to open. */
    fun isNoDetailMessage(messageInfo: UniAlarmMessageInfo): Boolean =
        MessageBusUtils.hasMsgFlag(messageInfo.msgFlag, "noDetail")

    // message collectors

    /** The message is the one the page holds as current (the same id). */
    fun matchesCurrentMessage(messageInfo: UniAlarmMessageInfo): Boolean = currentMessage?.id == messageInfo.id
}
