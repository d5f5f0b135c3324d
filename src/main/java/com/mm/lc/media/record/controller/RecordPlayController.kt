/*
 * Drives playback of recorded video, either cloud or device-side, through the
 * RecordPlayerPresenter held in `player`; calls that go through `player?` do nothing until it is
 * assigned. playRecordInfo is the main entry point. It stores the current record and record group,
 * decides whether the last frame may be kept, picks the cloud or device path and an end time, then
 * waits on coverHelper's cover-state callback before calling startPlayRecord. Timeline events from
 * DateSeekBar fan out through seekBarListener to listeners added and removed at runtime, and
 * findRecordInfoByTime maps a time in playRecords to its record, which seekTo then plays. The
 * lower part exposes the same state and steps under the other names the page's bus calls.
 */
package com.mm.lc.media.record.controller

import playevent.PlayEvent
import playevent.PlayStartEvent
import logging.PlayLog
import extensions.isTrueOr
import player.PlayerWindowAdapter
import app.media.DeviceChannel
import appcontext.AppContextHolder
import app.timer.ListenerHub
import encoding.RecordInfoEncoder
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.device.model.DeviceLite
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.baseplaymodule.helper.ActivityHelper
import com.mm.lc.baseplaymodule.helper.CoverHelper
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.PlayModeManager
import com.mm.lc.baseplaymodule.utils.MediaChannelUtils.hasFlagProperty
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.record.R
import com.mm.lc.media.professional.ui.dialog.NoRecordHelpDialog
import com.mm.lc.media.message.report.AndroidMediaRecordClickEvent
import com.mm.android.playmodule.liveplaybackmix.DateSeekBar
import com.mm.lc.mediadownloadmodule.helper.DownloadHelper
import com.media.lcmediauicomponent.bus_package.EventBus
import download.notice.DownloadNoticeViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import utils.ActivityStack
import toast.ToastUtils
import dateutil.DateUtils
import gesture.GestureListener
import kotlin.math.max

/**
 * 录像播放核心控制器
 * 管理录像播放会话、云/SD 卡来源以及 UI 状态同步
 */
class RecordPlayController : RecordPlayback, KoinComponent {

    /**
     * Calls made through this presenter are skipped while it is null, so it must be set before any
     * playback method has an effect.
     */
    var player: RecordPlayerPresenter? = null


    /**
     * Injected by Koin on first access; playRecordInfo's crossSeek callback calls stopDownload2 on
     * it.
     */
    val downloadHelper: DownloadHelper by inject()
    /**
     * Set through setPluginHelper; handleRecordIds writes the big window's channel number into its
     * store.
     */
    private var pluginHelper: PlayModeManager? = null
    /**
     * Created on first use; getRegistry and getCurrentType read it.
     */
    val dataHelper: ListenerHub by lazy { ListenerHub() }
    /**
     * handleRecordIds keys the stored channel number by its uniqueKey, and seekTo returns early
     * while it is null.
     */
    var mediaChannel: DeviceChannel? = null
    var dataListener: DownloadNoticeViewHolder? = null
    private var defaultMode: Int = 102
    var playerHelper: FragmentOrientationHelper? = null
    private var coverRecordChangeListener: CoverRecordChangeListener? = null
    private var playPluginListener: PlayPluginListener? = null
    private var activityHelper: ActivityHelper? = null
    /**
     * The record now in play, replaced by playRecordInfo; its previous value decides whether the
     * last frame is kept, and the skip methods measure their offsets from its startTime.
     */
    var recordInfo: RecordInfo? = null
    /**
     * findRecordInfoByTime binary-searches this list, so it must be sorted by time with
     * non-overlapping ranges.
     */
    var playRecords: List<RecordInfo> ? = null
    private var requestCode = 4012
    /**
     * At construction `player` is still null, so this starts at 1.0f; setSpeed keeps it in step
     * afterwards, and each startPlayRecord call passes it on.
     */
    var playSpeed: Float = player?.player?.playSpeed ?: 1.0f
    /**
     * Written by togglePlayPause and by setPlayEnabled/setPlaying.
     */
    var keepPlaying = true

