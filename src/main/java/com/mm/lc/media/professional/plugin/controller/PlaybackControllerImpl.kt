/*
 * Drives record playback for one player page by turning each play, pause, record, snapshot and
 * speed request into calls on composePlugin's player and playbackController, and it holds the
 * state those calls depend on: the current record, its paired records, the alarm message, the mode
 * flags and the chosen speed. playMessageInfo and playRecordInfo both follow the same order. They
 * compare the new record with the previous one to decide whether the cover helper and the speed
 * are reset, store the new state, and post a LoadEvent to liveData. They then either crossSeek
 * inside the open source or stop playback and restart it inside recordHelper.notifyCoverState's
 * callback. Recording and snapshots check storage first and send click reports. buildNoRecordHint
 * assembles the styled help text whose link items open device settings pages.
 */
package com.mm.lc.media.professional.plugin.controller

import android.text.Spannable
import gesture.DoubleTapSeekPlugin
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import utils.ActivityStack
import appcontext.AppContextHolder as ResUtils
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.lib.iot.util.IotEventParser
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.source.RemoteSource
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.stl.exception.BusinessException
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.helper.CoverHelper
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlayConfig
import com.mm.lc.baseplaymodule.utils.closePage
import com.mm.lc.baseplaymodule.utils.isAbilitySupported
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.professional.R
import com.mm.lc.media.professional.bean.PlaybackChangeInfo
import com.mm.lc.media.professional.entity.MessageExtParams
import com.mm.lc.media.message.report.AndroidMediaRecordClickEvent
import com.mm.lc.media.professional.ui.dialog.NoRecordHelpDialog
import com.mm.lc.media.professional.utils.LoggerProvider
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import dialog.showMiddleCommonDialog
import errors.ErrorCodeChecker
import errors.ErrorReporter
import app.mine.filemanager.FileManagerHolder
import gesture.GestureListener
import app.host.AccountChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.DeviceChannel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import playcache.PlaybackCache
import playevent.LoadEvent
import playevent.PlayEvent
import app.alarm5.AlarmPlayback.AlarmPlaybackUtils as PlayTimeCalculator
import player.PlayerWindowAdapter
import app.cache.download.MediaProviderLocator
import recordability.RecordAbilityMapper
import recordtype.toFeatureType
import screen.ScreenUtils
import utils.StringFormatter
import tracing.TraceTag
import extensions.orFallback as normalize
import ext.showToast
import dateutil.DateUtils
import storage.StorageUtil

/**
 * Every playback action goes through composePlugin. flipScreenHelper may be null, and then
 * setWinSpeedState uses the requested window mode unchanged; screenHelper receives the pip keys
 * added by updatePipMode.
 */
