/*
 * Plays a list of saved cloud recordings one at a time inside a host fragment, connecting a
 * PlayerController to the portrait, landscape, progress and menu controllers held by
 * PlaybackViewController. The host first calls initPlugin with the id to open. onViewCreated asks
 * the presenter for the list, and onCollectRecordListLoaded picks the matching entry and hands it
 * to playCollectRecord, which builds a CalreRioInfoEx, starts playback through startCloudPlay and
 * playSourceStatic, and refreshes buttons and layout. Player callbacks arrive through
 * PlayerEventAdapter and update progress, sound and password dialogs, while gestures and
 * progress-bar drags end in seekTo, which restarts playback from a new time. The fields
 * recordInfo, mediaChannel, collectType and currentIndex describe the current entry and are read
 * by most handlers, and a viewing report is sent on restart, failure, finish and destroy whenever
 * progress callbacks were counted since the last one.
 */
package com.mm.lc.media.recordplay.plugin

import media.MediaChannel
import player.PlayerController

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import app.base.plugin.BaseFragmentPlugin
import cache.MediaChannelCache
import callback.RecordInfoSource
import callback.RecordPlayControl
import channel.findMediaChannel
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.PackageFrame
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.helper.ActivityHelper
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.NetworkCheckCallback
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.baseplaymodule.utils.PlayDialogs
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.RecordInfoUtils
import com.mm.lc.baseplaymodule.utils.isCloudStorageDevice
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.RecordLogger
import com.mm.lc.media.recordplay.dialog.HorizontalSpeedDialog
import com.mm.lc.media.recordplay.dialog.SpeedPopupWindow
import com.mm.lc.media.recordplay.entity.CalreRioInfoEx
import com.mm.lc.media.recordplay.entity.CollectRecordInfo
import com.mm.lc.media.recordplay.enums.CollectType
import com.mm.lc.media.recordplay.presenter.CloudSpaceRecordPresenter
import com.mm.lc.media.recordplay.report.CloudRecordingLookReport
import utils.ActivityStack
import toast.ToastUtils
import view.CloudSpaceRecordView
import ui.DensityUtils
import event.BasePlayerEventListener
import listener.WindowEventCallback
import playback.PlaybackGestureHandler
import playback.RecordPlayerPresenter
import popup.RecordInfoPopup
import prefs.PreferencesHelper
import progressbar.ProgressBarView
import res.ResourceUtils
import security.SecretKeyProvider
import dialog.CommonDialogs
import support.RecordPlayUtils
import uikit.ContextToasts
import ui.ViewUtils
import utils.TimeUtils

import java.util.Date
import java.util.Observer

import org.json.JSONObject

/**
 * @Desc 云存
 */