    var playSourceTag = ""

    /**
     * The group handed to startPlayRecord; while it is null, the start paths in playOrResume and
     * playRecordInfo begin nothing new.
     */
    var multiRecords: List<RecordInfo>? = null

    /**
     * Renames the generated getter so it does not clash on the JVM with the explicit getEventBus()
     * further down.
     */
    @get:JvmName("eventBusValue")
    var eventBus: EventBus? = null

    /**
     * Read fresh from the player on each access, so it follows whatever source the presenter
     * currently holds.
     */
    val remoteSource: RecordRemoteSource?
    get() = player?.player?.getRecordSource()


    /**
     * Seconds into the current record; playOrResume adds startOffset * 1000 to the start, so an
     * offset of 5 on a record starting at T plays from T + 5000 ms.
     */
    var startOffset = 0

    /**
     * Holds the keepLastFrame flag, and its notifyCoverState callback supplies the loading and
     * response flags for every fresh start.
     */
    val coverHelper: CoverHelper by lazy { CoverHelper() }

    /**
     * activityHelper is built only when the top activity is a FragmentActivity; otherwise it stays
     * null.
     */
    init {
        (ActivityStack.getTopActivity() as? FragmentActivity)?.let { activity ->
            activityHelper = ActivityHelper(activity)
        }
    }

    /**
     * Dispatch follows registration order; the add and remove methods keep each listener in here
     * at most once.
     */
    private val seekBarListeners = ArrayList<DateSeekBar.SeekBarListener>()

    /**
     * 将时间轴事件分发给所有已注册的监听器
     */
    val seekBarListener = object : DateSeekBar.SeekBarListener {
        // Each callback iterates the ArrayList directly, so a listener must not add or remove
        // listeners while being called, or the iterator throws ConcurrentModificationException.
        override fun onDown(seekBar: DateSeekBar, xPosition: Float, yPosition: Float) {
            for (listener in seekBarListeners) {
                listener?.onDown(seekBar, xPosition, yPosition)
            }
        }

        override fun onProgress(seekBar: DateSeekBar, curMillSeconds: Long, isChanged: Boolean) {
            for (listener in seekBarListeners) {
                listener?.onProgress(seekBar, curMillSeconds, isChanged)
            }
        }

        override fun onScale(seekBar: DateSeekBar, curScale: Float) {
            for (listener in seekBarListeners) {
                listener?.onScale(seekBar, curScale)
            }
        }

        override fun onRelease(seekBar: DateSeekBar, isChanged: Boolean) {
            for (listener in seekBarListeners) {
                listener?.onRelease(seekBar, isChanged)
            }
        }

        override fun onMove(seekBar: DateSeekBar, curMillSeconds: Long, xPosition: Float, yPosition: Float, isChanged: Boolean) {
            for (listener in seekBarListeners) {
                listener?.onMove(seekBar, curMillSeconds, xPosition, yPosition, isChanged)
            }
        }

        override fun onWindowChange(seekBar: DateSeekBar, isFromCancel: Boolean, isCanCelByUser: Boolean, curSeconds: Long, winIndex: Int, isChanged: Boolean) {
            for (listener in seekBarListeners) {
                listener?.onWindowChange(seekBar, isFromCancel, isCanCelByUser, curSeconds, winIndex, isChanged)
            }
        }

        override fun onStart(seekBar: DateSeekBar) {
            for (listener in seekBarListeners) {
                listener?.onStart(seekBar)
            }
        }

        override fun onSeekTo(seekBar: DateSeekBar, curSeconds: Long, winIndex: Int, isChanged: Boolean) {
            for (listener in seekBarListeners) {
                listener?.onSeekTo(seekBar, curSeconds, winIndex, isChanged)
            }
        }

        override fun onStop(seekBar: DateSeekBar) {
            for (listener in seekBarListeners) {
                listener?.onStop(seekBar)
            }
        }
    }