class PlaybackControllerImpl(
    val composePlugin: RecordPlayerPresenter,
    val flipScreenHelper: FragmentOrientationHelper?,
    private val screenHelper: PlayModeManager,
    private val corridorMode: Boolean = false,
    private val marginTop: Float = 0f
) : PlaybackController(), KoinComponent, VideoEncryptInputDialog.PasswordInputListener {

    companion object {
        private var isEnabled = true
    }

    /**
     * Within this class only onCoverShow is ever called, by playRecordInfo just before a record
     * starts loading.
     */
    interface CoverChangeListener {

        fun onCoverShow()

        fun onCoverHide()
    }

    init {
        // Window support is switched on as soon as the controller exists; setWinSupport can change
        // it afterwards.
        composePlugin.playbackController.setSupport(true)
    }

    private var coverChangeListener: CoverChangeListener? = null

    fun setCoverChangeListener(listener: CoverChangeListener) {
        this@PlaybackControllerImpl.coverChangeListener = listener
    }

    fun getCoverChangeListener() = coverChangeListener

    interface CoverViewPlaybackChangeListener

    private var coverViewListener: CoverViewPlaybackChangeListener? = null

    fun setCoverViewPlaybackChangeListener(listener: CoverViewPlaybackChangeListener) {
        this@PlaybackControllerImpl.coverViewListener = listener
    }

    interface CoverRecordChangeListener

    private var coverRecordListener: CoverRecordChangeListener? = null

    fun setCoverRecordChangeListener(listener: CoverRecordChangeListener) {
        this@PlaybackControllerImpl.coverRecordListener = listener
    }

    fun addPlayerListener(listener: PlayerWindowAdapter) {
        this@PlaybackControllerImpl.composePlugin.addFrameObserver(listener)
    }

    fun addSecondListener(listener: GestureListener) {
        this@PlaybackControllerImpl.composePlugin.addScaleObserver(listener)
    }

    fun setWinSpeedState(
        type: Int
    ) {
        // A flipped screen always gets window mode 1, whatever type was asked for. For example,
        // type 0 with isFlipped() true sets mode 1, and type 0 with no helper or an unflipped
        // screen sets mode 0.
        if (flipScreenHelper != null && flipScreenHelper.isFlipped()) {
            composePlugin.playbackController.setWindowMode(1)
        } else {
            composePlugin.playbackController.setWindowMode(type)
        }
    }

    fun setWinSupport(winID: Int, support: Boolean) {
        composePlugin.playbackController.setSupport(support)
    }

    fun setWinScale(winID: Int, scaleSize: Float) {
    }

    fun setWinIndex(winIndex: Int) {
        composePlugin.playbackController.selectWindow(winIndex)
    }

    fun setLoadingFlag(loadingFlag: Boolean) {
        this@PlaybackControllerImpl.loadingFlag = loadingFlag
    }

    private var cloudFlag: Boolean = false

    private var loadingFlag: Boolean = false

    fun getLoadingFlag(): Boolean = loadingFlag

    /**
     * playMessageInfo sets record mode to true and playRecordInfo sets it to false, so record mode
     * here means the record came from an alarm message rather than from the list.
     */
    override fun setRecordMode(mode: Boolean) {
        recordMode = mode
    }

    private var pendingFlag: Boolean = false

    fun setPendingFlag(value: Boolean) {
        pendingFlag = value
    }

    fun getPendingFlag(): Boolean = pendingFlag

    /**
     * This flag is read before it is overwritten in both play methods, which makes it describe the
     * previous play there. getSeekRangeOffset, getSeekBackwardOffset and updatePipMode read it as
     * the current mode.
     */
    private var recordMode: Boolean = false

    override fun isRecordMode(): Boolean = recordMode

    /** isRecordMode(), as the page reads it. */
    @get:JvmName("recordModeValue")
    val isRecordMode: Boolean
        get() = recordMode

    override fun setPlayingState(value: Boolean) {
        playingState = value
    }

    /**
     * This flag follows the sound state set by startPlaying and stopPlaying, not the player's
     * playState.
     */
    private var playingState = false

    override fun isPlayingState(): Boolean = playingState

    /**
     * It starts as true, and every change made through setCoverPlaying is pushed to
     * stateListeners.
     */
    private var coverPlaying: Boolean = true

    fun isCoverPlaying(): Boolean = coverPlaying

    fun setCoverPlaying(value: Boolean) {
        // Each listener is called in insertion order, even when the value did not change.
        coverPlaying = value
        stateListeners.forEach {
            it.invoke(coverPlaying)
        }
    }

    /** isCoverPlaying() and setCoverPlaying(), as the page reads and sets them. */
    @get:JvmName("coverPlayingValue")
    @set:JvmName("updateCoverPlaying")
    var isCoverPlaying: Boolean
        get() = coverPlaying
        set(value) = setCoverPlaying(value)

    class PlaybackChangedEvent

    fun notifyPlaybackChanged() {
        // The changed flag is set before each notify, the same way notifyChange does it.
        setChanged()
        notifyObservers(PlaybackChangedEvent())
    }

    /** Tells the observers (the playback plugin switching its views) the play type changed. */
    fun notifyChange(info: PlaybackChangeInfo) {
        setChanged()
        notifyObservers(info)
    }

    /**
     * It starts at 1 and changes only through setPlayWindowIndex.
     */
    private var playWindowIndex = 1

    fun getPlayWindowIndex() = playWindowIndex

    fun setPlayWindowIndex(index: Int) {
        this.playWindowIndex = index
    }

    /**
     * It is set only by playMessageInfo and cleared only by exitMessageMode. playRecordInfo leaves
     * it as it is, so isMessageMode stays true after a list record plays until exitMessageMode is
     * called.
     */
    private var alarmMessage: UniAlarmMessageInfo? = null

    fun getAlarmMessage() = alarmMessage

    /** The record playing; the page reads it as a property too. */
    @get:JvmName("recordInfoValue")
    @set:JvmName("updateRecordInfo")
    var recordInfo: RecordInfo? = null

    /**
     * This returns true whenever the player has a source open, whether it is playing, paused or
     * loading.
     */
    fun hasSource(): Boolean = composePlugin.player.getPlaySource() != null

    fun getRecordInfo() = recordInfo

    /** The record playing (under the names the page asks it). */
    fun getCurrentRecord(): RecordInfo? = recordInfo

    fun getCurrentRecordInfo(): RecordInfo? = recordInfo

    /** The record plays for an alarm message (playMessageInfo), not picked from the record list. */
    fun isMessageMode(): Boolean = alarmMessage != null

    fun isMessagePlay(): Boolean = isMessageMode()

    /** The page plays another type than messages: the alarm message played last is no longer the one playing. */
    fun exitMessageMode() {
        alarmMessage = null
    }

    fun setRecordInfo(value: RecordInfo?) {
        recordInfo = value
    }

    /**
     * These are the records played together with recordInfo. playMessageInfo replaces a null or
     * empty list with a one-element list holding the record, while playRecordInfo and
     * startPlayRecord replace only null, so an empty list is passed on unchanged.
     */
    private var pairRecordInfos: List<RecordInfo>? = null

    fun getPairRecordInfos() = pairRecordInfos

    fun setPairRecordInfos(value: List<RecordInfo>?) {
        pairRecordInfos = value
    }

    private fun hasLocalRecordsQuery(channel: DeviceChannel): Boolean =
        channel.abilities.hasAbility("std_getLocalRecordsByAlarmMsg")

    /**
     * It starts as true, and stopPlayback sets it to false only when the player was already in the
     * "PAUSE" state. Only setSourceActive sets it back to true.
     */
    private var sourceActive = true

    fun setSourceActive(value: Boolean) {
        sourceActive = value
    }

    /** The source is active: not left paused by stopPlayback (the more menu reads it). */
    fun isSourcePlaying(): Boolean = sourceActive

    /** The page went back to live (switchToLive); a record or message played next leaves it. */
    private var liveMode = false

    val isLiveMode: Boolean
        get() = liveMode

    fun isLivePlay(): Boolean = liveMode

    /**
     * The live flag is cleared again at the start of playMessageInfo and of playRecordInfo.
     */
    fun switchToLive() {
        liveMode = true
    }

    /** The operation bar's record item: starts recording, or stops the one running (startRecord toggles). */
    fun toggleRecord() = startRecord(false)

    /**
     * While it is true, startPlayRecord returns at once without pausing, resuming or starting
     * anything.
     */
    private var interceptPlay: Boolean = false

    fun isInterceptPlay(): Boolean = interceptPlay

    fun setInterceptPlay(value: Boolean) {
        interceptPlay = value
    }

    private var sourceType: String = "CLOUD"

    fun getSourceType() = sourceType

    fun setSourceType(value: String) {
        sourceType = value
    }

    private val traceTag = TraceTag("PlaybackControllerImpl")

    fun getTraceTag() = traceTag

    private val jobMap = HashMap<String, Job>()

    /**
     * Only the sound and playingState change here; the stream itself is not started.
     */
    override fun startPlaying() {
        composePlugin.player.setSoundOn(true)
        setPlayingState(true)
    }

    override fun stopPlaying() {
        composePlugin.player.setSoundOn(false)
        setPlayingState(false)
    }

    /**
     * Plays the record linked to an alarm message. Start, current and end times come from
     * PlayTimeCalculator and are widened by the forward and backward seconds carried in the
     * message's skipUrl. Cloud records always stop and restart. Device records first try a
     * crossSeek inside the open source and return when it succeeds. streamHandler and playPort are
     * passed on only on the cloud path.
     */
    override fun playMessageInfo(
        messageInfo: UniAlarmMessageInfo,
        recordInfo: RecordInfo,
        channel: DeviceChannel,
        playTime: Long,
        streamHandler: Long,
        playPort: Long,
        pairRecordInfos: List<RecordInfo>?,
        isResetOrder: Boolean,
        isRectifyWindow: Boolean
    ) {
        LoggerProvider.messageLogger().log("playMessageInfo  isRectifyWindow:$isRectifyWindow")
        // isRectifyWindow reads back this value.
        rectifyWindow = isRectifyWindow
        liveMode = false

        super.playMessageInfo(
            messageInfo,
            recordInfo,
            channel,
            playTime,
            streamHandler,
            playPort,
            pairRecordInfos,
            isResetOrder,
            isRectifyWindow
        )
        composePlugin.playbackController.statistics.setEntrance("alarm_message")
        channel.mediaConfig
        // The check compares against the previous record and message, so it must run before those
        // fields are overwritten further down. The cover helper is reset on any change of record
        // or message, and also when the previous play was a list record.
        if (this@PlaybackControllerImpl.recordInfo != recordInfo || alarmMessage != messageInfo || !isRecordMode()){
            recordHelper.reset()
        }
        // isCloudCBP is true only when the previous play was also a message play with the same
        // recordInfoType. In that case the speed is kept, and it is passed to stopPlayback as the
        // keep-last-frame flag, the same way stopPlay passes isKeepLastFrame.
        val isCloudCBP =
            isRecordMode() && this@PlaybackControllerImpl.recordInfo?.recordInfoType == recordInfo.recordInfoType
        if (!isCloudCBP) {
            resetPlaySpeed()
        }
        setRecordMode(true)
        // A new message play clears any loading flag left over from before.
        loadingFlag = false
        this.alarmMessage = messageInfo
        this.recordInfo = recordInfo
        this.pairRecordInfos = pairRecordInfos
        // as playRecordInfo: the message's record the controller starts loading takes the play window from the live view
        postEvent(LoadEvent())

        LoggerProvider.recordLogger().log("PlaybackControllerImpl,playMessageInfo startTime:" + recordInfo.startTime + "  endTime:" + recordInfo.endTime + "  messageTime:" + messageInfo.time+" lrecordStopTime:"+messageInfo.lrecordStopTime+"  isResetOrder:"+isResetOrder )

        // When skipUrl carries no output params, the result is null and both offsets fall back to
        // 0 seconds.
        var messageExtParams =
            IotEventParser(messageInfo.skipUrl).getEventOutput(MessageExtParams::class.java)
        var forwardSeconds = messageExtParams?.forwardSeconds?:0
        var backwardSeconds = messageExtParams?.backwardSeconds?:0

        LoggerProvider.recordLogger().log("PlaybackControllerImpl,playMessageInfo isCloud:" + recordInfo.isCloud+" forwardSeconds:"+forwardSeconds+"  backwardSeconds:"+backwardSeconds+" queryRecordInfoFrom:"+recordInfo.queryRecordInfoFrom )
        if (recordInfo.isCloud) {
            composePlugin.stopPlayback(isCloudCBP)

            var startTime=PlayTimeCalculator.getStartTime(messageInfo,recordInfo,forwardSeconds)
            var currentTime = PlayTimeCalculator.getCurrentTime(recordInfo,playTime)
            var endTime=recordInfo.endTime

            // A currentTime of zero or below, or one earlier than startTime, is moved to
            // startTime. For example, startTime 1000 with currentTime 0 starts at 1000, and
            // currentTime 1500 stays 1500.
            currentTime=if(currentTime<=0 || currentTime<startTime ) startTime else currentTime
            // Playback starts inside the cover helper's callback, which supplies the two flags
            // passed on to startPlayRecord.
            recordHelper.notifyCoverState(false) { fullWindow, fullScreen ->
                var temPairRecordInfos =ArrayList<RecordInfo>()
                // Without paired records, the message's record plays alone.
                if (pairRecordInfos.isNullOrEmpty()){
                    temPairRecordInfos.add(recordInfo)
                }  else{
                    temPairRecordInfos.addAll(pairRecordInfos)
                }
                composePlugin.startPlayRecord(
                    temPairRecordInfos, currentTime, endTime, startTime, speedFactor, true,
                    fullWindow, fullScreen, streamHandler, playPort
                )
            }
        } else {
            var temPairRecordInfos =ArrayList<RecordInfo>()
            if (pairRecordInfos.isNullOrEmpty()){
                temPairRecordInfos.add(recordInfo)
            }  else{
                temPairRecordInfos.addAll(pairRecordInfos)
            }

            // Short single-file device records are played by file, and for them the time-window
            // rules below are skipped.
            var isPlayByFile=isPlayByFile(recordInfo,channel)

            LoggerProvider.recordLogger().log("PlaybackControllerImpl,isPlayByFile $isPlayByFile")

            var startTime=0L
            var currentTime=0L
            var endTime=0L
            // A time window bounded by the message is used only when the record is not played by
            // file and at least one of these holds: it has no file name, it is a device manual
            // event, the channel supports device-local playback for its feature type, the channel
            // has the local-records-by-alarm ability, the record came from that query, or
            // MessageUtils requires time playback.
            if (!isPlayByFile && (TextUtils.isEmpty(recordInfo.fileName) ||
                        RecordInfo.RecordEventType.DeviceManual.getDescription() == recordInfo.eventType.description ||
                        MediaPlayFuncSupportUtils.isRecordTypeSupportedFor(channel,RecordInfo.RecordType.DeviceLocal,toFeatureType(recordInfo)) ||
                        hasLocalRecordsQuery(channel)||
                        TextUtils.equals(recordInfo.queryRecordInfoFrom, "std_getLocalRecordsByAlarmMsg")||
                        MessageUtils.requiresTimePlayback(channel)
                        )
            ) {
                // A record returned by the alarm-message query starts at its own start time. It
                // gets no forward offset, and its end is computed with 0 backward seconds.
                if (TextUtils.equals(recordInfo.queryRecordInfoFrom, "std_getLocalRecordsByAlarmMsg")){
                    startTime=recordInfo.startTime
                    currentTime = PlayTimeCalculator.getCurrentTime(recordInfo,playTime)
                    endTime = PlayTimeCalculator.getEndTime(messageInfo.time,messageInfo.lrecordStopTime,recordInfo,0)
                    currentTime=if (currentTime<=0 || currentTime<recordInfo.startTime ) recordInfo.startTime else currentTime
                }else{
                    // Other records are widened on both sides. The start goes back by
                    // forwardSeconds and the end goes forward by backwardSeconds, around the
                    // message time and lrecordStopTime.
                    startTime=  PlayTimeCalculator.getStartTime(messageInfo,recordInfo,forwardSeconds)
                    endTime=PlayTimeCalculator.getEndTime(messageInfo.time,messageInfo.lrecordStopTime,recordInfo,backwardSeconds)

                    currentTime = PlayTimeCalculator.getCurrentTime(recordInfo,playTime)
                    currentTime=if (currentTime<=0 || currentTime<startTime ) startTime else currentTime
                }
            } else {
                // A record played by file, or one that matches none of the conditions above, keeps
                // the forward offset at its start but plays to its own end time.
                startTime=  PlayTimeCalculator.getStartTime(messageInfo,recordInfo,forwardSeconds)
                currentTime = PlayTimeCalculator.getCurrentTime(recordInfo,playTime)
                currentTime=if (currentTime<=0 || currentTime<startTime ) startTime else currentTime
                endTime=recordInfo.endTime
            }

            // When crossSeek returns true, the method ends here without stopping or restarting, so
            // the stored state above still applies to the playback that continues.
            val isCorsseSeek=  composePlugin.player.crossSeek({},currentTime,endTime)
            LoggerProvider.recordLogger().log("PlaybackControllerImpl,playMessageInfo isCorssSeek:$isCorsseSeek playTime:$playTime" )
            if (isCorsseSeek){
                return
            }
            composePlugin.stopPlayback(isCloudCBP)
            recordHelper.notifyCoverState(false)  { fullWindow,fullScreen ->
                composePlugin.startPlayRecord(
                    temPairRecordInfos, currentTime, endTime, startTime, speedFactor, true,
                    fullWindow, fullScreen
                )
            }
        }
    }

    override fun playRecordInfo(
        channel: DeviceChannel,
        record: RecordInfo,
        startTime: Long,
        dayEndTime: Long,
        apnServiceInit: (DeviceChannel) -> Unit,
        showLoading: Boolean,
        pairRecordInfos: List<RecordInfo>?
    ) {
        // Playing a list record leaves live mode.
        liveMode = false
        super.playRecordInfo(
            channel,
            record,
            startTime,
            dayEndTime,
            apnServiceInit,
            showLoading,
            pairRecordInfos
        )
        composePlugin.playbackController.statistics.setEntrance("all_record")
        LoggerProvider.recordLogger().log("PlaybackControllerImpl,playRecordInfo,startTime:$startTime,dayEndTime:$dayEndTime,recordInfo.startTime:${record.startTime},recordInfo.endTime:${record.endTime}")
        // Only whether mediaConfig is null is used. A cloud record whose channel has no
        // mediaConfig takes the device branch below.
        val uid = channel.mediaConfig
        // The previous record is captured before recordInfo is replaced, so the comparisons below
        // see the old value.
        val lastContinuousRecord = recordInfo
        // The cover helper is reset when there was no previous record, when the previous play was
        // a message play, when the two start times format to different yyyyMMdd days, or when
        // recordInfoType changes. A record on the same day and of the same type keeps the cover
        // state.
        if (lastContinuousRecord == null || isRecordMode() ||
            DateUtils.format(lastContinuousRecord.startTime, "yyyyMMdd") != DateUtils.format(record.startTime, "yyyyMMdd") ||
            lastContinuousRecord.recordInfoType != record.recordInfoType
        ) {
            recordHelper.reset()
        }
        // isRecordMode() still reports the previous mode here because setRecordMode(false) runs
        // after it. The speed is therefore reset when leaving message mode or when the record type
        // changes.
        if (isRecordMode() || lastContinuousRecord?.recordInfoType != record.recordInfoType) {
            resetPlaySpeed()
        }
        recordInfo = record
        this.pairRecordInfos = pairRecordInfos
        setRecordMode(false)
        // The cloud flag is cleared on every list play.
        cloudFlag = false
        // posted once the controller holds the record and has left message mode, which the load's observers read
        postEvent(LoadEvent())
        coverChangeListener?.onCoverShow()
        if (record.isCloud && uid != null) {
            // Any running recording is stopped, with a click report, before the source changes.
            stopRecordingIfNeeded()
            composePlugin.stopPlayback(recordHelper.keepLastFrame)
            // Cloud image records always play from 0; other cloud records play from the requested
            // startTime.
            val playTime = if (record.recordInfoType == "TYPE_CLOUD_IMAGE") 0L else startTime
            // Only a "TYPE_CLOUD" record passes true to the cover helper; other types pass false.
            recordHelper.notifyCoverState(record.recordInfoType == "TYPE_CLOUD") { fullWindow, fullScreen ->
                // Without paired records, the single record is played alone, as in playMessageInfo.
                (pairRecordInfos ?: listOf(record)).let { pairRecordInfos ->
                    composePlugin.startPlayRecord(
                        pairRecordInfos, playTime, record.endTime,
                        playSpeed = speedFactor, showLoading = fullWindow, isShowBg = fullScreen
                    )
                }
            }
        } else {
            stopRecordingIfNeeded()
            // Here currentTime holds the end bound given to startPlayRecord. It is dayEndTime when
            // the channel supports SDplayByTime for this record, and record.endTime otherwise.
            // record.endTime is also used when the chosen value is not after startTime. For
            // example, startTime 500 and dayEndTime 400 give 400 ≤ 500, so the record's end is
            // used.
            var currentTime = dayEndTime
            currentTime=if (isAbilitySupported(channel, "SDplayByTime", RecordAbilityMapper.map(record))) currentTime else record.endTime
            currentTime=if (currentTime>startTime) currentTime else record.endTime

            // The crossSeek inside the open source is tried only when the cover helper keeps the
            // last frame, and its callback stops the running download. A successful seek skips the
            // restart.
            if (recordHelper.keepLastFrame) {
                if (composePlugin.player.crossSeek({ downloadHelper.stopDownload2() }, startTime, currentTime)) {
                    return
                }
            }
            composePlugin.stopPlayback(recordHelper.keepLastFrame)
            // Hard decoding is forced off when PlayConfig is enabled; otherwise null leaves the
            // player's default.
            recordHelper.notifyCoverState(record.recordInfoType == "TYPE_CLOUD") { fullWindow, fullScreen ->
                (pairRecordInfos ?: listOf(record)).let { pairRecordInfos ->
                    composePlugin.startPlayRecord(
                        pairRecordInfos, startTime, currentTime,
                        playSpeed = speedFactor, showLoading = fullWindow, isShowBg = fullScreen,
                        isHardDecode = if (PlayConfig.isEnabled()) false else null
                    )
                }
            }
        }
    }


    /**
     * The initial value is the player's speed at construction, which works because composePlugin
     * is a constructor property and is ready before this initializer runs. startPlayRecord always
     * passes this value, so it carries over between plays until resetPlaySpeed sets it to 1.0.
     */
    private var speedFactor = composePlugin.player.getPlaySpeed()

    fun getSpeedFactor() = speedFactor

    fun setSpeedFactor(value: Float) {
        speedFactor = value
    }

    /**
     * The report is sent only for a cloud or device source. With no source, or with any other
     * source type, nothing is reported. The device model is taken from the cache and may be null.
     */
    private fun reportRecordClick(name: String, type: String?) {
        val playSource: RemoteSource? = composePlugin.player.getPlaySource()
        if (playSource != null) {
            val isCloudSource = when (playSource) {
                is LCCloudSource -> true
                is BaseDevSource -> false
                else -> null
            }
            if (isCloudSource != null) {
                val deviceModel = DeviceLitesMemoryCache.getDeviceLiteById(
                    -1L, playSource.pid, playSource.did
                )?.deviceModel

                AndroidMediaRecordClickEvent(
                    playSource.pid, playSource.did, playSource.cid.toString(), deviceModel,
                    if (isCloudSource) "calreRio" else "localRecord", name, type
                ).report()
            }
        }
    }

    /**
     * The click is reported every time, even when nothing was recording.
     */
    override fun stopRecordingIfNeeded() {
        if (isPlaying()) {
            stopRecording()
        }
        reportRecordClick("a_media_Recording", "a02")
    }


    private var rectifyWindow: Boolean = false

    fun isRectifyWindow(): Boolean = rectifyWindow

    /**
     * This reports whether the player is recording, not whether video is playing.
     */
    override fun isPlaying(): Boolean {
        return composePlugin.player.isRecording()
    }

    private fun stopRecording() {
        composePlugin.player.stopRecord()
    }

    /**
     * It returns null when the top activity is missing or is not a FragmentActivity. Every dialog,
     * toast and page opener here checks for that.
     */
    private fun getFragmentActivity(): FragmentActivity? {
        val currentActivity = ActivityStack.currentActivity()
        return when (currentActivity) {
            is FragmentActivity -> {
                currentActivity
            }

            else -> {
                null
            }
        }
    }

    /**
     * setValue delivers the event synchronously and has to be called on the main thread.
     */
    private fun postEvent(event: PlayEvent) {
        liveData.value = event
    }

    /**
     * Acts as the play/pause control for the current record. interceptPlay blocks it completely,
     * and when no source is open it only shows loading.
     */
    override fun startPlayRecord() {
        LoggerProvider.recordLogger().log("PlaybackControllerImpl,getPlaySource:" + composePlugin.player.playState)
        if (interceptPlay) {
            return
        }
        if (composePlugin.player.getPlaySource() == null) {
            composePlugin.playbackController.showLoading()
            return
        }
        // PLAYING pauses and PAUSE resumes. Any other state restarts from the start of recordInfo.
        // It does nothing when recordInfo is null; without paired records, the record plays alone.
        when (composePlugin.player.playState) {
            "PLAYING" -> {
                composePlugin.pause()
            }

            "PAUSE" -> {
                composePlugin.togglePlay()
            }

            else -> {
                recordHelper.notifyCoverState(recordInfo?.recordInfoType == "TYPE_CLOUD") { fullWindow, fullScreen ->
                    recordInfo?.let { info ->
                        val startTime = info.startTime
                        (pairRecordInfos ?: listOf(info)).let { records ->
                            composePlugin.startPlayRecord(
                                records,
                                startTime,
                                info.endTime,
                                playSpeed = speedFactor,
                                showLoading = fullWindow,
                                isShowBg = fullScreen
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The cover helper is reset only when the last frame is not kept, so a stop that keeps the
     * frame leaves the cover state for the next play.
     */
    override fun stopPlay(showLoading: Boolean, isKeepLastFrame: Boolean) {
        if (isPlaying()) {
            stopRecordingIfNeeded()
        }
        if (showLoading) {
            composePlugin.playbackController.showLoading()
        }
        composePlugin.stopPlayback(isKeepLastFrame)

        if (!isKeepLastFrame) {
            recordHelper.reset()
        }
    }

    fun seekTo(frameTime: Long) {
        composePlugin.player.seekTo(frameTime)
    }

    /**
     * getStateListeners hands out this list itself, so callers register by adding to it, and
     * setCoverPlaying invokes every entry.
     */
    private val stateListeners = arrayListOf<(Boolean) -> Unit>()

    fun getStateListeners() = stateListeners

    /**
     * A playing source is paused and the method returns. Any other state that is not paused is
     * stopped while keeping the last frame. Only a source that is already paused is marked
     * inactive for isSourcePlaying.
     */
    override fun stopPlayback() {
        if (composePlugin.player.playState != "PAUSE") {
            if (composePlugin.player.playState == "PLAYING") {
                composePlugin.pause()
                return
            }
            composePlugin.stopPlayback(true)
            return
        }
        sourceActive = false
    }

    override fun getPlayState(): String? = composePlugin.player.playState

    fun resumeSource() {
        composePlugin.player.resumePlay()
    }

    /**
     * Because this toggles, it resumes a paused player as well as pausing a playing one.
     */
    override fun pausePlayer() {
        composePlugin.togglePlay()
    }

    fun releaseWindow() {
        composePlugin.player.releaseWindow()
    }

    private var defaultCode: Int = 4012

    /**
     * Both the stored speedFactor and the applied playSpeed return to 1.0.
     */
    override fun resetPlaySpeed() {
        speedFactor = 1.0F
        applyPlaySpeed(1.0F)
    }

    /**
     * Passes onVideoSeverRange the offset from the record's start for a jump 8 units forward, with
     * startTime and endTime divided by 1000 to match currentPosition. The bounds come from the
     * open source in record mode and from recordInfo otherwise. The callback is skipped when
     * either bound is null.
     */
    fun getSeekRangeOffset(currentPosition: Long, onVideoSeverRange: (Long) -> Unit) {
        val startTime: Long?
        val endTime: Long?
        if (isRecordMode()) {
            startTime = getRemoteSource()?.startTime
        } else {
            startTime = recordInfo?.startTime
        }
        if (isRecordMode()) {
            endTime = getRemoteSource()?.endTime
        } else {
            endTime = recordInfo?.endTime
        }
        if (startTime != null && endTime != null) {
            var currentTime: Long
            // For example, with start 1000000 and end 1060000: position 1020 gives 1028 − 1000 =
            // 28. Position 1055 gives 1063 > 1060, so the result is 1060 − 3 − 1000 = 57. If the
            // record is shorter than 3, the capped case gives 0.
            currentTime = if ((currentPosition + 8L) > (endTime / 1000L)) {
                if ((endTime / 1000L) - 3L < startTime / 1000L) {
                    0L
                } else {
                    (endTime / 1000L) - 3L - (startTime / 1000L)
                }
            } else {
                currentPosition + 8L - (startTime / 1000L)
            }
            onVideoSeverRange.invoke(currentTime)
        }
    }

    /**
     * Passes onVideoSeverBackward the offset for a jump 8 units back, and nothing when the start
     * is unknown. With start 1000000, position 1020 gives 12, and position 1005 gives 997 < 1000,
     * so 0.
     */
    fun getSeekBackwardOffset(currentPosition: Long, onVideoSeverBackward: (Long) -> Unit) {
        val startTime: Long?
        if (isRecordMode()) {
            startTime = getRemoteSource()?.startTime
        } else {
            startTime = recordInfo?.startTime
        }
        if (startTime != null) {
            var currentTime = 0L
            currentTime = if (currentPosition - 8L < startTime / 1000L) {
                0L
            } else {
                currentPosition - 8L - (startTime / 1000L)
            }
            onVideoSeverBackward.invoke(currentTime)
        }
    }

    private var windowCountLimit = 102

    /**
     * Nothing is shown without a FragmentActivity. The dialog's tag is the class name, and the
     * user can dismiss it.
     */
    fun showNoRecordHelp() {
        val contexts = getFragmentActivity()
        if (contexts != null) {
            val noRecordHelpDlgFragment = NoRecordHelpDialog()
            noRecordHelpDlgFragment.isCancelable = true
            noRecordHelpDlgFragment.show(
                contexts.supportFragmentManager, NoRecordHelpDialog::class.java.name
            )
        }
    }

    /**
     * Koin resolves the helper lazily on first use, which is the crossSeek callback in
     * playRecordInfo.
     */
    val downloadHelper: DownloadHelper by inject()

    override fun getRemoteSource(): RecordRemoteSource? = composePlugin.player.getPlaySource()

    /**
     * A snapshot is taken only when storage passes and a record is set, but the click is reported
     * in every case.
     */
    override fun snapShot(isCorridor: Boolean) {
        if (checkStorageAvailable() && recordInfo != null) {
            composePlugin.player.snapshot()
        }
        reportRecordClick("a_media_screenshot", "a02")
    }

    /**
     * Free space is checked before the card being mounted, so a full card reports only the space
     * message. Each failure shows a toast when a FragmentActivity exists and returns false in
     * either case.
     */
    private fun checkStorageAvailable(): Boolean {
        if (!StorageUtil.hasEnoughSpace()) {
            getFragmentActivity()?.resources?.getString(R.string.play_module_media_play_record_sdcard_full)
                ?.let {
                    val activity = getFragmentActivity()
                    if (activity != null) {
                        activity.showToast(it)
                    }
                }
            return false
        }
        if (!StorageUtil.isSdcardMounted()) {
            getFragmentActivity()?.resources?.getString(R.string.play_module_media_play_record_no_sdcard)
                ?.let {
                    val activity = getFragmentActivity()
                    if (activity != null) {
                        activity.showToast(it)
                    }
                }
            return false
        }
        return true
    }

    /**
     * Toggles recording for the source's device and does nothing when no source is open. The
     * device action is marked before toggling. When not recording, recording starts only if
     * storage checks pass, and the "a01" click is reported either way. When recording,
     * stopRecordingIfNeeded stops it and reports "a02".
     */
    override fun startRecord(isCorridor: Boolean) {
        val cusThis = this
        val deviceid = composePlugin.player.getPlaySource()?.did
        if (deviceid != null) {
            FileManagerHolder.instance.markDeviceAction(
                deviceid,
                "",
                "L",
                System.currentTimeMillis()
            )
            if (!cusThis.isPlaying()) {
                if (cusThis.checkStorageAvailable()) {
                    cusThis.composePlugin.player.startRecord()
                }
                reportRecordClick("a_media_Recording", "a01")
                return
            }
            cusThis.stopRecordingIfNeeded()
        }
    }

    fun setVideoIndex(u: Int) {
        this.videoIndex = u
    }

    private var videoIndex = 0

    /**
     * Created on first use. It is reset when the record, message, day or type changes, and its
     * keepLastFrame decides how the play methods stop the old source.
     */
    val recordHelper: CoverHelper by lazy { CoverHelper() }

    val playbackCache: PlaybackCache by lazy { PlaybackCache() }

    /**
     * Returns true only for an unflagged channel without device-local support, with a non-empty
     * file name and lasting under 8000. For example, a record from 0 to 5000 with a file name
     * gives true, and one from 0 to 8000 gives false.
     */
    private fun isPlayByFile(recordInfo: RecordInfo, channel: DeviceChannel): Boolean {
        return !channel.status.isFlagged() && !TextUtils.isEmpty(recordInfo.fileName) && !MediaPlayFuncSupportUtils.isRecordTypeSupported(
            channel,
            RecordInfo.RecordType.DeviceLocal
        ) && (recordInfo.endTime - recordInfo.startTime) < (8 * 1000)
    }

    /**
     * Each play method posts a LoadEvent here after it has stored the new record and mode.
     */
    private val liveData = MutableLiveData<PlayEvent>()

    fun getLiveData() = liveData

    /**
     * It stays null until applyPlaySpeed runs, and until then getPlaySpeed falls back to
     * speedFactor.
     */
    private var playSpeed: Float? = null

    /**
     * It always returns true. speedFactor is left unchanged, so the next startPlayRecord goes back
     * to the stored speedFactor.
     */
    fun applyPlaySpeed(speed: Float): Boolean {
        playSpeed = speed
        composePlugin.player.setPlaySpeed(speed)
        return true
    }

    /**
     * Nothing happens for a null channel. The channel status is refreshed first. A pair started
     * outside message mode adds the channel's key to screenHelper.pipKeys, and the window mode
     * becomes 1 for a pair and 0 otherwise.
     */
    fun updatePipMode(pair: Boolean, channel: DeviceChannel?) {
        channel?.run {
            status.refresh()
            if (pair && !isRecordMode()) {
                screenHelper.pipKeys.add(this.uniqueKey)
            }
            if (pair) {
                isRecordMode()
            }
            composePlugin.playbackController.setWindowMode(if (pair) 1 else 0)
        }
    }

    fun showNoRecordNotice() {
        val activity = getFragmentActivity()
        if (activity != null) {
            // The strings are read through the activity, with an empty string if it is gone, and
            // the single button is created with a null second argument.
            activity.showMiddleCommonDialog {
                setTitle(getFragmentActivity()?.getString(R.string.common_notice).orEmpty())
                setMessage(getFragmentActivity()?.getString(R.string.no_linked_record_tip).orEmpty())
                setButtons(
                    listOf(
                        CommonDialogBtnInfo.create(
                            getFragmentActivity()?.getString(R.string.common_got_it).orEmpty(),
                            null
                        )
                    )
                )
            }
        }
    }

    fun showCoverPlaceholder() {
    }

    /**
     * Returns when no FragmentActivity is present. An empty or null url shows the loading
     * background instead of covers. Otherwise the same url is repeated once per sub-channel, so a
     * channel with 3 sub-channels gets a list of three identical entries. Nothing is shown when
     * channelProvider returns null.
     */
    override fun playUrl(url: String?, password: String?, deviceSnCode: String) {
        getFragmentActivity() ?: return
        if (url.isNullOrEmpty()) {
            composePlugin.showCoverRes(R.drawable.biz_professional_record_loading_bg)

        } else {
            composePlugin.channelProvider.invoke()?.run {
                ArrayList<String>().apply {
                    this@run.subChannels.let {
                        it.indices.forEach { _ ->
                            add(url)
                        }
                    }
                    composePlugin.showPictureCovers(
                        this@apply,
                        password.normalize()
                    )
                }

            }
        }
    }


    fun resetWinSpeed(winId: Int) {
        val center = composePlugin.playbackController.getScale(winId)
        // Only a window zoomed past 1.0 is selected and passed to setWinScale with 1.0.
        if (center > 1.0f) {
            setWinIndex(winId)
            setWinScale(winId, 1.0f)
        }
    }

    override fun onPasswordInput(winIndex: Int, password: String?, isRTSPAuthFailed: Boolean) {
    }

    /**
     * Cancelling the password dialog closes the page when a FragmentActivity is present.
     */
    override fun cancel() {
        val activity = getFragmentActivity()
        if (activity != null) {
            closePage(activity)
        }
    }

    /**
     * Runs [func] on the IO dispatcher and reports the result or failure to [callback].
     */
    private fun <T> asynch(callback: ResultCallback<T>?, func: () -> T): Job {
        // Each call creates a new MainScope, so the returned Job is the only handle for cancelling
        // the call. func runs on IO and the callback runs on the main thread. A BusinessException
        // with a global error code goes to ErrorReporter and the callback is not told.
        return MainScope().launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    func()
                }
                callback?.onSuccess(response)
            } catch (e: BusinessException) {
                if (ErrorCodeChecker.isGlobalError(e.errorCode)) {
                    ErrorReporter.handle(e.errorCode)
                } else {
                    callback?.onFailure(e)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onFailure(e)
            }
        }
    }

    /**
     * 检查录像回放故障信息
     */
    fun buildNoRecordHint(
        isCloud: Boolean,
        ifMessage: Boolean,
        channel: DeviceChannel?
    ): SpannableStringBuilder {
        // Builds a numbered checklist in which each item after the first appears only when the
        // channel supports that setting, and the numbers stay consecutive because indexCount grows
        // only when an item is added. Each title is 16dp in color c40, and each link text is c10
        // and clickable without an underline. The cloud-storage item appears only for cloud,
        // non-message records, and the record-mode item only for local, non-message records.
        var indexCount = 1
        val spannable = SpannableStringBuilder()
        var starlen: Int = 0
        var endlen: Int = 0
        spannable.append("${indexCount}、" + mil(R.string.live_no_recording_title_inspect))
        indexCount += 1

        // 14 + 2 gives 16, and the true flag makes the size density-independent.
        var span = AbsoluteSizeSpan(
            14 + 2,
            true
        )
        var span1 = ForegroundColorSpan(
            getColorValue(R.color.c40)
        )
        endlen = spannable.length
        spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        starlen = endlen
        if (!ifMessage && isCloud) {
            // && binds tighter than ||. A channel without productId needs the "storageStrategy"
            // device ability, and one with a productId needs the "cm_cloudStorageSetFlag" ability.
            if (channel?.productId.isNullOrEmpty() && channel?.hasDeviceAbility("storageStrategy") == true || !channel?.productId.isNullOrEmpty() && channel?.abilities
                    ?.hasAbility("cm_cloudStorageSetFlag") == true
            ) {

                spannable.append("\n\n" + "${indexCount}、" + mil(R.string.live_no_recording_title_inspect2) + "\n")
                span = AbsoluteSizeSpan(
                    14 + 2,
                    true
                )
                span1 = ForegroundColorSpan(
                    getColorValue(R.color.c40)
                )
                endlen = spannable.length
                spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                starlen = endlen
                spannable.append(mil(R.string.live_no_recording_title_inspect_botton))
                span = AbsoluteSizeSpan(
                    14 + 2,
                    true
                )
                span1 = ForegroundColorSpan(
                    getColorValue(R.color.c10)
                )

                val f2 = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openCloudStorageSettingsPage(channel)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(
                            getColorValue(
                                R.color.c10
                            )
                        )
                        ds.isUnderlineText = false
                    }
                }
                endlen = spannable.length
                spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                // The click span is exclusive at both ends, so it does not grow onto text appended
                // after it.
                spannable.setSpan(f2, starlen, endlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                starlen = endlen

                indexCount += 1
            }
        }
        // For channels without productId the media provider decides, with a missing deviceId sent
        // as "" and a missing channelId as "0". Channels with a productId need
        // "cm_detectionSetFlag".
        if (channel?.productId.isNullOrEmpty() && MediaProviderLocator.getProvider().supportsDetectionSetting(
                channel?.deviceId ?: "",
                (channel?.channelId ?: 0).toString()
            ) || !channel?.productId.isNullOrEmpty() && channel?.abilities
                ?.hasAbility("cm_detectionSetFlag") == true
        ) {
            // The second line names the setting to check: the detection string when there is no
            // productId, and intelligent protection otherwise.
            spannable.append(
                "\n\n" + "${indexCount}、" + mil(R.string.live_no_recording_title_inspect3) + "\n" +
                        String.format(
                            mil(R.string.live_no_recording_title_inspect3_1),
                            mil(
                                if (channel?.productId.isNullOrEmpty()) R.string.detection else R.string.device_setting_intelligent_protection
                            )
                        ) + "\n" +
                        mil(R.string.live_no_recording_title_inspect3_2) + "\n" +
                        mil(R.string.live_no_recording_title_inspect3_3) + "\n"
            )
            span = AbsoluteSizeSpan(
                14 + 2,
                true
            )
            span1 = ForegroundColorSpan(
                getColorValue(R.color.c40)
            )
            endlen = spannable.length
            spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            starlen = endlen
            spannable.append(mil(R.string.live_no_recording_title_inspect_botton))
            span = AbsoluteSizeSpan(
                14 + 2,
                true
            )
            span1 = ForegroundColorSpan(
                getColorValue(R.color.c10)
            )
            val f2 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openCommonSettingsPage(channel)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(
                        getColorValue(
                            R.color.c10
                        )
                    )
                    ds.isUnderlineText = false
                }
            }
            endlen = spannable.length
            spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable.setSpan(f2, starlen, endlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            starlen = endlen
            indexCount += 1
        }

        // This uses the same provider check as the detection item, but channels with a productId
        // need "cm_detectionSensitivitySetFlag" instead.
        if (channel?.productId.isNullOrEmpty() && MediaProviderLocator.getProvider().supportsDetectionSetting(
                channel?.deviceId ?: "",
                (channel?.channelId ?: 0).toString()
            ) || !channel?.productId.isNullOrEmpty() && channel?.abilities
                ?.hasAbility("cm_detectionSensitivitySetFlag") == true
        ) {
            spannable.append(
                "\n\n" + "${indexCount}、" + mil(R.string.live_no_recording_title_inspect4) + "\n"
            )
            span = AbsoluteSizeSpan(
                14 + 2,
                true
            )
            span1 = ForegroundColorSpan(
                getColorValue(R.color.c40)
            )
            endlen = spannable.length
            spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            starlen = endlen
            spannable.append(mil(R.string.live_no_recording_title_inspect_botton))
            span = AbsoluteSizeSpan(
                14 + 2,
                true
            )
            span1 = ForegroundColorSpan(
                getColorValue(R.color.c10)
            )
            val h1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openIntelligentSettingsPage(channel)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(getColorValue(R.color.c10))
                    ds.isUnderlineText = false
                }
            }
            endlen = spannable.length
            spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannable.setSpan(h1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            starlen = endlen

            indexCount += 1
        }

        if (!isCloud && !ifMessage) {
            // The record-mode item follows the same rule, with the provider's record-mode check or
            // the "cm_recordModeSetFlag" ability.
            if (channel?.productId.isNullOrEmpty() && MediaProviderLocator.getProvider().supportsRecordModeSetting(
                    channel?.deviceId ?: "",
                    (channel?.channelId ?: 0).toString()
                ) || !channel?.productId.isNullOrEmpty() && channel?.abilities
                    ?.hasAbility(
                        "cm_recordModeSetFlag"
                    ) == true
            ) {

                spannable.append(
                    "\n\n" + "${indexCount}、" + mil(R.string.live_no_recording_title_inspect6) + "\n"
                )
                span = AbsoluteSizeSpan(
                    14 + 2,
                    true
                )
                span1 = ForegroundColorSpan(
                    getColorValue(R.color.c40)
                )
                endlen = spannable.length
                spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                starlen = endlen
                spannable.append(mil(R.string.live_no_recording_title_inspect_botton))
                span = AbsoluteSizeSpan(
                    14 + 2,
                    true
                )
                span1 = ForegroundColorSpan(
                    getColorValue(R.color.c10)
                )
                val i2 = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openLocalStoragePage(channel)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(
                            getColorValue(
                                R.color.c10
                            )
                        )
                        ds.isUnderlineText = false
                    }
                }
                endlen = spannable.length
                spannable.setSpan(span, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                spannable.setSpan(span1, starlen, endlen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                // As the last possible item, it leaves starlen and indexCount unchanged.
                spannable.setSpan(i2, starlen, endlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        }
        return spannable
    }

    private fun mil(resId: Int): String {
        // Strings are read from the application context, so this works even without an activity.
        return ResUtils.getString(resId)
    }

    /**
     * Does nothing for a null channel or on a pad. The channel ids and an entry tag are serialized
     * into JSON and formatted into the module action. The activity may be null and is passed on as
     * it is.
     */
    private fun openCloudStorageSettingsPage(channel: DeviceChannel?) {
        val contexts = getFragmentActivity()
        channel?.let { mediaChannel ->
            if (!ScreenUtils.isPad()) {
                val mjsonObject = JsonObject();
                mjsonObject.addProperty("channelId", mediaChannel.channelId);
                mjsonObject.addProperty("deviceId", mediaChannel.deviceId);
                mjsonObject.addProperty("productId", mediaChannel.productId);
                mjsonObject.addProperty("enter_from", "liveView_cloudVideoFaq");
                val ext = Gson().toJson(mjsonObject)
                val url = "lc://common/startModule?" +
                        "moduleKey=" + "cloud-storage-cn" +
                        "&moduleName=" + "CloudStorageSetting" +
                        "&extendParam=%s"
                ActionHelper.doAction(contexts, StringFormatter.format(url, ext));
            }
        }

    }

    /**
     * A channel without productId opens the account service's common setting. Otherwise the module
     * action uses productId as the module key and productId + "-common" as the module name, with a
     * JSON ext holding the ids and page tag.
     */
    private fun openCommonSettingsPage(channel: DeviceChannel?) {
        channel?.let { mediaChannel ->
            val contexts = getFragmentActivity()
            if (!ScreenUtils.isPad()) {
                if (TextUtils.isEmpty(mediaChannel.productId)) {
                    AccountChecker.getService().openCommonSetting(
                        mediaChannel.deviceId,
                        mediaChannel.channelId.toString(),
                        ""
                    )
                } else {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("did", mediaChannel.deviceId)
                    jsonObject.addProperty("pid", mediaChannel.productId)
                    jsonObject.addProperty(
                        "pageTag",
                        "CMSettingDetail3CDA5F"
                    )
                    val ext = Gson().toJson(jsonObject)
                    var path = String.format(
                        "lc://common/startModule?mk=%s&mn=%s&ext=%s",
                        *arrayOf<Any?>(
                            mediaChannel.productId,
                            mediaChannel.productId + "-common",
                            ext
                        )
                    );
                    ActionHelper.doAction(contexts, path);
                }
            }
        }

    }
    /**
     * This follows the same split as openCommonSettingsPage. The account-service path also needs a
     * FragmentActivity and does nothing without one, and the module path uses the
     * "LocalStorageDetail" page tag.
     */
    private fun openLocalStoragePage(channel: DeviceChannel?) {
        channel?.let { mediaChannel ->
             if (!ScreenUtils.isPad()) {
                if (TextUtils.isEmpty(mediaChannel.productId)) {
                    getFragmentActivity()?.let { contexts ->
                        AccountChecker.getService().openLocalStorageSetting(
                            mediaChannel.deviceId,
                            mediaChannel.channelId.toString(),
                            mediaChannel.productId,
                            contexts
                        )
                    }
                }else{
                    val jsonObject = JsonObject();
                    jsonObject.addProperty("did", mediaChannel.deviceId);
                    jsonObject.addProperty("pid", mediaChannel.productId);
                    jsonObject.addProperty("pageTag", "LocalStorageDetail");
                    val ext = Gson().toJson(jsonObject)
                    var path = String.format(
                        "lc://common/startModule?mk=%s&mn=%s&ext=%s",
                        *arrayOf<Any?>(
                            mediaChannel.productId,
                            mediaChannel.productId + "-common",
                            ext
                        )
                    );
                    ActionHelper.doAction(getFragmentActivity(), path);

                }

             }
        }

    }

    /**
     * It does nothing on a pad, without a FragmentActivity, or for a null channel.
     */
    private fun openIntelligentSettingsPage(channel: DeviceChannel?) {
        channel?.let { mediaChannel ->
            if (!ScreenUtils.isPad()) {
                val contexts = getFragmentActivity()
                contexts?.let {
                    AccountChecker.getService().openIntelligentSetting(
                        mediaChannel.deviceId,
                        mediaChannel.channelId.toString(),
                        "",
                        contexts
                    )

                }
            }
        }
    }

    /**
     * 颜色
     */
    private fun getColorValue(resColor: Int): Int {
        val activity = getFragmentActivity()
        // Colors come from the activity's resources when one exists, and from the application
        // context otherwise.
        return activity?.resources?.getColor(resColor) ?: ResUtils.getColor(resColor)
    }

    // pro playback plugin
    /** 当前倍速（未设置过时为所选倍速） */
    fun getPlaySpeed(): Float = playSpeed ?: speedFactor

    /** 用户选定倍速：记为所选倍速（同类录像续播沿用）并作用到播放器 */
    fun setPlaySpeed(speed: Float) {
        // resetPlaySpeed undoes this on a change of type or mode, so the choice lasts only across
        // plays of the same kind.
        speedFactor = speed
        applyPlaySpeed(speed)
    }

    /** The window's layout for the channel's screen type (as setWinSpeedState: a flipped screen keeps mode 1). */
    fun switchStreamType(type: Int) = setWinSpeedState(type)

    /** The record is prepared again, changed speed or failed: a recording of it running stops (no click report). */
    fun onRecordPlayingStopped() {
        if (isPlaying()) {
            stopRecording()
        }
    }

    /** The page opened as a preview (its controls hidden). */
    private var preview = false

    fun setPreview(value: Boolean) {
        preview = value
    }

    /** The page's callback for the controller's state. */
    open class ControllerCallback

    private var controllerCallback: ControllerCallback? = null

    fun setControllerCallback(callback: ControllerCallback) {
        controllerCallback = callback
    }

    /** The marks over the window for a tapped screen side, found by the side (getRecordAt: 0 the start side, 1 the end side). */
    val dataHelper: PlaybackControllerImpl
        get() = this

    /**
     * One instance is created on first use and shared by every getRecordAt call.
     */
    private val sideMark by lazy { DoubleTapSeekPlugin() }

    /**
     * Passes the side to setClickZone and returns whatever that call returns.
     */
    fun getRecordAt(side: Int): DoubleTapSeekPlugin = sideMark.setClickZone(side)
}