class CalreRioPlayFragment(
    fragment: Fragment,
    val flipScreenHelper: FragmentOrientationHelper
) : BaseFragmentPlugin<CloudSpaceRecordView, CloudSpaceRecordPresenter>(fragment, flipScreenHelper),
    PlayView, CloudSpaceRecordView {

    /**
     * Shared by every instance of this class in the process, so the mobile-network toast in
     * playSourceStatic is shown once and stays off after the flag flips to false.
     */
    companion object {
        var isFirstMobileTip = true
    }

    /**
     * The landscape speed picker; kept so a second open dismisses the previous dialog and
     * onDestroy can close it.
     */
    private var speedDialog: HorizontalSpeedDialog? = null
    /**
     * Drag target in seconds from the record start; seeded from the progress bar in
     * onProgressDragStart, grown by getSeekToProgress on each drag step, and reset to 0 after
     * onProgressDragEnd seeks.
     */
    private var seekToProgress = 0F
    /**
     * True when the current record's extendType is "1"; updateFullscreenState then locks rotation
     * and turns on panorama, regardless of the device's real orientation.
     */
    private var isLandscape = false
    /**
     * Set per record in playCollectRecord; passed to onPlaying and the layout code, and when true
     * updateFullscreenState leaves rotation untouched.
     */
    private var isCloudDevice = false
    /**
     * Seconds from the record start to the last known position; the replay button seeks to it, and
     * failure, finish and reset set it back to 0.
     */
    private var progressOffset = 0
    /**
     * Time in ms of the last accepted isThrottled call; it starts at 0, so the first call passes.
     */
    private var lastClickTime: Long = 0
    /**
     * Result of RecordPlayUtils.getWindowMode for the current record; reapplied on each record
     * change and on configuration changes.
     */
    private var windowMode: Int = 0
    /**
     * Tells a pause the user asked for (true) from one made by onPause (false); onResume resumes
     * only in the second case.
     */
    private var isUserPaused = false
    /**
     * Set from each play error code, true only for 4011 or 19007; used as the TCM flag when there
     * is no channel, and in setPassword to decide whether authPassword is also set.
     */
    private var audioEnabled = false
    /**
     * Desired sound state; loaded from preferences when the list arrives, applied in onPlayBegin,
     * and changed only when the player accepts openSound or closeSound.
     */
    private var playWithSound = false
    /**
     * Number of progress callbacks since the last report; reportLookEvent skips when it is 0 and
     * sends it as the duration.
     */
    private var playCount = 0
    /**
     * Set when the player reaches the end and cleared on reset; the report sends it as "1" or "0".
     */
    private var isPlayOver = false
    /**
     * Channel found in the cache for the current record; may be null, in which case record fields
     * serve as fallbacks.
     */
    private var mediaChannel: MediaChannel? = null
    /**
     * The record being played; null until a list entry is chosen, which turns seeks, progress
     * updates and the info popup into no-ops.
     */
    private var recordInfo: CalreRioInfoEx? = null
    /**
     * Position of the current record in collectList; the previous and next buttons move it and
     * restore it when the move would leave the list.
     */
    private var currentIndex = 0
    /**
     * Full list from the presenter; null until onCollectRecordListLoaded runs.
     */
    private var collectList: List<CollectRecordInfo>? = null
    private var speedPopup: SpeedPopupWindow? = null
    private var infoPopup: RecordInfoPopup? = null

    /**
     * Posted with a 500 ms delay after a single tap in portrait; a zoom gesture within that delay
     * removes it before it runs.
     */
    private var playToggleTask: Runnable = Runnable { togglePlayPause() }

    /**
     * Main-looper handler, so the delayed toggle runs on the UI thread.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Built during construction and must be declared before recordPlayerPresenter, which receives
     * it.
     */
    private val pluginHelper = PlaybackViewController(this, flipScreenHelper)

    /**
     * Code used when the encryption input button is tapped before any error was stored;
     * onPlayFailed and onPlayStopped overwrite it.
     */
    private var lastErrorCode = 4012

    //播放速度
    private var playSpeed: Float? = 1.0f

    /**
     * Reported as the play result: "success" once playback begins, "fail" after an error, empty
     * before either.
     */
    private var playResult = ""

    /**
     * Created on first access, normally in createBottomView when the player view is added; being
     * lazy lets it read recordPlayerPresenter, which is declared further down. requireActivity
     * throws if the host fragment is not attached at that moment.
     */
    private val player: PlayerController by lazy {
        val activity = fragment.requireActivity()
        val controller = PlayerController(activity)
        controller.setPlayerEventListener(PlayerEventAdapter())
        controller.setGestureListener(recordPlayerPresenter.getGestureListener())
        controller.setStretchEnabled(true)
        controller
    }

    /**
     * Routes taps, drags and zoom from the player surface to this class; declared before
     * recordPlayerPresenter because property initializers run top to bottom and the presenter
     * receives it.
     */
    private val playbackGestureHandler = PlaybackGestureHandler(
        { onWindowSelected() },
        { onProgressDragStart(it) },
        { onProgressDragEnd(it) },
        { winId, dx, dy -> onProgressDrag(winId, dx, dy) },
        { winId, scale -> onZoomChanged(winId, scale) }
    )

    /**
     * Central collaborator for window state, sharing, downloads and error handling; it gets this
     * class's record data and play controls through the inner adapters passed here.
     */
    private val recordPlayerPresenter: RecordPlayerPresenter = RecordPlayerPresenter(
        getHostFragment(),
        playbackGestureHandler,
        RecordInfoProvider(),
        PlayControlCallback(),
        WindowEventListener(),
        pluginHelper,
        flipScreenHelper
    )

    /**
     * Collect type of the current record, copied in buildCalreRioInfo; it selects progress
     * mapping, key saving, the cloud-device flag, the business type and the delete type.
     */
    private var collectType = ""
    /**
     * Id of the record to open first; null if the argument is missing.
     */
    private var collectIdArg: Long? = 0

    /**
     * Lazy so a single listener instance serves both the portrait and the landscape progress bar.
     */
    private val progressListener by lazy { ProgressBarListener() }

    /**
     * Bound to the top activity of ActivityStack the first time a network check runs.
     */
    private val networkHelper by lazy { ActivityHelper(ActivityStack.last()) }

    override fun initPlugin(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initPlugin(savedInstanceState, arguments)
        // The argument is read as a string; toLong throws NumberFormatException if it is not a
        // number.
        collectIdArg = getPluginArguments()?.getString("RECORD_COLLECT_PLAY_ID")?.toLong()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Portrait shows move-to-privacy while landscape hides it and the lock button; both start
        // with speed text 1 to match the default playSpeed.
        pluginHelper.getMenuController()?.apply {
            setShareVisible(true)
            setDownloadVisible(true)
            setDeleteVisible(true)
            setMovePrivacyVisible(true)
            setSpeedText(1F)
        }
        pluginHelper.getLandscapeController()?.apply {
            setShareVisible(true)
            setDownloadVisible(true)
            setDeleteVisible(true)
            setMovePrivacyVisible(false)
            setLockVisible(false)
            setSpeedText(1F)
        }
        // Runs after the visibility flags and before the list request, so the controllers exist
        // when the list callback uses them.
        pluginHelper.initControllers()
        // A missing argument becomes the text "null" through Kotlin's toString on a nullable
        // value, and the presenter receives that text.
        val recordIds = getPluginArguments()?.getString("RECORD_COLLECT_PLAY_LIST").toString()
        // The result comes back in onCollectRecordListLoaded.
        presenter?.loadCollectRecords(recordIds)
    }

    /**
     * Sends one viewing report for the span since the last report, taking product, device and
     * channel from the channel first and the record next, with empty text or channel 0 when both
     * are missing.
     */
    private fun reportLookEvent() {
        if (playCount == 0) {
            return
        }
        CloudRecordingLookReport()
            .setEventId("a_CloudRecordingLook")
            .setPid(mediaChannel?.getProductId() ?: recordInfo?.productId ?: "")
            .setDid(mediaChannel?.getDeviceId() ?: recordInfo?.deviceSnCode ?: "")
            .setCid((mediaChannel?.getChannelIndex() ?: recordInfo?.channelIndex ?: 0).toString())
            .setResult(playResult)
            .setDuration(playCount)
            .setIsPlayOver(if (isPlayOver) "1" else "0")//0：默认值停止播放。1： 播放到录像最后一帧停止
            .setVideoDuratin(getDurationSeconds().toInt())
            .setTimestamp(System.currentTimeMillis())
            .setServiceType(
                RecordPlayUtils.getServiceType(mediaChannel)
            )
            .report()
        // Reset so the next report counts only callbacks after this one.
        playCount = 0
    }

    override fun createTopView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The progress bar stays hidden until onPlayBegin shows it.
        val topView = pluginHelper.createTopView(inflater, container)
        pluginHelper.getProgressController()?.setRecordProgressBarListener(progressListener)
        pluginHelper.getProgressController()?.setProgressBarVisible(false)
        return topView
    }

    override fun createPresenter(): CloudSpaceRecordPresenter? {
        return CloudSpaceRecordPresenter()
    }

    /**
     * Sends an action carrying the removed record's id, folder id and type, shows the toast and
     * then closes the activity.
     */
    override fun onDeleteSuccess() {
        getHostFragment().activity?.let {
            val obj = JSONObject().apply {
                put("id", recordInfo?.id)
                put("folderId", recordInfo?.folderId)
                put("type", "deleteRecords")
            }
            ActionHelper.doAction(it, "lc://rn/notice?eventType=ADD_SERVICE_NOTICE&data=$obj")
        }
        showToast(R.string.common_delete_success)
        getHostFragment().activity?.finish()
    }

    override fun onDeleteFailed() {
        showToast(R.string.device_setting_delete_failed)
    }

    /**
     * The player view goes into the portrait controller's container; setting the window
     * controller, selecting window 0 and showing the play button follow addView because they need
     * that view. Touching player here also triggers its lazy creation.
     */
    override fun createBottomView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val bottomView = pluginHelper.createBottomView(inflater, container)
        pluginHelper.getPortraitController()?.getPlayerContainer()?.let {
            it.addView(
                player.createView(
                    inflater,
                    it
                )
            )
            player.setWindowController(recordPlayerPresenter.getWindowController())
            recordPlayerPresenter.getWindowController().selectWindow(0)
            recordPlayerPresenter.getWindowController().showPlayButton(player.getWindowId())
            pluginHelper.applyWindowMode(windowMode)
        }
        return bottomView
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView = pluginHelper.createContentView(inflater, container)
        // Same listener as the portrait bar; hidden until playback begins.
        pluginHelper.getLandscapeController()?.setRecordProgressBarListener(progressListener)
        pluginHelper.getLandscapeController()?.setProgressBarVisible(false)
        return contentView
    }

    override fun getObserver(): Observer {
        TODO("Not yet implemented")
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.land_play -> {
                // Reassigns the button its current state; onPlayBegin sets it to playing once
                // frames arrive.
                pluginHelper.getLandscapeController()?.let {
                    it.setPlaying(pluginHelper.getLandscapeController()?.isPlaying() ?: false)
                }
                // Without a source only the play button is shown; otherwise PLAYING pauses as a
                // user pause, PAUSE resumes, and any other state runs the source through
                // playSourceStatic again.
                if (player.getSource() == null) {
                    recordPlayerPresenter.getWindowController().showPlayButton(player.getWindowId())
                } else {
                    val playState = player.getPlayState()
                    if (playState == "PLAYING") {
                        isUserPaused = true
                        player.pause()
                    } else if (playState == "PAUSE") {
                        recordPlayerPresenter.getWindowController().onPlaying(player.getWindowId(), isCloudDevice)
                        player.resume()
                    } else {
                        playSourceStatic(player.getSource())
                    }
                }
            }

            R.id.iv_share -> {
                recordPlayerPresenter.share()
            }

            // Deletion waits for the user's confirmation.
            R.id.iv_delete -> showDeleteConfirm()
            // The download starts only if the menu controller allows it.
            R.id.iv_download -> {
                pluginHelper.getMenuController()?.let {
                    if (it.canDownload()) {
                        recordPlayerPresenter.download()
                    }
                }
            }

            // Sends the record's id and folder id as a move-to-privacy action, then closes the
            // activity without waiting for a result.
            R.id.iv_move_privacy -> {
                getHostFragment().activity?.let {
                    val obj = JSONObject().apply {
                        put("id", recordInfo?.id)
                        put("folderId", recordInfo?.folderId)
                        put("type", "recordMovePrivacy")
                    }
                    ActionHelper.doAction(
                        it,
                        "lc://rn/notice?eventType=ADD_SERVICE_NOTICE&data=$obj"
                    )
                }
                getHostFragment().activity?.finish()
            }

            R.id.iv_info -> {

                // Start and create times are ms timestamps formatted as dates; size is bytes shown
                // in MB, e.g. 5242880 bytes shows as 5.00MB. Any open popup is dismissed first so
                // only one is on screen.
                recordInfo?.let {
                    val date = Date(it.startTime)
                    val date1 = Date(it.createdTme)
                    infoPopup?.dismiss()
                    infoPopup = null
                    infoPopup = RecordInfoPopup(
                        getHostFragment().requireActivity(), it.deviceName,
                        TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"),
                        TimeUtils.date2String(date1, "yyyy-MM-dd HH:mm:ss"),
                        String.format("%.2fMB", it.size.toDouble() / 1024 / 1024)
                    )

                    infoPopup!!.show(getHostFragment().view)
                }
            }

            // Both pickers call setPlaySpeed with a toast.
            R.id.iv_speed, R.id.iv_land_speed -> {
                if (view.id == R.id.iv_speed) {
                    // 竖屏模式：弹出轻量级 PopupWindow
                    showSpeedPopup()
                } else {
                    // 横屏模式：弹出 HorizontalSpeedDialog
                    showSpeedDialog()
                }
            }
            R.id.iv_sound -> toggleSoundAudio()
            // At index 0 the index becomes -1, fails the check and is restored to 0, so nothing
            // plays.
            R.id.collect_play_pre -> {
                val lastIndex = currentIndex
                currentIndex -= 1
                if (collectList != null && currentIndex >= 0) {
                    RecordLogger.log("prePlay,currentRecordIndex == $currentIndex")
                    collectList?.let { playCollectRecord(it[currentIndex]) }
                } else {
                    currentIndex = lastIndex
                }
            }

            // With 3 records at index 2 the index becomes 3; size 3 is not at least 4, so it goes
            // back to 2 and nothing plays.
            R.id.collect_play_next -> {
                currentIndex += 1
                if ((collectList?.size ?: 0) >= currentIndex + 1) {
                    RecordLogger.log("nextPlay,currentRecordIndex == $currentIndex")
                    collectList?.let { playCollectRecord(it[currentIndex]) }
                } else {
                    currentIndex -= 1
                }
            }
        }
    }

    /**
     * Dragging shows and updates the time label on both controllers; a final progress value
     * triggers a seek.
     */
    inner class ProgressBarListener : RecordProgressBar.OnProgressListener {
        override fun onStartTimeChanged(progressBar: ProgressBarView?, startTimeText: String?) {
            // Both controllers get the label so it stays correct after rotation.
            pluginHelper.getPortraitController()?.setDragTime(startTimeText ?: "")

            pluginHelper.getLandscapeController()?.setDragTime(startTimeText ?: "")
        }

        override fun onEndTimeChanged(progressBar: ProgressBarView?, endTimeText: String?) {
        }

        override fun onTouchDown(progressBar: ProgressBarView?) {
            // Only warns; the drag itself is not blocked here.
            if (player.isRecording()) {
                showToast(R.string.play_record_no_drag_while_recordings)
            }
        }

        override fun onDragStart(progressBar: ProgressBarView?) {
            pluginHelper.getPortraitController()?.setDragTimeVisible(true)
            pluginHelper.getLandscapeController()?.setDragTimeVisible(true)
        }

        override fun onProgressChanged(progressBar: ProgressBarView?, progress: Int) {
            // progress is seconds from the record start; seekTo restarts playback from there.
            seekTo(progress)
        }

        /**
         * Maps a drag position in seconds to an absolute time. With startTime 1700000000000 ms and
         * progress 45, both bars get 1700000045 s and progressOffset becomes 45.
         */
        private fun updateProgressTime(progress: Int) {
            val recordInfo: CalreRioInfoEx = recordInfo ?: return
            val startTime = recordInfo.startTime + progress * 1000

            val dstTime = startTime / 1000
            RecordLogger.log("playProgress , recordInfo.startTime == " + recordInfo.startTime + " , startTime == " + dstTime + " ,progress == " + progress)

            pluginHelper.getProgressController()?.updateProgress(dstTime, recordInfo)
            pluginHelper.getLandscapeController()
                ?.updateProgress(dstTime, recordInfo)
            progressOffset = ((dstTime * 1000 - recordInfo.startTime) / 1000).toInt()
        }

        override fun onDragProgress(progressBar: ProgressBarView?, newStartTime: Int) {
            updateProgressTime(newStartTime)
        }
    }

    /**
     * Play controls handed to RecordPlayerPresenter; most calls go straight to the player, while
     * speed, play and seek reuse this fragment's own logic.
     */
    inner class PlayControlCallback : RecordPlayControl {
        /**
         * 方法描述：获取 URL
         */
        override fun getSource(): RecordRemoteSource? {
            return player.getSource()
        }

        /**
         * 方法描述：设置解码密码
         */
        override fun setPassword(password: String, isRTSPAuthFailed: Boolean) {
            // Nothing happens without a source. An RTSP auth failure sets the auth and enable
            // passwords and, with TCM, the psk; a cloud source takes only the psk; another device
            // source sets enable password and psk, plus the auth password when TCM is supported or
            // audioEnabled is set.
            val source = player.getSource() ?: return
            val channel: MediaChannel? = source.findMediaChannel()
            val isSupportTCM: Boolean = channel?.getMediaConfig()?.isSupportTCM ?: false
            if (isRTSPAuthFailed) {
                val devSource = source as? BaseDevSource
                devSource?.authPassword = password
                source.enablePwd = password
                if (isSupportTCM) {
                    source.psk = password
                }
            } else if (source is LCCloudSource) {
                source.psk = password
            } else {
                if (source is BaseDevSource) {
                    source.enablePwd = password
                    source.psk = password
                    if (isSupportTCM || audioEnabled) {
                        val devSource: BaseDevSource = source
                        devSource.authPassword = password
                    }
                }
            }
        }

        /**
         * 方法描述：停止录像
         */
        override fun stopRecord() {
            player.stopRecord()
        }

        /**
         * 方法描述：获取发播状态
         */
        override fun getPlayState(): String? {
            return player.getPlayState()
        }

        override fun startRecord(coverPath: String, filePath: String) {
            player.startRecord(coverPath, filePath)
        }

        override fun capture(winId: Int) {
            // winId is ignored because there is a single player.
            player.capture()
        }

        override fun isRecording(): Boolean {
            return player.isRecording()
        }

        override fun getScale(winId: Int): Float {
            // winId is ignored here too.
            return player.getScale()
        }

        override fun snapshot(filePath: String) {
            player.snapshot(filePath)
        }

        override fun changeSpeed(speed: Float, isPlay: Boolean) {
            // Changes from the presenter show no toast.
            setPlaySpeed(speed, isPlay, false)
        }

        override fun playSource(source: RecordRemoteSource) {
            playSourceStatic(source)
        }

        override fun seekTo(progress: Int) {
            this@CalreRioPlayFragment.seekTo(progress)
        }

        override fun setOrientationMode(mode: Int) {
            player.setOrientationMode(mode)
        }

        override fun getPlaySpeed(): Float {
            return player.getPlaySpeed()
        }
    }

    /**
     * Exposes the current record to RecordPlayerPresenter as a one-item list, or an empty list
     * before a record is chosen.
     */
    private inner class RecordInfoProvider : RecordInfoSource {
        override fun getPlayInfo(): RecordInfo? = recordInfo
        override fun getPlayList(): MutableList<RecordInfo> {
            val recordList = mutableListOf<RecordInfo>()
            recordInfo?.let { recordList.add(it) }
            return recordList
        }

        override fun getRealDuration(): Float = getDurationSeconds()

        override fun isPlayClip(): Boolean = true
        override fun getMediaChannel(): MediaChannel? = mediaChannel
    }

    /**
     * Length of the current record in whole seconds, 0 without a record or when end is not after
     * start. E.g. start 10000 ms and end 70500 ms give 60500 / 1000 = 60 by integer division, so
     * 60f.
     */
    fun getDurationSeconds(): Float {
        return recordInfo?.let {
            if (it.endTime <= it.startTime) {
                return 0f
            }
            val duration = it.endTime - it.startTime
            (duration / 1000).toFloat()
        } ?: 0f
    }

    /**
     * Each event reaches the base listener first and is then forwarded to this fragment.
     */
    inner class PlayerEventAdapter : BasePlayerEventListener("single_record_play") {
        override fun onPlayBegin(winId: Int) {
            super.onPlayBegin(winId)
            this@CalreRioPlayFragment.onPlayBegin(winId)
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            this@CalreRioPlayFragment.onPlayStop(winId)
        }

        override fun onAudioStateChanged(winId: Int, isAudioOpen: Boolean) {
            super.onAudioStateChanged(winId, isAudioOpen)
            updateAudioState(isAudioOpen)
        }

        override fun onPlayReset(winId: Int) {
            super.onPlayReset(winId)
            this@CalreRioPlayFragment.onPlayReset(winId)
        }

        override fun onPlayTimeChanged(winId: Int, playTime: Long) {
            super.onPlayTimeChanged(winId, playTime)
            // onProgressUpdatedFloat also counts the callback for the viewing report.
            onProgressUpdatedFloat(playTime)
        }

        override fun onPlayFinished(winId: Int) {
            super.onPlayFinished(winId)
            this@CalreRioPlayFragment.onPlayFinished(winId)
        }

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            this@CalreRioPlayFragment.onPlaySpeedChanged(oSpeed, nSpeed)
        }

        override fun onFrame(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
            super.onFrame(winId, dataType, frameInfo)
            // Only a PackageFrame carries the debug text shown on the window; other frames are
            // ignored.
            val frame = frameInfo as? PackageFrame
            if (frame == null) {
                return
            }
            recordPlayerPresenter.getWindowController().setDebugInfo(frame.str)
        }

        override fun getSource(winId: Int): RecordRemoteSource? {
            return player.getSource()
        }

        override fun onRequestId(winId: Int, requestId: String) {
            player.setRequestId(requestId)
        }

        override fun onPlayError(winId: Int, code: Int, info: String?) {
            super.onPlayError(winId, code, info)
            // Set before onPlayFailed because onPlayStopped and setPassword read it.
            audioEnabled =
                code == 4011 || code == 19007
            onPlayFailed(winId, code)
        }
    }

    inner class WindowEventListener : WindowEventCallback {
        override fun onReplayClick(winID: Int) {
            // Restarts from the last known offset; false keeps this out of the seek operation
            // report.
            seekTo(progressOffset, false)
        }

        override fun onTagClick(winID: Int, tag: String) {
        }

        override fun onSpreadChanged(winID: Int, isSpread: Boolean) {
        }

        override fun onStopRecord(winID: Int) {
            if (player.isRecording()) {
                player.stopRecord()
            }
        }

        override fun onPlayClick(winID: Int) {
            // Flips play and pause through toggleSound.
            toggleSound()
        }

        override fun onEncryptInputClick(winID: Int) {
            // The stored error code chooses which password dialog opens.
            onPlayStopped(0, false, lastErrorCode)
        }

        override fun onAuthInputClick(winID: Int) {
            onPlayStopped(winID, true, lastErrorCode)
        }

        override fun onCloseClick(winID: Int) {
        }
    }

    /**
     * Live drag feedback: moves both bars and time labels without seeking, which waits for drag
     * end. Ignored while recording or when the player is stopped, loading or in error.
     */
    fun onProgressDrag(
        winId: Int,
        dx: Float,
        dy: Float
    ) {
        if (isRecording()) {
            ToastUtils.showText(getHostFragment().getString(R.string.play_record_no_drag_while_recordings))
            return
        }
        if (currentPlayState() == "STOPPED" || currentPlayState() == "LOADING"
            || currentPlayState() == "PLAY_ERROR"
        ) {
            return
        }
        val progress: Int = getSeekToProgress(dx).toInt()
        pluginHelper.getProgressController()?.setProgress(progress)
        pluginHelper.getLandscapeController()?.setProgress(progress)
        recordInfo?.let {
            // progress is in seconds and startTime in ms, hence the factor 1000 before formatting.
            val startTime = it.startTime + progress * 1000
            pluginHelper.getPortraitController()?.setDragTime(TimeUtils.long2String(startTime, "HH:mm:ss"))
            pluginHelper.getLandscapeController()?.setDragTime(TimeUtils.long2String(startTime, "HH:mm:ss"))
        }
    }

    fun onZoomChanged(
        winId: Int,
        scale: Float
    ) {
        RecordLogger.log("onEzoomChanged")
        // Clears every pending task on the handler, including the tap toggle posted by
        // onWindowSelected, so a pinch does not also pause playback.
        handler?.removeCallbacksAndMessages(null)
        recordPlayerPresenter.getWindowController().setScale(winId, scale)
    }

    private fun onProgressDragStart(winId: Int) {
        if (isRecording()) {
            ToastUtils.showText(getHostFragment().getString(R.string.play_record_no_drag_while_recordings))
            return
        }
        if (currentPlayState() == "STOPPED" || currentPlayState() == "LOADING"
            || currentPlayState() == "PLAY_ERROR"
        ) {
            return
        }
        // Marks dragging, seeds seekToProgress from the current bar position and clears the buffer
        // indicator.
        pluginHelper.setDragging(true)
        seekToProgress = pluginHelper.getProgressController()?.getProgress() ?: 0.0f
        if (flipScreenHelper.isLandscape()) {
            pluginHelper.getLandscapeController()?.setDragTimeVisible(true)
        } else {
            pluginHelper.getPortraitController()?.setDragTimeVisible(true)
        }
        pluginHelper.getBufferIndicator().clearProgress()
        pluginHelper.getBufferIndicator().clearBuffer()
    }

    fun onProgressDragEnd(winId: Int) {
        if (isRecording()) {
            ToastUtils.showText(getHostFragment().getString(R.string.play_record_no_drag_while_recordings))
            return
        }
        if (currentPlayState() == "STOPPED" || currentPlayState() == "LOADING"
            || currentPlayState() == "PLAY_ERROR"
        ) {
            return
        }
        // Commits the drag with a single seek to the accumulated position, then clears drag state.
        // If a guard above returns, seekToProgress and the dragging flag stay set.
        seekTo(seekToProgress.toInt())
        seekToProgress = 0F
        pluginHelper.setDragging(false)
        pluginHelper.getPortraitController()?.setDragTimeVisible(false)

        pluginHelper.getLandscapeController()?.setDragTimeVisible(false)
        pluginHelper.getBufferIndicator().clearProgress()
        pluginHelper.getBufferIndicator().clearBuffer()

    }

    /**
     * In landscape a tap toggles the controllers; in portrait a tap while playing schedules
     * togglePlayPause after 500 ms, which a zoom in between cancels.
     */
    private fun onWindowSelected() {
        RecordLogger.log("onWindowSelected")
        if (flipScreenHelper.isLandscape()) {
            pluginHelper.toggleControllers()
            return
        }
        if (player.getPlayState() == "PLAYING") {
            handler?.postDelayed(playToggleTask, 500L)
        }
    }

    // 单击窗口时：播放中则暂停，否则停止
    private fun togglePlayPause() {
        // Paused: no change. Playing: pause as a user pause. Any other state: stop the player.
        if (player.getPlayState() != "PAUSE") {
            if (player.getPlayState() == "PLAYING") {
                isUserPaused = true
                player.pause()
                return
            }
            player.stop(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // A lifecycle pause is marked as not user-driven so onResume brings playback back.
        if (player.getPlayState() == "PLAYING") {
            isUserPaused = false
            player.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only what onPause paused; a pause the user made stays.
        if (player.getPlayState() == "PAUSE" && !isUserPaused) {
            recordPlayerPresenter.getWindowController().onPlaying(player.getWindowId(), isCloudDevice)
            player.resume()
        }
    }

    private fun openSound() {
        // The flag follows the player only when the call reports success.
        if (player.openSound()) {
            playWithSound = true
        }
    }

    private fun closeSound() {
        if (player.closeSound()) {
            playWithSound = false
        }
    }

    /**
     * Returns true, without updating the time, when the previous accepted call was between 1 ms
     * and elapse - 1 ms ago. E.g. elapse 1000, last 5000, now 5400: 400 is in range, so true. A
     * gap of 0 or of at least elapse updates lastClickTime and returns false.
     */
    fun isThrottled(elapse: Long): Boolean {
        val curr = System.currentTimeMillis();
        if (curr - lastClickTime in 1..<elapse) {
            return true
        }
        lastClickTime = curr
        return false;
    }

    /**
     * Runs when frames start: enables controls and tools, applies the desired sound state, saves
     * the working key and dismisses any open encryption dialog.
     */
    private fun onPlayBegin(winId: Int) {
        RecordLogger.log("onPlayBegin")
        playResult = "success"
        recordPlayerPresenter.getWindowController().onPlaying(winId, isCloudDevice)
        if (playWithSound) {
            openSound()
        } else {
            closeSound()
        }
        player.setControlEnabled(true)

        pluginHelper.getLandscapeController()?.setScreenshotEnabled(true)
        pluginHelper.getLandscapeController()?.setVideoRecordEnabled(true)
        pluginHelper.getLandscapeController()?.setPlaying(true)
        pluginHelper.getLandscapeController()?.setProgressBarVisible(true)
        pluginHelper.getPortraitController()?.setToolsEnabled(true)
        // Sound is offered only at normal speed.
        pluginHelper.getProgressController()?.setSoundEnabled(player.getPlaySpeed() == 1F)
        pluginHelper.getLandscapeController()?.setSoundEnabled(player.getPlaySpeed() == 1F)
        pluginHelper.getMenuController()?.setCaptureEnabled(true)
        pluginHelper.getMenuController()?.setRecordEnabled(true)
        pluginHelper.getMenuController()?.setSpeedEnabled(true)

        pluginHelper.getProgressController()?.setProgressBarVisible(true)

        // Stores the psk that just worked for this cloud source under the channel, using the
        // source's did when there is no channel; file-record collects are skipped.
        if (recordInfo != null) {
            val source = player.getSource() as? LCCloudSource
            if (source != null && CollectType.COLLECT_TYPE_FILE_RECORD.value != collectType) {
                SecretKeyProvider.getInstance().saveKey(
                    mediaChannel?.getProductId(), mediaChannel?.getDeviceId()
                        ?: source.did,
                    mediaChannel?.getChannelIndex() ?: 0,
                    source.psk
                )
            }
        }

        PlayDialogs.dismissEncryptDialog(getHostFragment().activity)

        // Re-enables the action buttons on both controllers.
        pluginHelper.getPortraitController()?.getActionButton()?.isEnabled = true
        pluginHelper.getLandscapeController()?.getActionButton()?.isEnabled = true
    }

    /**
     * Marks the result failed and reports. For key mismatch or RTSP auth errors it opens the
     * password flow at most once per second through isThrottled: a visible encryption dialog gets
     * an error message, otherwise onPlayStopped opens a dialog.
     */
    private fun onPlayFailed(winId: Int, errorCode: Int) {
        playResult = "fail"
        reportLookEvent()
        if (PlayErrorHelper.isKeyMismatch(errorCode) || PlayErrorHelper.isRTSPAuthFailed(errorCode)) {
            RecordLogger.log("onPlayError isRTSPAuthFailed")
            if (!isThrottled(1000L)) {
                val isRTSPAuthFailed = PlayErrorHelper.isRTSPAuthFailed(errorCode)
                RecordLogger.log("onKeyMismatchExt,isRTSPAuthFailed == $isRTSPAuthFailed , code == $errorCode")
                val dialog = PlayDialogs.findEncryptInputDialog(getHostFragment().requireActivity())
                if (dialog != null && dialog.isVisible) {
                    dialog.showError(R.string.device_manager_password_error)
                } else {
                    onPlayStopped(0, isRTSPAuthFailed, errorCode)
                    lastErrorCode = errorCode
                }
            }
        }


        // Moves both bars back to the record start (ms divided to seconds) and resets the offset.
        recordInfo?.let {
            pluginHelper.getProgressController()?.updateProgress(it.startTime / 1000, it)
            pluginHelper.getLandscapeController()
                ?.updateProgress(it.startTime / 1000, it)
            progressOffset = 0
        }


        recordPlayerPresenter.onPlayError(winId, errorCode)

        // The error state hides the replay and play-over views.
        pluginHelper.getPortraitController()?.setReplayVisible(false)
        pluginHelper.getPortraitController()?.setPlayOverVisible(false)

    }

    /**
     * At the end of the record, replay and play-over are shown; isPlayOver is set before the
     * report so it is sent as "1".
     */
    private fun onPlayFinished(winId: Int) {
        RecordLogger.log("onPlayFinished")
        recordPlayerPresenter.onPlayFinished(winId)
        progressOffset = 0
        pluginHelper.getPortraitController()?.setReplayVisible(true)
        pluginHelper.getPortraitController()?.setPlayOverVisible(true)
        isPlayOver = true
        reportLookEvent()
    }

    private fun onPlayStop(winId: Int) {
        recordPlayerPresenter.onPlayStop(winId)
    }

    /**
     * Runs for each play time update. Condensed collects are shown at the record start in seconds
     * plus playTime; other types pass playTime unchanged. For a non-condensed record starting at
     * 1700000000000 ms, playTime 1700000030 gives progressOffset 30.
     */
    fun onProgressUpdatedFloat(playTime: Long) {
        recordInfo?.let {
            playCount++
            if (collectType == CollectType.COLLECT_TYPE_CONDENSE.value) {
                if (flipScreenHelper.isLandscape()) {
                    pluginHelper.getLandscapeController()?.updateProgress(it.startTime / 1000 + playTime, it)
                } else {
                    pluginHelper.getProgressController()?.updateProgress(it.startTime / 1000 + playTime, it)
                }
            } else {
                if (flipScreenHelper.isLandscape()) {
                    pluginHelper.getLandscapeController()?.updateProgress(playTime, it)
                } else {
                    pluginHelper.getProgressController()?.updateProgress(playTime, it)
                }
            }
            progressOffset = ((playTime * 1000 - it.startTime) / 1000).toInt()
        }
    }

    /**
     * Stores the new speed and refreshes speed controls; sound is allowed only at 1 while playing,
     * and a real change during recording stops the recording.
     */
    private fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        playSpeed = nSpeed
        val isPlaying = player.getPlayState() == "PLAYING"
        pluginHelper.getMenuController()?.onSpeedChanged(nSpeed, isPlaying)
        pluginHelper.getProgressController()?.setSoundEnabled(nSpeed == 1F && isPlaying)
        pluginHelper.getLandscapeController()?.onSpeedChanged(nSpeed, isPlaying)
        if (oSpeed != nSpeed && isRecording()) {
            resumeOrStart()
        }
        RecordLogger.log("onPlaySpeedChanged")
    }

    private fun updateAudioState(isAudioOpen: Boolean) {
        pluginHelper.getProgressController()?.setAudioOpen(isAudioOpen)
        pluginHelper.getLandscapeController()?.setAudioOpen(isAudioOpen)
    }

    /**
     * Only stops an active recording.
     */
    fun resumeOrStart() {
        if (isRecording()) {
            player.stopRecord()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Both helpers need the current window mode and cloud flag to lay out for the new
        // orientation.
        pluginHelper.onConfigurationChanged(newConfig, windowMode, isCloudDevice)
        recordPlayerPresenter.onConfigurationChanged(newConfig)
    }

    override fun createOverlayView(inflater: LayoutInflater, container: ViewGroup?): View {
        return pluginHelper.createOverlayView(inflater, container)
    }

    /**
     * Stores errorCode for later retries and opens a dialog: codes 4009, 4011 and 4012 open the
     * auth error dialog with the code as text, any other code the password error dialog. The TCM
     * flag comes from the channel, or audioEnabled when there is none; resId is not read.
     */
    fun onPlayStopped(resId: Int, isRTSPAuthFailed: Boolean, errorCode: Int) {
        lastErrorCode = errorCode
        val channel: MediaChannel? = player.getSource()?.findMediaChannel()
        val activity = getHostFragment().requireActivity()
        if (errorCode != 4009 && errorCode != 4011 && errorCode != 4012) {
            PlayDialogs.showPasswordErrorDialog(
                activity,
                recordPlayerPresenter,
                player.getWindowId(),
                channel?.getMediaConfig()?.isSupportTCM ?: audioEnabled,
                isRTSPAuthFailed
            )
            return
        }
        PlayDialogs.showAuthErrorDialog(
            activity,
            recordPlayerPresenter,
            player.getWindowId(),
            channel?.getMediaConfig()?.isSupportTCM ?: audioEnabled,
            isRTSPAuthFailed,
            errorCode.toString()
        )
    }

    /**
     * Applies the speed to player and source so restarts keep it. Toast text: 0.5 shows "0.5",
     * other speeds their integer part, e.g. 2.0 shows "2". When the player is neither playing nor
     * paused and isPlay is true, toggleSound starts playback.
     */
    fun setPlaySpeed(playSpeed: Float, isPlay: Boolean, isToast: Boolean) {
        if (isToast) {
            showToastMessage(
                getHostFragment().resources.getString(
                    R.string.play_message_speed_play_suc_toast,
                    if (playSpeed == 0.5f) "0.5" else playSpeed.toInt().toString()
                )
            )
        }
        this.playSpeed = playSpeed
        player.setSpeed(playSpeed)
        val source = player.getSource()
        source?.setSpeed(playSpeed)

        if (currentPlayState() != "PAUSE"
            && currentPlayState() != "PLAYING"
        ) {
            if (isPlay) {
                toggleSound()
            }
        }
        // Logs a speed operation for the current record.
        RecordPlayUtils.reportOperation(recordInfo, 3)
    }

    /**
     * Switches playback, not sound: without a source the play button shows; playing pauses as a
     * user pause; paused resumes; any other state plays the source again.
     */
    fun toggleSound() {
        if (player.getSource() == null) {
            recordPlayerPresenter.getWindowController().showPlayButton(player.getWindowId())
            return
        }
        when (player.getPlayState()) {
            "PLAYING" -> {
                isUserPaused = true
                player.pause()
            }

            "PAUSE" -> {
                recordPlayerPresenter.getWindowController().onPlaying(player.getWindowId(), isCloudDevice)
                player.resume()
            }

            else -> playSourceStatic(player.getSource())
        }
    }

    /**
     * Adds dx times the record length in seconds to the running drag position and clamps to [0,
     * length]. E.g. length 120 s, position 10, dx 0.25: 10 + 30 = 40; with dx -0.5 the sum is -50
     * and becomes 0. Without a record the stored value is returned unchanged.
     */
    private fun getSeekToProgress(dx: Float): Float {
        recordInfo?.let {
            var seekToProgress = seekToProgress
            seekToProgress += (((it.endTime - it.startTime) / 1000) * dx)
            // The unclamped sum is stored first and replaced by the clamped value below.
            this.seekToProgress = seekToProgress
            if (seekToProgress < 0) {
                seekToProgress = 0F
            } else if (seekToProgress > (it.endTime - it.startTime) / 1000) {
                seekToProgress = (it.endTime - it.startTime).toFloat() / 1000
            }
            this.seekToProgress = seekToProgress
            RecordLogger.log(this.seekToProgress.toString())
        }
        return seekToProgress
    }

    /**
     * Shows the current record's details in the menu panel.
     */
    private fun updateInfoPanel(collectRecordInfoEx: CalreRioInfoEx) {
        pluginHelper.getMenuController()?.setRecordInfo(RecordInfoUtils.convert(collectRecordInfoEx))
    }


    /**
     * Restarts playback progress seconds after the record start: stops the player, sends the
     * report for the span so far and starts a new cloud source. E.g. start 1000000 ms, progress 30
     * gives 1030000. Without a record nothing restarts; isSeek false skips the operation report.
     */
    private fun seekTo(progress: Int, isSeek: Boolean = true) {
        if (recordInfo != null) {
            val startTime = (recordInfo?.startTime ?: 0L) + progress * 1000
            RecordLogger.log("playProgress , recordInfo.startTime == " + recordInfo!!.startTime + " , startTime == " + startTime + " , progress == " + progress)
            player.stop(true)
            reportLookEvent()
            startCloudPlay(mediaChannel, recordInfo!!, startTime)
            pluginHelper.getPortraitController()?.setDragTimeVisible(false)
            pluginHelper.getLandscapeController()?.setDragTimeVisible(false)
        }
        if (isSeek) {
            RecordPlayUtils.reportOperation(recordInfo, 0)
        }
    }

    /**
     * Puts the source on the player first, then decides whether a password is needed: if so the
     * encryption input is shown and nothing plays; otherwise a network check runs and playback
     * starts on continue, mobile or Wi-Fi. A null source does nothing.
     */
    private fun playSourceStatic(b: RecordRemoteSource?) {
        b?.let {

            val channel: MediaChannel? = it.findMediaChannel()
            player.setSource(it)
            // The rules config is read only when the source has no auth password and a channel
            // exists.
            val config: RulesConfig? =
                if (TextUtils.isEmpty((it as? BaseDevSource)?.authPassword) && channel != null)
                    channel.getRulesConfig()
                else null
            // Whether the encryption input may offer a settings entry; only device sources use it.
            val isSupportedSetting =
                TextUtils.isEmpty((it as? BaseDevSource)?.authPassword) && channel != null
                        && config != null && !config.isPasswordSettingHidden()

            var supportSetting = false
            // support 为 true 时需要先输入密码，否则检查网络后直接播放
            val support =
                if (it is LCCloudSource) {
                    // A cloud source asks for input when its encrypt mode is 2 and its psk still
                    // equals the channel's device id.
                    it.encryptMode == 2 && it.psk == channel?.getDeviceId()
                } else {
                    // Device sources ask for input when the psk equals the device id and custom
                    // keys are supported, or when no auth password is set and the channel's rules
                    // don't hide password setting.
                    supportSetting = isSupportedSetting
                    (it.psk == channel?.getDeviceId() && channel!!.getMediaConfig().isSupportCustom)
                            || (TextUtils.isEmpty((it as? BaseDevSource)?.authPassword) && channel != null
                            && channel.getRulesConfig()?.isPasswordSettingHidden() == false)
                }

            if (!support) {
                networkHelper.checkNetwork(object : NetworkCheckCallback {
                    override fun onNoNetwork() {
                        // No network counts as a play failure with code 0 and also shows a toast.
                        onPlayFailed(player.getWindowId(), 0)
                        val ctx = getHostFragment().activity
                        if (ctx != null) {
                            ContextToasts.show(ctx, R.string.no_available_network)
                        }
                    }

                    override fun onCancel() {
                        // Unlocks the rotation that onDialogShow locked.
                        flipScreenHelper.enableRotation()
                    }

                    override fun onContinue() {
                        recordPlayerPresenter.getWindowController().showLoading(player.getWindowId())
                        player.play(it)

                        flipScreenHelper.enableRotation()
                    }

                    override fun onMobileNetwork() {
                        // Shown once per process through the companion flag.
                        if (isFirstMobileTip) {
                            ToastUtils.showRes(R.string.mobile_common_media_play_mobile_network_tip_title)
                            isFirstMobileTip = false
                        }
                        recordPlayerPresenter.getWindowController().showLoading(player.getWindowId())
                        player.play(it)
                    }

                    override fun onWifi() {
                        recordPlayerPresenter.getWindowController().showLoading(player.getWindowId())
                        player.play(it)
                    }

                    override fun onChecking() {
                    }

                    override fun onDialogShow() {
                        // Rotation stays locked while the network dialog is visible.
                        flipScreenHelper.disableRotation()
                    }
                })
            } else {
                recordPlayerPresenter.getWindowController().showEncryptInput(player.getWindowId(), supportSetting)
            }
        }
    }

    /**
     * 方法描述：创建并配置新的云存储录像播放的CloudRecordInfoEx对象
     *
     * @param collectRecordInfo 包含录像信息的对象
     * 功能描述：将传入的CollectRecordInfo对象中的信息配置到CloudRecordInfoEx对象中
     * 返回值类型：CalreRioInfoEx
     */
    private fun buildCalreRioInfo(collectRecordInfo: CollectRecordInfo): CalreRioInfoEx {
        // 创建一个新的CloudRecordInfoEx对象
        val calreRioInfoEx = CalreRioInfoEx()

        // 设置该记录为云存储记录
        calreRioInfoEx.cloudStroagePlay = true

        // 设置录像的开始时间和结束时间
        calreRioInfoEx.startTime = collectRecordInfo.beginTime.toLong() * 1000
        // Entry times are seconds and the record stores ms, so begin 1700000000 becomes
        // 1700000000000.
        calreRioInfoEx.endTime = collectRecordInfo.endTime.toLong() * 1000

        // 设置通道索引、设备序列号代码、加密模式和ID
        calreRioInfoEx.channelIndex = collectRecordInfo.channelSeq.toString()
        calreRioInfoEx.deviceSnCode = collectRecordInfo.deviceCode
        calreRioInfoEx.encryptMode = 1
        calreRioInfoEx.id = collectRecordInfo.id.toLong()

        // 设置云URL和录像路径
        calreRioInfoEx.cloudUrl = collectRecordInfo.recordPath
        calreRioInfoEx.recordPath = collectRecordInfo.recordPath

        // 保存收集类型和设置云存储录像类型
        this.collectType = collectRecordInfo.collectType
        // The fragment-wide collectType was changed just above, so building a record also switches
        // every behavior tied to collectType.
        calreRioInfoEx.collectType = collectRecordInfo.collectType
        calreRioInfoEx.type = RecordInfo.RecordType.PublicCloud

        // 如果收集记录信息中包含录像的事件类型，转换事件类型
        collectRecordInfo.type?.let {
            calreRioInfoEx.eventType =
                RecordInfo.convertEventType(calreRioInfoEx.eventType, it)
        }

        // 设置是否为云录像，区域ID及创建时间
        calreRioInfoEx.isCloud = true
        calreRioInfoEx.region = collectRecordInfo.regionId.toString()
        // Stored as given; the info popup later formats it as a ms timestamp.
        calreRioInfoEx.createdTme = collectRecordInfo.createTime.toLong()

        // 设置收集ID、文件大小、设备名称、加密密钥和产品ID
        calreRioInfoEx.collectId = collectRecordInfo.id
        calreRioInfoEx.setSize(collectRecordInfo.uploadRecordLength)
        calreRioInfoEx.deviceName = collectRecordInfo.deviceName
        calreRioInfoEx.encryptSecret = collectRecordInfo.encryptSecret
        calreRioInfoEx.productId = collectRecordInfo.productId

        // 设置扩展类型和配对密钥
        calreRioInfoEx.extendType = collectRecordInfo.extendType
        calreRioInfoEx.pairKey = collectRecordInfo.pairKey
        calreRioInfoEx.backgroudThumbUrl = collectRecordInfo.thumbUrl
        calreRioInfoEx.folderId = collectRecordInfo.folderId
        // Derived from the fragment's recordInfo, which here still holds the previous record or
        // null (giving 0); playCollectRecord recomputes it after assigning the new record.
        calreRioInfoEx.deviceType = resolveDeviceType()
        // Bind fields are copied only when bindInfo exists; otherwise they keep the object's
        // defaults.
        if (collectRecordInfo.bindInfo != null) {
            calreRioInfoEx.bindDid = collectRecordInfo.bindInfo.bindDid
            calreRioInfoEx.bindCid = collectRecordInfo.bindInfo.bindCid
            calreRioInfoEx.bindPid = collectRecordInfo.bindInfo.bindPid
        }
        // 设置ak和fileToken
        calreRioInfoEx.ak = collectRecordInfo.ak
        calreRioInfoEx.fileToken = collectRecordInfo.fileToken
        calreRioInfoEx.streamAddr = collectRecordInfo.streamAddr
        calreRioInfoEx.userId = collectRecordInfo.userId.toString()
        calreRioInfoEx.expireTime = collectRecordInfo.expireTime
        // 返回配置后的CloudRecordInfoEx对象
        return calreRioInfoEx
    }

    /**
     * Maps the current record's extendType: "2" gives 4, "1" gives 3 for a sub-device channel and
     * 1 otherwise, anything else 0.
     */
    private fun resolveDeviceType(): Int {
        return when {
            "2" == recordInfo?.extendType -> 4
            "1" == recordInfo?.extendType -> {
                if (mediaChannel?.isSubDevice() == true) {
                    3
                } else {
                    1
                }
            }

            else -> 0
        }
    }

    /**
     * 方法描述：播放收集的录像
     *
     * @param collectRecordInfo 包含录像信息的对象
     * 功能描述：根据传入的CollectRecordInfo对象，配置并开始播放指定的录像
     */
    private fun playCollectRecord(collectRecordInfo: CollectRecordInfo) {
        // 获取通道信息对象
        mediaChannel = MediaChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(
                collectRecordInfo.productId,
                collectRecordInfo.deviceCode,
                collectRecordInfo.channelSeq.toString()
            )
        )

        // 构建云存储录像信息对象
        val calreRioInfo = buildCalreRioInfo(collectRecordInfo)
        // Assigned before resolveDeviceType and startCloudPlay, which both read this field.
        recordInfo = calreRioInfo
        calreRioInfo.deviceType = resolveDeviceType()

        // 判断通道是否为云设备
        val isCloud = mediaChannel?.let { isCloudStorageDevice(it) } ?: (calreRioInfo.extendType == "2")

        // 排除文件录像和压缩录像的云设备情况
        isCloudDevice = isCloud && collectType != CollectType.COLLECT_TYPE_FILE_RECORD.value
        // Cloud-device layout applies only when the channel, or extendType "2" without a channel,
        // is cloud storage and the collect type is none of file record, condense dav or condense.
        isCloudDevice = isCloudDevice && collectType != CollectType.COLLECT_TYPE_CONDENSE_DAV.value
        isCloudDevice = isCloudDevice && collectType != CollectType.COLLECT_TYPE_CONDENSE.value

        // extendType "1" selects panorama and the portrait lock.
        isLandscape = recordInfo?.extendType == "1"

        // 根据设备类型设置窗口模式
        windowMode = RecordPlayUtils.getWindowMode(isCloudDevice, isLandscape, 1, isCloud)
        // Marks the presenter as not live.
        recordPlayerPresenter.setLiveMode(false)

        // 根据收集的录像列表更新界面中的上一个和下一个播放按钮状态
        if ((collectList?.size ?: 0) > 1) {
            // With more than one record, the last index disables next, index 0 disables previous
            // and anything between enables both; e.g. 3 records at index 2 give next off and
            // previous on. One or no record disables both.
            if (collectList != null && collectList!!.size == currentIndex + 1) {
                pluginHelper.getPortraitController()?.setNextEnabled(false)
                pluginHelper.getPortraitController()?.setPreviousEnabled(true)
            } else if (currentIndex == 0) {
                pluginHelper.getPortraitController()?.setNextEnabled(true)
                pluginHelper.getPortraitController()?.setPreviousEnabled(false)
            } else {
                pluginHelper.getPortraitController()?.setNextEnabled(true)
                pluginHelper.getPortraitController()?.setPreviousEnabled(true)
            }
        } else {
            pluginHelper.getPortraitController()?.setNextEnabled(false)
            pluginHelper.getPortraitController()?.setPreviousEnabled(false)
        }

        // 如果录像信息不为空，进行播放相关的设置和操作
        recordInfo?.let {
            // Bars are bound before playback starts so progress updates map to this record.
            pluginHelper.getProgressController()?.bindRecord(it)
            pluginHelper.getLandscapeController()?.bindRecord(it)
            recordPlayerPresenter.getWindowController().selectWindow(0)
            // 开始在云上播放录像
            startCloudPlay(mediaChannel, it, it.startTime)
            // 更新信息面板
            updateInfoPanel(it)
            // 重置缩放比例为1.0
            recordPlayerPresenter.getWindowController().setScale(0, 1.0f)
            RecordLogger.log("collectType=" + it.collectType + "    fileToken=" + it.fileToken)
            // Business type 1 only for condensed cloud records that have a file token, matching
            // the source setup in startCloudPlay.
            recordPlayerPresenter.setBusinessType(
                if (it.collectType != CollectType.COLLECT_TYPE_CONDENSE_CLOUD_RECORD.value
                    || TextUtils.isEmpty(it.fileToken)
                ) 0 else 1
            )
        }
        // 更新布局以适应屏幕方向
        updateLayoutForOrientation()
        // Window mode and fullscreen state are applied after the layout change.
        pluginHelper.applyWindowMode(windowMode)
        updateFullscreenState()
    }

    private fun currentPlayState(): String? {
        return player.getPlayState()
    }

    /**
     * 方法描述：是否正在录像
     */
    fun isRecording(): Boolean {
        return player.isRecording()
    }

    /**
     * 方法描述：开始云回放
     *
     * @param startTime 开始的时间戳
     */
    private fun startCloudPlay(
        mediaChannel: MediaChannel?,
        recordInfo: RecordInfo,
        startTime: Long
    ) {

        // 距离录像结束不足2秒时，从结束前2秒开始播放
        val playTime: Long =
            if (recordInfo.endTime - startTime < 2000L) recordInfo.endTime - 2000 else startTime

        // Close to the end the start is pulled back: end 60000 ms and start 59000 ms leave a gap
        // of 1000 under 2000, so playback starts at 58000. The current playback is stopped before
        // the new source is built.
        player.stop(false)
        val source = PlaySourceFactory.createCloudSource(
            mediaChannel?.getMediaConfig(),
            mediaChannel?.getProductId()
                ?: recordInfo.productId,
            recordInfo,
            recordInfo.startTime,
            playTime,
            7200
        )

        // Keeps the chosen speed across seeks and record changes.
        source.setSpeed(playSpeed ?: 1.0f)

        // Empty sign key when there is no channel.
        source.signKey = mediaChannel?.getSignKey() ?: ""
        // With TCM support, a psk still equal to the device id is replaced by the stored TCM key
        // when one exists.
        if (null != mediaChannel
            && mediaChannel.getMediaConfig()?.isSupportTCM == true
            && source.psk == source.did
        ) {
            val ekey = SecretKeyProvider.getInstance().getTcmKey(
                recordInfo.productId,
                recordInfo.deviceSnCode, recordInfo.channelIndex.toIntOrNull() ?: 0,
                mediaChannel.getMediaConfig().devicePassword
            )
            if (!TextUtils.isEmpty(ekey)) {
                source.psk = ekey
            }
        }
        // Takes the collect type from the fragment's field and the file token from the parameter;
        // callers here pass the field itself, so both refer to the same record.
        if (this.recordInfo?.collectType == CollectType.COLLECT_TYPE_CONDENSE_CLOUD_RECORD.value && !TextUtils.isEmpty(
                recordInfo.fileToken
            )
        ) {
            source.businessType = 1
            source.m3uPath = recordInfo.cloudUrl
            source.ak = recordInfo.ak
            source.uid = recordInfo.userId
            source.fileToken = recordInfo.fileToken
            source.expireTime = recordInfo.expireTime
            source.streamAddr = recordInfo.streamAddr
            source.m3uLocalPath = recordInfo.m3uLocalPath
            // Candidate keys in order: stored history keys, then the TCM key, then the stream key,
            // skipping empty and repeated values.
            val pswList = ArrayList<String>()
            for (secret in SecretKeyProvider.getInstance().getHistoryKeys(
                mediaChannel?.getProductId(),
                mediaChannel?.getDeviceId() ?: "", mediaChannel?.getChannelIndex() ?: 0
            )) {
                if (!TextUtils.isEmpty(secret) && !pswList.contains(secret)) {
                    pswList.add(secret)
                }
            }
            val secret = SecretKeyProvider.getInstance().getTcmKey(
                mediaChannel?.getProductId(),
                mediaChannel?.getDeviceId() ?: "",
                mediaChannel?.getChannelIndex() ?: 0,
                mediaChannel?.getMediaConfig()?.devicePassword
            )
            if (!TextUtils.isEmpty(secret) && !pswList.contains(secret)) {
                pswList.add(secret)
            }
            val secret1 = SecretKeyProvider.getInstance().getStreamKey(
                mediaChannel?.getProductId(),
                mediaChannel?.getDeviceId() ?: "",
                mediaChannel?.getChannelIndex() ?: 0,
                mediaChannel?.getMediaConfig()?.streamEncryModel
            )
            if (!TextUtils.isEmpty(secret1) && !pswList.contains(secret1)) {
                pswList.add(secret1)
            }
            source.pswArray = pswList
        }
        // Playback still passes the password and network checks.
        playSourceStatic(source)
    }


    /**
     * Closes popups and dialogs, releases the player, drops pending tap tasks and sends a final
     * report if progress was counted; reading player here creates it if it was never used.
     */
    override fun onDestroy() {
        super.onDestroy()
        infoPopup?.dismiss()
        speedPopup?.dismiss()
        speedDialog?.dismiss()
        player.release()

        handler?.removeCallbacksAndMessages(null)
        recordPlayerPresenter.onDestroy()
        reportLookEvent()
    }

    /**
     * Plays the entry whose id equals collectIdArg. If none matches or the list is empty, titles
     * are still set but nothing plays and currentIndex keeps its value.
     */
    override fun onCollectRecordListLoaded(mlist: List<CollectRecordInfo>) {
        collectList = mlist
        var info: CollectRecordInfo? = null
        if (mlist.isNotEmpty()) {
            for (item in collectList!!) {
                if (item.id == collectIdArg) {
                    info = item
                    currentIndex = collectList?.indexOf(item) ?: 0
                    break
                }
            }
        }

        hideLoading()
        pluginHelper.getPortraitController()?.setTitle(ResourceUtils.getString(R.string.play_play_details))
        pluginHelper.getPortraitController()?.setTitleVisible(true)
        pluginHelper.getLandscapeController()?.setTitle(ResourceUtils.getString(R.string.play_play_details))
        // Read before playCollectRecord so onPlayBegin applies the saved sound choice.
        playWithSound = PreferencesHelper.getInstance()
            .getBoolean("compose_play_sound_key", false)
        info?.let { playCollectRecord(it) }
    }

    /**
     * Replaces any open popup; a null playSpeed shows as 1.0.
     */
    private fun showSpeedPopup() {
        speedPopup?.dismiss()
        speedPopup = null
        val activity = getHostFragment().requireActivity()
        speedPopup = SpeedPopupWindow(
            activity,
            true,
            false,
            playSpeed ?: 1.0f,
            object : SpeedPopupWindow.OnSpeedSelectedListener {
                override fun onSpeedSelected(speed: Float) {
                    setPlaySpeed(speed, true, true)
                }
            }
        )
        speedPopup!!.show(getHostFragment().view)
    }

    /**
     * Panorama records lock rotation and force portrait, non-cloud records enable rotation, and
     * cloud records leave it as is; the rotate button hides for panorama.
     */
    private fun updateFullscreenState() {
        if (isLandscape) {
            flipScreenHelper.disableRotation()
            if (flipScreenHelper.isLandscape()) {
                flipScreenHelper.switchToPortrait()
            }
        } else if (!isCloudDevice) {
            flipScreenHelper.enableRotation()
        }
        pluginHelper.getProgressController()?.setRotateVisible(!isLandscape)
        player.setPanorama(isLandscape)
    }

    private fun updateLayoutForOrientation() {
        // Cloud devices get a black background and the landscape action button moved 80 dp from
        // the end; other records clear action button margins and reset the orientation mode.
        if (isCloudDevice) {
            player.setBackgroundColor(android.R.color.black)
            recordPlayerPresenter.adjustForCloudDevice()
            pluginHelper.getLandscapeController()?.getActionButton()?.let {
                (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    this.marginEnd = DensityUtils.dp2px(80f)
                    it.layoutParams = this
                }
            }
            return
        }
        player.setBackgroundColor(android.R.color.transparent)
        pluginHelper.getPortraitController()?.getActionButton()?.let {
            ViewUtils.clearMargins(it)
        }
        pluginHelper.getLandscapeController()?.getActionButton()?.let {
            ViewUtils.clearMargins(it)
        }
        player.setOrientationMode(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }

    /**
     * Clears the buffer display, re-enables capture, hides replay views and clears isPlayOver so
     * the next report sends "0".
     */
    private fun onPlayReset(winId: Int) {
        recordPlayerPresenter.onPlayReset()
        pluginHelper.getMenuController()?.setCaptureEnabled(true)
        pluginHelper.getBufferIndicator().clearProgress()
        pluginHelper.getBufferIndicator().clearBuffer()
        if (recordInfo != null) {
            progressOffset = 0
        }
        pluginHelper.getPortraitController()?.setReplayVisible(false)
        pluginHelper.getPortraitController()?.setPlayOverVisible(false)
        isPlayOver = false
    }

    private fun showDeleteConfirm() {
        // Confirming calls deleteCollectRecord; the result comes back in onDeleteSuccess or
        // onDeleteFailed.
        val activity = getHostFragment().activity ?: return
        CommonDialogs.showConfirmDialog(
            activity, activity.getString(R.string.device_setting_delete_file),
            R.string.common_delete, R.string.common_cancel,
            {
                deleteCollectRecord()
            },
            null
        )
    }

    /**
     * Flips the sound state and saves it under the key read in onCollectRecordListLoaded; the
     * saved value changes even when the player refuses the change.
     */
    private fun toggleSoundAudio() {
        if (playWithSound) {
            closeSound()
            PreferencesHelper.getInstance(ResourceUtils.getContext()).putBoolean("compose_play_sound_key", false)
            return
        }
        openSound()
        PreferencesHelper.getInstance(ResourceUtils.getContext()).putBoolean("compose_play_sound_key", true)
    }

    /**
     * Deletes only the current record by its collect id; cloud collects use type 1 and all others
     * 2.
     */
    private fun deleteCollectRecord() {
        recordInfo?.let {
            val deletedList = ArrayList<Long>()
            deletedList.add(it.collectId)
            val type = if (CollectType.COLLECT_TYPE_CLOUD.value == collectType)
                1 else 2
            presenter?.deleteCollectRecords(it, type, deletedList, 3)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun showSpeedDialog() {
        // Replaces any open dialog; a null playSpeed is passed as 0.0 here, while the popup uses
        // 1.0.
        speedDialog?.dismissDialog()
        speedDialog = null
        speedDialog = HorizontalSpeedDialog(
            getHostFragment().requireContext(),
            true,
            playSpeed ?: 0.0f
        ) { speed -> setPlaySpeed(speed, true, true) }
        speedDialog!!.show(getHostFragment().view)
    }
}