    /**
     * LiveData.setValue must run on the main thread, so playRecordInfo, which posts here, must be
     * called there too.
     */
    val playEvents = MutableLiveData<PlayEvent>()

    private fun postEvent(event: PlayEvent) {
        playEvents.value = event
    }

    /**
    * 根据时间戳(以毫秒为单位)获取匹配的录像信息
    */
    fun findRecordInfoByTime(millSeconds: Long): RecordInfo? {
        // The search runs on a local copy of the reference, so reassigning playRecords mid-search
        // does not change the list being searched.
        val records = playRecords
        if (records != null) {
            PlayLog.logger.info("RecordPlayController,getRecordInfoByPlayTime,millSeconds:" + millSeconds)
            //录像列表都是按时间逐渐靠后，所以使用折半查找算法
            var startIndex: Int = 0
            var endIndex: Int = records.size - 1
            // Bounds are inclusive; with ranges [0,100], [200,300], [400,500], 250 hits index 1 at
            // once, while 150 narrows to index 0, then moves start past end and returns null, so
            // times in gaps find no record.
            while (startIndex <= endIndex) {
                // Computing the middle from the difference keeps start + end from overflowing Int.
                val midIndex = (endIndex - startIndex) / 2 + startIndex
                PlayLog.logger.info("RecordPlayController,getRecordInfoByPlayTime,midIndex:" + midIndex)
                if (millSeconds >= records[midIndex].startTime && millSeconds <= records[midIndex].endTime) {
                    return records[midIndex]
                } else {
                    if (millSeconds < records[midIndex].startTime) {
                        endIndex = midIndex - 1
                    } else if (millSeconds > records[midIndex].endTime) {
                        startIndex = midIndex + 1
                    }
                }
            }
        }
        PlayLog.logger.info("RecordPlayController,getRecordInfoByPlayTime,null");
        return null
    }


    fun  registerCallbacks() {
        // Window swaps from the playback controller are routed to handleRecordIds.
        player?.playbackController?.onSwapListener = ::handleRecordIds
        player?.playbackController?.hasRedirection(true)
    }

    /** 暂停录像播放
     *
     */
    fun pausePlayback( ) {
        player?.player?.setSoundOn(true)
    }

    /** 继续录像播放
     *
     */
    fun resumePlayback( ) {
        player?.player?.setSoundOn(false)
    }

    /** 是否正在录像
     *
     */
    fun isPlaying( ): Boolean {
        return player?.player?.isReady() == true
    }

    fun togglePlayPause( ) {
        if(player?.player?.sdkVersion == "PAUSE") {
            keepPlaying = false
            player?.togglePlay()
        }
        else if( player?.player?.sdkVersion == "PLAYING"){
            player?.onPlayButtonClick()
        }
        else {
            player?.stopPlayback(true)
        }
    }

    /** 播放 或继续播放
     *
     */
    fun playOrResume() {
        // Branches on the state string the player reports in sdkVersion: PLAYING and PAUSE are
        // handed to the presenter, and any other state falls back to a full start.
        PlayLog.logger.info("RecordPlayController,getPlaySource:" + player?.player?.sdkVersion)
        if(player?.player?.sdkVersion == "PLAYING")
            player?.onPlayButtonClick()
        else if(player?.player?.sdkVersion == "PAUSE") {
            player?.togglePlay()
        }else{
            // The fresh start plays the group from the record start plus startOffset up to the
            // listener's playEndTime, or the record's own end when no listener is set.
            coverHelper.notifyCoverState(recordInfo?.recordInfoType == "TYPE_CLOUD"){ loadingShow, rspShow ->
                recordInfo?.let { info ->
                    val startTime = info.startTime + startOffset * 1000
                    multiRecords?.let { records ->
                        player?.let { player ->
                            player.startPlayRecord(records, startTime, (playPluginListener?.playEndTime ?: info.endTime), playSpeed = playSpeed, loadingShow = loadingShow, rspShow = rspShow)
                        }
                    }
                }
            }
        }
    }

    fun setCoverRecordChangeListener(coverRecordChangeListener: CoverRecordChangeListener) {
        this.coverRecordChangeListener = coverRecordChangeListener
    }

    fun setPlayPluginListener(playPluginListener: PlayPluginListener) {
        this.playPluginListener = playPluginListener
    }

    fun setPluginHelper(helper: PlayModeManager) {
        pluginHelper = helper
    }




    /**
     * 播放录像
     */
    override fun playRecordInfo(mediaChannel: DeviceChannel, recordInfo: RecordInfo, startTime: Long, dayEndTime: Long, showLoading: Boolean, multiRecords: List<RecordInfo>?) {
        PlayLog.logger.info("RecordPlayController,playRecordInfo,startTime:$startTime,dayEndTime:$dayEndTime,showLoading:$showLoading,recordInfo.startTime:${recordInfo.startTime}")
        // Posted first, so observers hear of the start even when the cloud or crossSeek path
        // returns early.
        postEvent(PlayStartEvent())
        val config = mediaChannel.getMediaConfig()
        var currentEndTime: Long

        // The previous record is read before being replaced; keeping the last frame is turned off
        // for the first record, for a new calendar day (yyyyMMdd of the start times, so 23:59 then
        // 00:01 counts as new), or for a different record type.
        val previous = this.recordInfo
        if (previous == null || DateUtils.formatDate(previous.startTime, "yyyyMMdd") != DateUtils.formatDate(
                recordInfo.startTime, "yyyyMMdd"
            ) || previous.recordInfoType != recordInfo.recordInfoType
        ) {
            coverHelper.disableKeepLastFrame()
        }
        // A null previous record also differs from the new type, so the first call resets the
        // player's speed to 1.0.
        if (previous?.recordInfoType != recordInfo.recordInfoType) {
            player?.player?.setPlaySpeed(1.0f)
        }
        this.recordInfo = recordInfo
        this.multiRecords = multiRecords
        // Cloud records take this path only when the channel has a media config; otherwise they
        // fall through to the device path.
        if (recordInfo.isCloud && config != null) {
            player?.stopPlayback(coverHelper.keepLastFrame)
            // Cloud image records always start at 0 instead of the requested time, and cloud
            // playback ends at the record's own end, ignoring dayEndTime.
            val realStartTime = if(recordInfo.recordInfoType == "TYPE_CLOUD_IMAGE") 0L else startTime

             coverHelper.notifyCoverState(recordInfo.recordInfoType == "TYPE_CLOUD") { loadingShow, rspShow ->
                 if(multiRecords != null){
                     player?.let { player ->
                         player.startPlayRecord(multiRecords, realStartTime, recordInfo.endTime, playSpeed = playSpeed, loadingShow = loadingShow, rspShow = rspShow)
                     }
                 }
            }
            return
        }

        // Playback stops at the record's end, unless the channel carries the SDplayByTime flag for
        // this encoded record or the type is TYPE_PACKAGE_DUTY, in which case it runs to
        // dayEndTime.
        currentEndTime = if (!hasFlagProperty(
                mediaChannel,
                "SDplayByTime",
                RecordInfoEncoder.encode(recordInfo)
            ) && recordInfo.recordInfoType != "TYPE_PACKAGE_DUTY"
        ) {
            recordInfo.endTime
        } else {
            dayEndTime
        }
        // An end at or before the start falls back to the record's end, so start 1000 with
        // dayEndTime 900 plays to recordInfo.endTime.
        if (currentEndTime <= startTime) {
            currentEndTime = recordInfo.endTime
        }
        // crossSeek is tried only while keepLastFrame is set, because && short-circuits; if its
        // result passes isTrueOr(), playback continues in the current session with downloads
        // stopped, and nothing restarts.
        if (coverHelper.keepLastFrame && player
                ?.player
                ?.crossSeek({
                    downloadHelper.stopDownload2()
                }, startTime, currentEndTime).isTrueOr()) {
            return
        }
        PlayLog.logger.info("RecordPlayController,playRecordInfo,corssSeek is false")
        // Otherwise the current session stops, keeping the last frame as the flag says, and
        // playback restarts from startTime once the cover state is known.
        player?.stopPlayback(coverHelper.keepLastFrame)
        coverHelper.notifyCoverState(recordInfo.recordInfoType == "TYPE_CLOUD") { loadingShow, rspShow ->
            if(multiRecords != null){
                player?.let { player ->
                    player.startPlayRecord(multiRecords, startTime, currentEndTime, playSpeed = playSpeed, loadingShow = loadingShow, rspShow = rspShow)
                }
            }
        }
    }


    fun addDateSeekBarChangeListener(listener: DateSeekBar.SeekBarListener) {
        // The contains check keeps duplicates out; the lookup is linear in the number of
        // listeners.
        if (!seekBarListeners.contains(listener)) {
            seekBarListeners.add(listener)
        }
    }

    override fun setSpeed(playSpeed: Float, isToast: Boolean, speedString: String) {
        // The toast compares against the player's speed before it changes; with no player the
        // comparison is against null, so the toast still shows.
        if (isToast && playSpeed != player?.player?.playSpeed) {
            ToastUtils.show(
                AppContextHolder.getString(R.string.play_message_speed_play_suc_toast, speedString)
            )
        }
        player?.player?.setPlaySpeed(playSpeed)
        // The field is updated even with no player, so the next start uses the new speed.
        this.playSpeed = playSpeed
    }


    /**
     * 播放画面质量设置
     */
    fun setQuality(mQua: Int) {
        player?.playbackController?.setQuality(mQua)
    }


    /**
     * 截图
     */
    fun takeScreenshot(fragment: LCSTDPlayFragment){
        player?.player?.start()
        reportRecordClick("a_media_screenshot", "a02")
    }

    fun  onPlayClick(fragment: LCSTDPlayFragment){
        if(!isPlaying()) {
            player?.player?.pause()
            reportRecordClick("a_media_Recording", "a01")
        } else
           stopRecording()

    }

    fun setPlayMode(mode: Int) {
        player?.playbackController?.setFishEyeMode(mode)
    }

    fun setPlayerListener(listener: PlayerWindowAdapter) {
        player?.addFrameObserver(listener)
    }
    fun setPlayerEventListener(listener:GestureListener) {
        player?.addScaleObserver(listener)
    }
    /**
     * 停止录像并停止播放
     */
    fun stopPlayback(isKeepLastFrame: Boolean = true){
        // Any recording is ended before the player stops; by default the last frame stays on
        // screen.
        stopRecording()
        player?.stopPlayback(isKeepLastFrame)
    }

    /**
     * 停止录像
     */
    fun stopRecording(){
        // Stops and reports the click only when isPlaying() is true, so repeated calls report
        // once.
        if(isPlaying()) {
            player?.player?.stop()
            reportRecordClick("a_media_Recording", "a02")
        }
    }

    /**
     * 窗口交换后，记录当前通道对应的大窗口编号
     */
    private fun handleRecordIds(smallId: List<Number>, bigId: List<Number>){
        // Only the first entry of bigId is stored, keyed by the channel's uniqueKey.
        if(!bigId.isEmpty()){
            pluginHelper?.store?.setChannelNum(mediaChannel?.uniqueKey ?: "", bigId[0].toInt())
        }
    }

    fun removeDateSeekBarChangeListener(listener: DateSeekBar.SeekBarListener) {
        if (seekBarListeners.contains(listener)) {
            seekBarListeners.remove(listener)
        }
    }

    /**
     * 上报录像事件
     */
    private fun reportRecordClick(type: String, attribute: String) {
        // Only cloud (LCCloudSource) and device (BaseDevSource) sources are reported; any other
        // source, or none, sends nothing.
        val bizSource = player?.player?.getRecordSource()
        if (bizSource != null) {
            var isCloud: Boolean? = null
             if (bizSource is LCCloudSource) {
                isCloud = true
            } else if (bizSource is BaseDevSource) {
                isCloud = false
            }
             if (isCloud != null) {
                 val deviceLite: DeviceLite? =
                    DeviceLitesMemoryCache.getDeviceLiteById(-1L, bizSource.pid, bizSource.did)
                // The report still goes out when the device is not in the memory cache, with a
                // null model.
                val deviceModel: String? = deviceLite?.deviceModel
                AndroidMediaRecordClickEvent(
                    bizSource.pid,
                    bizSource.did,
                    bizSource.cid.toString(),
                    deviceModel,
                    if (isCloud) "calreRio" else "localRecord",
                    type,
                    attribute
                ).report()
            }
        }
    }

    fun release() {
        player?.player?.resume()
    }
    /**
     * playEndTime bounds playOrResume's fresh start, and activity hosts the no-record help dialog.
     */
    interface PlayPluginListener {
        val playEndTime: Long
        val activity: FragmentActivity?
    }
    /**
     * 显示无录像帮助对话框
     */
    fun showNoRecordHelpDialog() {
        // No dialog shows without a listener or activity; the tag is the dialog's class name.
        playPluginListener?.activity?.let { activity ->
            NoRecordHelpDialog().apply {
                isCancelable = true
            }.show(activity.supportFragmentManager, NoRecordHelpDialog::class.java.name)
        }
    }

    /**
     * 快退
     */
    fun skipBackward(currentPlayTime: Long, action: (offset: Long) -> Unit) {
        // Times are in seconds and the offset is measured from the record start, clamped at 0;
        // with a start of 1000 s, time 1005 gives max(997, 1000) - 1000 = 0, and 1020 gives 12.
        recordInfo?.let { info ->
            action(max(currentPlayTime - 8, info.startTime.div(1000)) - info.startTime.div(1000))
        }
    }

    /**
     * 快进，越过录像结尾时停在结束前 3 秒
     */
    fun skipForward(currentPlayTime: Long, action: (offset: Long) -> Unit) {
        recordInfo?.let { info ->
            PlayLog.logger.debug("doPlayNext8 --- currentPlayTime ---- " + currentPlayTime)
            // With a record from 1000 s to 1060 s, time 1050 targets 1058 and gives 58; time 1055
            // overshoots, so the offset is 1057 - 1000 = 57; a record shorter than 3 s gives 0.
            val targetTime = currentPlayTime + 8
            val offset = if (targetTime > info.endTime / 1000) {
                if (info.endTime / 1000 - 3 < info.startTime / 1000) {
                    0L
                } else {
                    info.endTime / 1000 - 3 - info.startTime / 1000
                }
            } else {
                targetTime - info.startTime / 1000
            }
            action(offset)
        }
    }

    companion object {
        private var loggingEnabled: Boolean = true
    }

    // record tab presenter
    /** The page's registry: who says the kind of records shown (the record tabs), and the device's events. */
    fun getRegistry(): ListenerHub = dataHelper

    /** The kind of records the page shows. */
    fun getCurrentType(): String = dataHelper.getTypeHost().getType()

    // The same state and steps under the names the record page's bus calls them by.
    @JvmName("recordInfoOf")
    fun getRecordInfo(): RecordInfo? = recordInfo

    /**
     * Returns the same record as getRecordInfo().
     */
    fun getCurrentRecord(): RecordInfo? = recordInfo

    /** The type of the record in play. */
    val playType: String?
        get() = recordInfo?.recordInfoType

    /**
     * The JvmName avoids a JVM clash with the property's own accessor for multiRecords.
     */
    @JvmName("multiRecordsOf")
    fun getMultiRecords(): List<RecordInfo>? = multiRecords

    @JvmName("multiRecordsSet")
    fun setMultiRecords(records: List<RecordInfo>?) {
        multiRecords = records
    }

    /** The records played together: those a download or clip takes. */
    fun getSelectedRecords(): List<RecordInfo>? = multiRecords

    /** The day's records the page plays from. */
    val recordList: List<RecordInfo>?
        get() = playRecords

    /**
     * Named apart so it does not clash with the recordList property's generated getter.
     */
    @JvmName("recordListOf")
    fun getRecordList(): List<RecordInfo>? = playRecords

    /** The notice that a download started, as the bus reads it. */
    val downloadTip: DownloadNoticeViewHolder?
        get() = dataListener

    /** The records played together, as the bus picks them for the time shown. */
    fun setPlayRecord(records: List<RecordInfo>?) = setMultiRecords(records)

    /** Whether play goes on, as the bus stops it while another kind of records loads. */
    fun setPlayEnabled(enabled: Boolean) {
        // Writes the same flag that togglePlayPause clears.
        keepPlaying = enabled
    }

    /**
     * Renamed so it does not clash with the playSpeed property's getter.
     */
    @JvmName("playSpeedOf")
    fun getPlaySpeed(): Float = playSpeed

    /**
     * Renamed so it does not clash with the player property's getter.
     */
    @JvmName("playerOf")
    fun getPlayer(): RecordPlayerPresenter? = player

    fun snapshot(fragment: LCSTDPlayFragment) = takeScreenshot(fragment)

    /** The page's business bus, whose mode the fish-eye records play in. */
    fun getEventBus(): EventBus? = eventBus

    /** The time line as the bus's time picker seeks it: the record at the picked time plays from there. */
    val timeline: RecordPlayController get() = this

    /**
     * Both names return this controller, so the bus reaches its methods directly.
     */
    val seekListener: RecordPlayController get() = this

    /**
     * java.util.Calendar months are zero-based and the time is taken in the default time zone;
     * milliseconds are zeroed.
     */
    fun seekTo(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) {
        val time = java.util.Calendar.getInstance().apply {
            set(year, month, day, hour, minute, second)
            set(java.util.Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Returns quietly when no record covers the time or no channel is set.
        val record = findRecordInfoByTime(time) ?: return
        val channel = mediaChannel ?: return
        // Plays from the picked time to the record's end, using the record alone when no group is
        // set.
        playRecordInfo(channel, record, time, record.endTime, true, multiRecords ?: listOf(record))
    }

    /** The records of each download task, by its download id (cleared as the bus asks the server again). */
    val dataHolder: RecordPlayController get() = this

    val recordCache = HashMap<String, List<RecordInfo>>()

    /** The player's plugin state, reset when no record lies under the time line. */
    fun getPluginHelper(): RecordPlayController = this

    /**
     * Hands the reset to the presenter and does nothing while it is null.
     */
    fun reset() {
        player?.resetPluginState()
    }

    /** The bus stops the day's playback as getPlayControl().getPlayer().stop(). */
    fun getPlayControl(): PlaybackStop = PlaybackStop()

    /**
     * Inner, so it can call the outer stopPlayback; getPlayer returns itself, so
     * getPlayControl().getPlayer().stop() ends in stopPlayback(true), and each call creates a new
     * stateless instance.
     */
    inner class PlaybackStop {
        fun getPlayer(): PlaybackStop = this

        fun stop() = stopPlayback()
    }

    /** Whether play goes on (the bus stops it while another day's records load). */
    fun setPlaying(playing: Boolean) = setPlayEnabled(playing)

    /**
     * Same as onPlayClick.
     */
    fun record(fragment: LCSTDPlayFragment) = onPlayClick(fragment)
}
