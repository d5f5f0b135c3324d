/*
 * Plays the alarm-message recordings and pictures of one media channel, with portrait and
 * landscape controls and an AI text-search panel. The init block registers on EventBus, a
 * play-mode listener and download listeners; onDestroy removes them. Views exist only after
 * initPlayView, initLandPlayView and showAiTextSearch have inflated their bindings, so each view
 * step null-checks them. The current message, its records, the play time and the image flag live
 * in clipController. playMessageRecord turns a message and its records into seek, start and end
 * times for playerPlugin. Clicks, long press and double tap all route back into it or into
 * onClick.
 */
package com.mm.lc.media.preview.plugin

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import appcontext.AppContextHolder
import app.message.callback.ImageSliderCallback
import app.message.callback.NoRecordCallback
import media.clip.ClipDownloadController
import media.clip.VisibilityToggler
import com.android.lc.download.api.entity.LCDownloadTask
import com.biz.media.player.base.player.RecordPlayerPresenter
import com.lc.lib.coroutine.LcCoroutineManager
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.iot.util.IotEventParser
import com.lc.lib.rn.react.bean.StartRNViewExtendParam
import com.lc.lib.ui.widget.imageslider.ImageSliderView
import com.lc.media.components.cloud.LCCloudSource
import com.lc.message.bean.UniAlarmMessageInfo
import com.media.lcmediauicomponent.bus_package.BusController
import com.media.lcmediauicomponent.view.DoubleSpeedDialog
import com.mm.lc.media.record.adapter.LandSpeedListAdapter
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.baseplaymodule.utils.MediaCommonDiffHolder
import com.mm.lc.baseplaymodule.utils.PipUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.base.message.bean.AgentSearchParam
import com.mm.lc.media.base.message.protocol.param.GotoAgentMessageListParam
import com.mm.lc.media.base.message.utils.MessageUtils
import com.mm.lc.media.message.helper.MessageBusUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.databinding.BizMediaPreviewAiTextSearchLayoutBinding
import com.mm.lc.media.preview.databinding.BizMediaPreviewRecordLandPlayViewholderLayoutBinding
import com.mm.lc.media.preview.databinding.BizMediaPreviewRecordPlayLayoutBinding
import com.mm.lc.media.professional.entity.MessageExtParams
import com.mm.lc.media.preview.plugin.view_model.MessageViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.action.MessageCoverBuilder
import cover.loadMsgCoverClickConfig
import dateutil.DateUtils
import device.MediaChannel
import app.alarm5.AlarmPlayback
import androidx.core.content.ContextCompat
import download.DownloadListener
import download.DownloadService
import gesture.DoubleTapSeekPlugin
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import log.PtzLogger
import msgplay.adjustPlayTime
import msgplay.calcSeekTime
import msgplay.canClip
import msgplay.canLongPressSpeed
import msgplay.hasPictures
import msgplay.isCloudAndCanDownload
import msgplay.isCloudStorageRecord
import msgplay.isDeviceLocalRecord
import msgplay.isDownloadPlayer
import msgplay.isDuty
import msgplay.isNoRecordAlarm
import msgplay.playLottie
import msgplay.playLottieJson
import msgplay.seekBackward
import msgplay.seekForward
import msgplay.setSpeedIcon
import msgplay.toggleSpeedPanel
import download.notice.DownloadNoticeViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playstate.PlayMessageStateHolder
import pluginext.attachTo
import screen.ScreenUtils
import app.slider.SliderController
import tips.PlayTipPlugin
import toast.ToastUtils
import viewext.isVisibilityVisible
import viewext.setVisible
import viewext.setVisibleGone
import viewext.setVisibleIf
import java.util.Calendar

/**
 * Receives clicks for every button it wires up; only the landscape full-screen button goes to the
 * outer listener instead. channel is read fresh at each use, so a null channel is possible at any
 * call.
 */
class LivePlayRecordPlugin(
    internal val activity: FragmentActivity,
    internal val flipScreenHelper: FragmentOrientationHelper,
    private val channel: () -> MediaChannel?,
    private val listener: View.OnClickListener,
) : View.OnClickListener {
    /**
     * Key for the PlayStatusManager mode listener: init adds it and onDestroy removes it under the
     * same key.
     */
    private val __logTag = LivePlayRecordPlugin::class.simpleName ?: "LivePlayRecordPlugin"
    /**
     * Built on first use. The landscape speed grid and the iv_speed case share it, and it keeps
     * the selected speed between openings of the panel.
     */
    private val speedAdapter: LandSpeedListAdapter by lazy { createSpeedAdapter() }
    /**
     * Holds the current message, its records, the play time and whether pictures are shown, plus
     * the download, clip and collect actions. Almost every method reads these fields, so clearing
     * records here blocks play, seek and collect.
     */
    private val clipController: ClipDownloadController by lazy { createClipController() }

    /**
     * Stays null until initPlayView inflates it; every access is null-safe, so calls made before
     * then change nothing on screen.
     */
    internal var playBinding: BizMediaPreviewRecordPlayLayoutBinding? = null
    /**
     * Stays null until initLandPlayView inflates it.
     */
    internal var landPlayBinding: BizMediaPreviewRecordLandPlayViewholderLayoutBinding? = null
    /**
     * Inflated only on the first showAiTextSearch and then reused. The download listener callbacks
     * and the toolbar updates are skipped while it is null.
     */
    internal var aiTextSearchBinding: BizMediaPreviewAiTextSearchLayoutBinding? = null
    /**
     * Added to the activity content view together with the search panel; processDownStart moves it
     * up when a download starts.
     */
    private var agentFloatingWindow: DownloadNoticeViewHolder? = null

    // 倍数备份 长按恢复初始的倍数
    private var cachedPlaySpeed = 0f

    /**
     * Drag position in seconds from the source start, which operateCurTime changes step by step.
     */
    internal var transformPlayTime: Float = 0f

    // The player's state as its listeners tell it: playing, and whether a drag may seek.
    internal var isPlaying = false
    internal var isSeekEnabled = false

    // Where the last touch went down on a window: a double tap there seeks by its side.
    private var lastDownWinId = 0
    private var lastDownX = 0f
    private var lastDownY = 0f

    /**
     * Clicking the recording indicator stops the player's recording; initPlayView attaches it to
     * tvRecording.
     */
    internal val busPackage: BusController by lazy { createBusPackage() }
    private val coroutineManager: LcCoroutineManager by lazyCoroutineManager()
    /**
     * Runs the record query for queryMessage with the orientation helper and channel provider.
     */
    private val messageViewModel: MessageViewModel by lazy { MessageViewModel(flipScreenHelper, channel) }
    /**
     * Built lazily and also handed to controlsHelper as a provider, so it is created on first real
     * use rather than in the constructor.
     */
    internal val coverClickConfig: MessageCoverBuilder by lazy { createCoverClickConfig() }
    /**
     * Shows or hides the playback controls; a call without an argument toggles them, and false
     * hides them.
     */
    private val visibilityToggler: VisibilityToggler by lazy { createVisibilitySetter() }
    /**
     * First touched in init, which builds it and its DoubleTapSeekPlugin and PlayTipPlugin. Other
     * methods look these plugins up by class.
     */
    internal val controlsHelper: PlayMessageStateHolder by lazy { createControlsHelper() }
    /**
     * A tap on a picture toggles the controls the same way a tap on the video does.
     */
    private val sliderClickListener = object : ImageSliderView.OnItemClickListener {
        override fun onItemClick(view: View) {
            visibilityToggler.updateVisibility()
        }
    }
    /**
     * Listener for the portrait progress bar; initPlayView registers it.
     */
    private val progressBarListener: RecordProgressBar.RecordProgressBarListener by lazy { createProgressBarListener() }
    /**
     * Registered with the download task manager in init and removed in onDestroy with the same
     * instance, so it must stay one object.
     */
    private val recordStatusListener: DownloadFinishListener by lazy { createRecordStatusListener() }
    /**
     * Creating it also wires in the frame, scale and click observers, which all get this plugin.
     */
    internal val playerPlugin: RecordPlayerPresenter by lazy { createPlayerPlugin() }

    /**
     * The EventBus check keeps a second register from throwing if the object is registered
     * already.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this@LivePlayRecordPlugin)
        }
        PlayStatusManager.getInstance().addModeListener(__logTag) { mode ->
            PtzLogger.getLogger().d("PlayStatusManager mode:$mode")
            updateByPlayMode(mode)
        }
        // Only when the controls holder has an image-slider plugin: a page change tells
        // clipController which picture is current, and a tap toggles the controls.
        controlsHelper.getPlugin(ImageSliderCallback::class.java)?.run {
            setSliderListener(object : SliderController.Listener {
                override fun onPageSelected(position: Int) {
                    clipController.onImagePageSelected(position)
                }

                override fun onItemClick(view: View) {
                    sliderClickListener.onItemClick(view)
                }
            })
        }
        // Every callback acts only on a task whose id matches the current record; the others are
        // logged and ignored, so downloads of other messages never change this icon.
        clipController.setDownloadListener(object : DownloadListener {
            // A failed download clears the selected state of the download icon and hides its
            // animation, so the user can start it again.
            override fun processDownloadFail(downloadTask: LCDownloadTask, errorCode: Int) {
                super.processDownloadFail(downloadTask, errorCode)
                PtzLogger.getLogger().d("downloadListener processDownloadFail errorCode:" + errorCode)
                if (clipController.isCurrentRecord(downloadTask.downloadId)) {
                    aiTextSearchBinding?.ivDownload?.isSelected = false
                    aiTextSearchBinding?.animateDownloading?.setVisibleGone()
                }
            }

            // Progress is passed on unchanged; the icon keeps looping the downloading animation
            // set in processDownStart.
            override fun processDownloadProgress(task: LCDownloadTask, downloadedSize: Long, totalSize: Long, progress: Int) {
                super.processDownloadProgress(task, downloadedSize, totalSize, progress)
            }

            // A deleted download resets the icon just like a failed one.
            override fun processDownloadDelete(downloadTask: LCDownloadTask) {
                super.processDownloadDelete(downloadTask)
                PtzLogger.getLogger().d("downloadListener processDownloadDelete")
                if (clipController.isCurrentRecord(downloadTask.downloadId)) {
                    aiTextSearchBinding?.ivDownload?.isSelected = false
                    aiTextSearchBinding?.animateDownloading?.setVisibleGone()
                }
            }

            // A finished download leaves the icon selected. The completion animation plays only in
            // portrait, where the search toolbar is on screen.
            override fun processDownloadDone(downloadTask: LCDownloadTask) {
                super.processDownloadDone(downloadTask)
                PtzLogger.getLogger().d("downloadListener processDownloadDone")
                if (clipController.isCurrentRecord(downloadTask.downloadId)) {
                    aiTextSearchBinding?.ivDownload?.isSelected = true
                    aiTextSearchBinding?.animateDownloading?.setVisibleGone()
                    if (!flipScreenHelper.isLandscape()) {
                        aiTextSearchBinding?.ivDownload?.playLottie(
                            R.raw.standardmessage_download_complete,
                            aiTextSearchBinding?.animateDownloading,
                        )
                    }
                }
            }

            // Matches by recordId against the whole record list, so a download of any record of
            // the current message counts, not only the one isCurrentRecord checks. A null list
            // counts as zero matches.
            override fun processDownStart(downloadTask: LCDownloadTask) {
                super.processDownStart(downloadTask)
                PtzLogger.getLogger().d("downloadListener processDownStart")
                // 是否属于当前录像的缓存
                val matchedCount = clipController.records
                    ?.filter { it.recordId == downloadTask.downloadId }?.size
                    ?: 0
                if (matchedCount > 0) {
                    aiTextSearchBinding?.animateDownloading?.setVisible()
                    // A repeatCount of -1 loops the downloading animation until a done, fail or
                    // delete callback hides it.
                    aiTextSearchBinding?.ivDownload?.playLottie(
                        R.raw.standardmessage_downloading,
                        aiTextSearchBinding?.animateDownloading,
                        repeatCount = -1,
                    )
                    aiTextSearchBinding?.animateDownloading?.setColorRes(R.color.c10)
                    // Lifts the floating notice 75 dp so it does not cover the toolbar while a
                    // download runs.
                    agentFloatingWindow?.updateBottomMargin(ScreenUtils.dp2px(75f))
                }
            }
        })
        // Listens to all download tasks; the DownloadFinishListener gets this plugin to act on.
        DownloadService.getTaskManager().addDownloadListener(recordStatusListener)
    }

    /**
     * Starts with an empty list; the iv_speed case fills it each time the panel opens.
     */
    private fun createSpeedAdapter(): LandSpeedListAdapter = LandSpeedListAdapter(R.layout.standard_media_message_item_land_speed_list, arrayListOf())

    private fun createClipController(): ClipDownloadController = ClipDownloadController(
        activity,
        channel
    )

    private fun createBusPackage(): BusController = BusController().apply {
        setOnClickAction {
            playerPlugin.playControl.stopRecord()
        }
    }

    /**
     * The "live_message" tag and the channel provider go to the presenter. Gestures are on, so the
     * scale and frame observers get touch events.
     */
    private fun createPlayerPlugin(): RecordPlayerPresenter = RecordPlayerPresenter(
        activity,
        "live_message",
        channel
    ).apply {
        addFrameObserver(PlaybackStateAdapter(this@LivePlayRecordPlugin, this))
        addScaleObserver(PlaybackGestureListener(this@LivePlayRecordPlugin, this))
        setOnPluginClickListener(PlayerCallbackListener(this@LivePlayRecordPlugin))
        viewControl.setGestureEnabled(true)
    }

    /**
     * The first argument is true unless the app runs in lite mode. The lambda hands over the cover
     * click config only when the holder asks for it.
     */
    private fun createControlsHelper(): PlayMessageStateHolder = PlayMessageStateHolder(
        !MediaCommonDiffHolder.mediaCommonDiff.isLiteMode()
    ) { coverClickConfig }
        .apply {
            addPlugin(DoubleTapSeekPlugin())
            addPlugin(PlayTipPlugin())
        }

    private fun createRecordStatusListener(): DownloadFinishListener = DownloadFinishListener(this)

    private fun createVisibilitySetter(): VisibilityToggler = VisibilityToggler(ViewVisibilityListener(this))

    private fun createProgressBarListener(): RecordProgressBar.RecordProgressBarListener = ProgressSeekListener(
        this,
    )

    /**
     * Replay starts the saved message again from its start time, because playTime defaults to 0.
     * It does nothing while either the message or the record list is missing.
     */
    private fun createCoverClickConfig(): MessageCoverBuilder = loadMsgCoverClickConfig(
        MessageCoverBuilder.MessageCoverClickConfig(),
    ) {
        replayClick {
            val records = clipController.records
            if (!records.isNullOrEmpty() && clipController.message != null) {
                val message = clipController.message!!
                val recordInfos = clipController.records!!
                playMessageRecord(message, recordInfos)
            }
        }
        // Start play goes through the same path as the portrait play button, so it pauses, resumes
        // or starts as that button would.
        startPlayClick {
            onClick(playBinding?.ivPlay)
        }
    }

    /**
     * Moves the drag position by dx times the source length in whole seconds. A source of 60000 ms
     * gives 60, so dx 0.1 from 10 gives 16. The bounds check looks at the value before the step,
     * so one step can pass 0 or 60 and the next call sets it back to the bound. Without a source
     * the value is returned unchanged.
     */
    internal fun operateCurTime(dx: Float): Float {
        PtzLogger.getLogger().d("transformPlayTime operateCurTime dx:$dx transformPlayTime:$transformPlayTime")
        playerPlugin.playControl.getSource()?.apply {
            val current = transformPlayTime
            val deltaTime = dx * ((endTime - startTime) / 1000)
            transformPlayTime = when {
                transformPlayTime < 0f -> 0f
                transformPlayTime > ((endTime - startTime) / 1000) -> (endTime - startTime) / 1000f
                else -> current + deltaTime
            }
            PtzLogger.getLogger().d("transformPlayTime operateCurTime: " + transformPlayTime)
        }
        return transformPlayTime
    }

    /**
     * Starts playback of message from its last record. playTime is a wished position; when its
     * adjusted value is zero or less, or before the start time, playback begins at the start
     * instead. With start 5000 and adjusted 3000 the seek is 5000; with adjusted 8000 it is 8000.
     */
    internal fun playMessageRecord(
        message: UniAlarmMessageInfo,
        recordInfos: List<RecordInfo>,
        playTime: Long = 0L,
    ) {
        // Puts the progress bars back, as processImageAlarm may have hidden them for a picture
        // message.
        playBinding?.progressBar?.setVisible()
        landPlayBinding?.playbackProgressBar?.setVisible()

        // Extra seconds before and after the alarm come from the message's skipUrl; 0 is used when
        // it can't be parsed.
        val eventOutput = IotEventParser(message.skipUrl).getEventOutput(MessageExtParams::class.java)
        val forwardSeconds = eventOutput?.forwardSeconds ?: 0
        val backwardSeconds = eventOutput?.backwardSeconds ?: 0

        // Saves the message and records first, so play, seek, replay and collect can rebuild this
        // call later.
        clipController.records = recordInfos
        clipController.message = message

        // Throws on an empty list; every caller checks that records are not empty first.
        val info = recordInfos.last()
        // Cloud records stop the player, keep the current speed, and take their start from
        // calcSeekTime with the forward seconds. The end is the record's own end time, and the
        // call returns before the local branch below runs.
        if (info.isCloud) {
            playerPlugin.stop(true)
            val playSpeed = playerPlugin.playControl.getPlaySpeed()
            val startTime = calcSeekTime(message, info, forwardSeconds)
            val adjusted = adjustPlayTime(info, playTime)
            val seekTime = if (adjusted <= 0L || adjusted < startTime) startTime else adjusted
            val endTime = info.endTime
            // Playback starts in the callback, once the password check says whether the stream is
            // encrypted and verified.
            clipController.passwordChecker.notifyCoverState(false) { isEncrypted, isVerified ->
                playerPlugin.playRecord(recordInfos, seekTime, endTime, startTime, playSpeed, true, isEncrypted, isVerified)
            }
            return
        }

        val isLocalRecord = isDeviceLocalRecord(info, channel.invoke())
        val isCloudStorage = isCloudStorageRecord(info, channel.invoke())
        val startTime: Long
        val seekTime: Long
        val endTime: Long
        // Only a device-local record that is not cloud storage is checked for its query source.
        // When the records came from std_getLocalRecordsByAlarmMsg, the record's own start is used
        // and the end ignores backwardSeconds.
        if (!isCloudStorage && isLocalRecord) {
            if (TextUtils.equals(info.queryRecordInfoFrom, "std_getLocalRecordsByAlarmMsg")) {
                startTime = info.startTime
                val adjusted = adjustPlayTime(info, playTime)
                seekTime = if (adjusted <= 0L || adjusted < startTime) startTime else adjusted
                endTime = MessageBusUtils.calcEndTime(message.time, message.lrecordStopTime, info, 0)
            } else {
                startTime = MessageBusUtils.calcStartTime(message, info, forwardSeconds)
                endTime = MessageBusUtils.calcEndTime(message.time, message.lrecordStopTime, info, backwardSeconds)
                val adjusted = MessageBusUtils.calcPlayTime(info, playTime)
                seekTime = if (adjusted <= 0L || adjusted < startTime) startTime else adjusted
            }
        } else {
            startTime = MessageBusUtils.calcStartTime(message, info, forwardSeconds)
            val adjusted = MessageBusUtils.calcPlayTime(info, playTime)
            seekTime = if (adjusted <= 0L || adjusted < startTime) startTime else adjusted
            endTime = MessageBusUtils.calcEndTime(message.time, message.lrecordStopTime, info, backwardSeconds)
        }
        // When crossSeek can move the running stream to seekTime inside the same range, it returns
        // true and no new play request is made.
        if (playerPlugin.playControl.crossSeek({ }, seekTime, endTime)) {
            return
        }
        clipController.passwordChecker.notifyCoverState(false) { isEncrypted, isVerified ->
            playerPlugin.playRecord(
                recordInfos,
                seekTime,
                endTime,
                startTime,
                playerPlugin.playControl.getPlaySpeed(),
                true,
                isEncrypted,
                isVerified,
            )
        }
    }

    /**
     * Queries records for a message picked in the agent list. Controls stay disabled while the
     * query runs and come back on completion, which also runs on failure. A failure falls back to
     * the picture or no-record view.
     */
    private fun queryMessage(message: UniAlarmMessageInfo) {
        coroutineManager.launch {
            // Cleared before the query so a picture view left from an earlier message does not
            // hide the new playback controls.
            clipController.showingImage = false
            messageViewModel.queryRecords(message)
                .onStart {
                    setControlsEnabled(false)
                }
                .onCompletion {
                    setControlsEnabled(true)
                }
                .catch {
                    processImageAlarm(message)
                }
                .collect { records ->
                    // Plays against the message that was queried. A null or empty result does
                    // nothing.
                    if (!records.isNullOrEmpty()) {
                        playMessageRecord(message, records)
                    }
                }
        }
    }

    /**
     * Shows a message that has no records to play. The records are set to null, so the play, seek,
     * double-tap and collect paths find nothing to replay.
     */
    internal fun processImageAlarm(message: UniAlarmMessageInfo?) {
        clipController.message = message
        clipController.records = null
        // 关闭录像视图
        playBinding?.progressBar?.setVisibleGone()
        landPlayBinding?.playbackProgressBar?.setVisibleGone()
        // 显示图片轮播&文件等
        if (message != null && message.hasPictures()) {
            // An unresolved play URL becomes an empty string and goes to the slider as is.
            val code = AlarmPlayback.resolvePlayUrl(channel.invoke(), message) ?: ""
            visibilityToggler.updateVisibility(false)
            // Set before updateControlsVisibility below, which hides the play controls and most
            // toolbar items while pictures show.
            clipController.showingImage = true
            aiTextSearchBinding?.ivDownload?.isEnabled = true
            controlsHelper.getPlugin(ImageSliderCallback::class.java)
                ?.setData(channel.invoke()?.deviceId, code, message.picurlArray, null)
                ?.attachTo(playerPlugin)
        } else {
            // Without pictures, the no-record tip shows only when the channel can store records
            // but has no cloud storage set up. Otherwise the placeholder is shown without the tip.
            controlsHelper.getPlugin(NoRecordCallback::class.java)?.run {
                val showTip: Boolean = if (MessageUtils.helper.hasStorageCapability(channel.invoke())) {
                    channel.invoke()?.cloudStorage == null
                } else {
                    false
                }
                setShow(showTip)
            }?.attachTo(playerPlugin)
        }
        updateControlsVisibility(false, message != null && message.isNoRecordAlarm())
    }

    /**
     * Returns to the speed saved by a long press. A saved 0 means there is nothing to restore. The
     * toast prints 2.0 as "2" and 0.5 as "0.5". The saved value is cleared in every case.
     */
    private fun restoreSpeed(isToast: Boolean) {
        playBinding?.tvDoubleSpeed?.setVisibleGone()
        val playSpeed = playerPlugin.playControl.getPlaySpeed()
        if (cachedPlaySpeed != 0f && playSpeed != cachedPlaySpeed) {
            playerPlugin.playControl.setPlaySpeed(cachedPlaySpeed)
            if (isToast) {
                val speed = if (cachedPlaySpeed >= 1f) cachedPlaySpeed.toInt().toString() else cachedPlaySpeed.toString()
                ToastUtils.show(AppContextHolder.getString(R.string.play_message_speed_play_suc_toast, speed))
            }
        }
        cachedPlaySpeed = 0f
    }

    /**
     * The toast appears only when the speed really changes: 0.5 is shown as "0.5", and 4.0 is cut
     * to "4".
     */
    private fun changeSpeed(playSpeed: Float, isToast: Boolean = false) {
        if (isToast && playSpeed != playerPlugin.playControl.getPlaySpeed()) {
            val speed = if (playSpeed == 0.5f) "0.5" else playSpeed.toInt().toString()
            ToastUtils.show(AppContextHolder.getString(R.string.play_message_speed_play_suc_toast, speed))
        }
        playerPlugin.playControl.setPlaySpeed(playSpeed)
    }

    /**
     * A long press plays at double speed only when the first record allows it and the player is in
     * the PLAYING state. A download-player source is skipped. Any running recording is stopped and
     * the current speed is saved first. The device vibrates for 200 ms only when the speed really
     * changes.
     */
    private fun startLongPressSpeed() {
        val records = clipController.records ?: return
        val videoInfo = records.firstOrNull()
        if (videoInfo != null && videoInfo.canLongPressSpeed(channel.invoke()) &&
            playerPlugin.playControl.playState() == "PLAYING"
        ) {
            if (!playerPlugin.playControl.getSource().isDownloadPlayer()) {
                playerPlugin.playControl.stopRecord()
                playBinding?.tvDoubleSpeed?.setVisibleIf(true)
                cachedPlaySpeed = playerPlugin.playControl.getPlaySpeed()
                if (cachedPlaySpeed != 2f) {
                    changeSpeed(2f)
                    val vibrator = AppContextHolder.getContext()?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    vibrator?.vibrate(200L)
                }
                visibilityToggler.updateVisibility(false)
            }
        }
    }

    /**
     * A zoomed window is reset to scale 1 and nothing else happens. Otherwise a double tap in a
     * side zone seeks like the side buttons. Duty-package records, no-record alarms, picture views
     * and channels with the "cm_fishEye" ability are left alone.
     */
    private fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
        if (playerPlugin.viewControl.getScale(winId) > 1f) {
            playerPlugin.resetScale(winId)
            return
        }
        if (playerPlugin.playControl.playState() == "PLAYING" &&
            !playerPlugin.playControl.getSource().isDownloadPlayer()
        ) {
            val recordInfoType = clipController.records?.firstOrNull()?.recordInfoType
            if (recordInfoType != "TYPE_PACKAGE_DUTY" &&
                !clipController.message.isNoRecordAlarm() &&
                !clipController.showingImage
            ) {
                if (channel.invoke()?.abilities()?.has("cm_fishEye") == true) {
                    return
                }
                visibilityToggler.updateVisibility()
                // The full system screen width sets the zones, not the width of the video window.
                val widthPixels = Resources.getSystem().displayMetrics.widthPixels
                PtzLogger.getLogger().d("initDoubleClickView ,rawX:$rawX,rawY:$rawY endWidth:$widthPixels")
                val zone = getClickZone(rawX, widthPixels)
                controlsHelper.getPlugin(DoubleTapSeekPlugin::class.java)
                    ?.setClickZone(zone)
                    ?.attachTo(playerPlugin)
                // Zone 0 acts as the backward button and zone 1 as the forward one. Zone -1 only
                // shows the hint plugin and toggles the controls.
                when (zone) {
                    0 -> onClick(playBinding?.ivBackward)
                    1 -> onClick(playBinding?.ivForward)
                }
            }
        }
    }

    /** The message played, its records and play time, as the player's listeners read them. */
    internal val playerSession: ClipDownloadController get() = clipController

    /**
     * Stores the last touch-down so onDoubleTap can tell which side of the window was hit.
     */
    internal fun onGestureDown(winId: Int, x: Float, y: Float) {
        lastDownWinId = winId
        lastDownX = x
        lastDownY = y
    }

    /** A double tap seeks by the side of the window it went down on. */
    internal fun onDoubleTap(winId: Int) {
        // A double tap on a window other than the last touch-down passes x = -1. getClickZone sees
        // that as the middle zone, so the tap does not seek.
        onDoubleClick(winId, if (winId == lastDownWinId) lastDownX else -1f, lastDownY)
    }

    /** A single tap takes the gesture hints away and shows or hides the controls. */
    internal fun hideGestureHints() {
        // Releases the hint plugins held by controlsHelper, then toggles the controls.
        controlsHelper.release()
        visibilityToggler.updateVisibility()
    }

    /**
     * Live preview hides the whole portrait record view and both control rows; any other mode
     * shows them.
     */
    private fun updateByPlayMode(mode: PlayStatusManager.PlayMode) {
        if (mode == PlayStatusManager.PlayMode.LIVE_PREVIEW) {
            playBinding?.root?.setVisibleGone()
            playBinding?.recordControlLayout?.setVisibleGone()
            landPlayBinding?.recordControlLayout?.setVisibleGone()
        } else {
            playBinding?.root?.setVisible()
            playBinding?.recordControlLayout?.setVisible()
            landPlayBinding?.recordControlLayout?.setVisible()
        }
    }

    /**
     * The flag turns on or off each snapshot, record, collect, download, clip, play, sound, seek
     * and speed button in all three bindings; it only sets their enabled state.
     */
    private fun setControlsEnabled(isPlaying: Boolean) {
        aiTextSearchBinding?.run {
            ivSnap.isEnabled = isPlaying
            ivRecord.isEnabled = isPlaying
            ivCollect.isEnabled = isPlaying
            ivDownload.isEnabled = isPlaying
            ivClip.isEnabled = isPlaying
        }
        playBinding?.run {
            ivPlay.isEnabled = isPlaying
            ivSound.isEnabled = isPlaying
            ivBackward.isEnabled = isPlaying
            ivForward.isEnabled = isPlaying
            ivSpeed.isEnabled = isPlaying
        }
        landPlayBinding?.run {
            ivPlay.isEnabled = isPlaying
            ivSound.isEnabled = isPlaying
            ivForward.isEnabled = isPlaying
            ivBackward.isEnabled = isPlaying
            ivSpeed.isEnabled = isPlaying
            ivSnap.isEnabled = isPlaying
            ivRecord.isEnabled = isPlaying
            ivCollect.isEnabled = isPlaying
        }
    }

    /**
     * isCloudImage hides every control except play. isShowImage or a picture view hides all of
     * them. The landscape collect button also needs a cloud source that can be downloaded. The
     * toolbar is updated at the end with the same state.
     */
    internal fun updateControlsVisibility(isCloudImage: Boolean, isShowImage: Boolean) {
        playBinding?.run {
            ivPlay.setVisibleIf(!isShowImage && !clipController.showingImage)
            ivSound.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivSpeed.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivForward.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivBackward.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
        }
        landPlayBinding?.run {
            ivPlay.setVisibleIf(!isShowImage && !clipController.showingImage)
            ivSound.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivSpeed.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivForward.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivBackward.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivSnap.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivRecord.setVisibleIf(!isCloudImage && !isShowImage && !clipController.showingImage)
            ivCollect.setVisibleIf(
                playerPlugin.playControl.getSource().isCloudAndCanDownload() && !isShowImage && !clipController.showingImage
            )
        }
        updateToolbarVisibility()
    }

    // 0: left zone, 1: right zone (mirrored for RTL), -1: middle zone
    private fun getClickZone(x: Float, endUnClickArea: Int): Int {
        val widthPixels = when {
            // A width of zero or less falls back to the system display width.
            endUnClickArea > 0 -> endUnClickArea
            else -> Resources.getSystem().displayMetrics.widthPixels
        }
        val endClickArea = widthPixels * 2 / 5
        val startUnClickArea = widthPixels - endClickArea
        return when {
            x < endClickArea && x > 0f -> if (ScreenUtils.isRtl(AppContextHolder.getContext())) 1 else 0
            x > startUnClickArea -> if (!ScreenUtils.isRtl(AppContextHolder.getContext())) 1 else 0
            else -> -1
        }
    }

    /**
     * Sets the selected state of both play buttons, so portrait and landscape show the same state.
     */
    private fun setPlaySelected(isSelected: Boolean) {
        playBinding?.ivPlay?.isSelected = isSelected
        landPlayBinding?.ivPlay?.isSelected = isSelected
    }

    /**
     * For cloud pictures, playTime is seconds from 0 shown as a clock: 75 gives "01:15" and 3700
     * gives "01:01:40". A call with the same value as the bar's current progress returns early.
     * Otherwise playTime is in seconds and startTime in milliseconds: 25 s with a start of 10000
     * ms gives progress 15.
     */
    internal fun updateProgress(playTime: Long, startTime: Long, isCloudImage: Boolean = false) {
        if (isCloudImage) {
            val progressBar = playBinding?.progressBar
            if (progressBar != null && playTime.toInt() == progressBar.progress) {
                return
            }
            // Today's midnight is used as a zero point, so DateUtils formats the elapsed seconds
            // as a time of day.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            val time = calendar.timeInMillis + 1000 * playTime
            val text = if (playTime < 3600L) DateUtils.format(time, "mm:ss") else DateUtils.format(time, "HH:mm:ss")
            landPlayBinding?.playbackProgressBar?.setStartTimeText(text)
            landPlayBinding?.playbackProgressBar?.setProgress(playTime.toInt())
            playBinding?.progressBar?.setProgress(playTime.toInt())
        } else {
            playBinding?.progressBar?.setProgress(((playTime * 1000 - startTime) / 1000).toInt())
            landPlayBinding?.playbackProgressBar?.setProgress(((playTime * 1000 - startTime) / 1000).toInt())
            // The landscape start label shows the absolute play time, not the elapsed value.
            landPlayBinding?.playbackProgressBar?.setStartTimeText(DateUtils.format(playTime * 1000, "HH:mm:ss"))
        }
    }

    /**
     * Rebuilds the search toolbar from the selected window's source and the current message. A
     * null message hides collect and clip, because their check needs isNoRecordAlarm to be exactly
     * false.
     */
    private fun updateToolbarVisibility() {
        aiTextSearchBinding?.run {
            val winId = playerPlugin.getSelectedWinId()
            val isDownloadSource = playerPlugin.playControl.getSource(winId).isDownloadPlayer()
            // Snapshot and record are hidden for download-player sources, unless the message is a
            // no-record alarm. Both are hidden while pictures show.
            flSnap.setVisibleIf(
                (!isDownloadSource || clipController.message?.isNoRecordAlarm() == true) && !clipController.showingImage
            )
            flRecord.setVisibleIf(
                (!playerPlugin.playControl.getSource(winId).isDownloadPlayer() ||
                    clipController.message?.isNoRecordAlarm() == true) && !clipController.showingImage
            )
            flCollect.setVisibleIf(
                playerPlugin.playControl.getSource(winId).isCloudAndCanDownload() &&
                    clipController.message?.isNoRecordAlarm() == false && !clipController.showingImage
            )
            // Download shows for duty sources, no-record alarms or a picture view. It is the only
            // toolbar item that stays when pictures show.
            flDownload.setVisibleIf(
                playerPlugin.playControl.getSource(winId).isDuty(clipController.records?.firstOrNull()) ||
                    clipController.message?.isNoRecordAlarm() == true || clipController.showingImage
            )
            flClip.setVisibleIf(
                playerPlugin.playControl.getSource(winId).canClip(clipController.records?.firstOrNull()) &&
                    clipController.message?.isNoRecordAlarm() == false && !clipController.showingImage
            )
        }
    }

    /**
     * For cloud pictures the range runs from today's midnight to size seconds later, and touch
     * seeking is off. Labels use mm:ss below one hour. Otherwise the absolute times are used as
     * given and touch seeking stays on.
     */
    internal fun updateProgressRange(startTime: Long, endTime: Long, size: Long = 0L, isCloudImage: Boolean = false) {
        if (isCloudImage) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            val timeInMillis = calendar.timeInMillis
            val duration = 1000 * size
            val endMillis = timeInMillis + duration
            playBinding?.progressBar?.setAbsoluteStartTime(calendar.timeInMillis)
            playBinding?.progressBar?.setAbsoluteEndTime(calendar.timeInMillis + duration)
            playBinding?.progressBar?.setCanTouchable(false)
            val startText = if (size < 3600L) DateUtils.format(timeInMillis, "mm:ss") else DateUtils.format(timeInMillis, "HH:mm:ss")
            val endText = if (size < 3600L) DateUtils.format(endMillis, "mm:ss") else DateUtils.format(endMillis, "HH:mm:ss")
            landPlayBinding?.playbackProgressBar?.setStartTimeText(startText)
            landPlayBinding?.playbackProgressBar?.setEndTimeText(endText)
            landPlayBinding?.playbackProgressBar?.setAbsoluteStartTime(calendar.timeInMillis)
            landPlayBinding?.playbackProgressBar?.setAbsoluteEndTime(calendar.timeInMillis + duration)
            landPlayBinding?.playbackProgressBar?.setTouchable(false)
        } else {
            playBinding?.progressBar?.setAbsoluteStartTime(startTime)
            playBinding?.progressBar?.setAbsoluteEndTime(endTime)
            playBinding?.progressBar?.setCanTouchable(true)
            landPlayBinding?.playbackProgressBar?.setAbsoluteStartTime(startTime)
            landPlayBinding?.playbackProgressBar?.setAbsoluteEndTime(endTime)
            landPlayBinding?.playbackProgressBar?.setEndTimeText(DateUtils.format(endTime, "HH:mm:ss"))
            landPlayBinding?.playbackProgressBar?.setTouchable(true)
        }
    }

    /**
     * Ignored while an AI search runs. Otherwise it closes the landscape speed panel and shows the
     * controls for the new orientation.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        if (PlayStatusManager.getInstance().isAiSearching()) return
        landPlayBinding?.viewSpeedPanel?.toggleSpeedPanel(false, false)
        visibilityToggler.updateVisibility(true)
    }

    /**
     * Inflates the landscape controls into container and routes their clicks to onClick. Full
     * screen alone goes to the outer listener. The binding is saved last, so landPlayBinding is
     * non-null only after setup.
     */
    fun initLandPlayView(container: ViewGroup) {
        BizMediaPreviewRecordLandPlayViewholderLayoutBinding.inflate(activity.layoutInflater, container, true).run {
            ivPlay.setOnClickListener(this@LivePlayRecordPlugin)
            ivSound.setOnClickListener(this@LivePlayRecordPlugin)
            ivSpeed.setOnClickListener(this@LivePlayRecordPlugin)
            ivSpeed.setSpeedIcon(1.0f)
            ivBackward.setOnClickListener(this@LivePlayRecordPlugin)
            ivForward.setOnClickListener(this@LivePlayRecordPlugin)
            ivSnap.setOnClickListener(this@LivePlayRecordPlugin)
            ivRecord.setOnClickListener(this@LivePlayRecordPlugin)
            ivCollect.setOnClickListener(this@LivePlayRecordPlugin)
            ivBack.setOnClickListener(this@LivePlayRecordPlugin)
            ivFullScreen.setOnClickListener(listener)
            tvDoubleSpeed.text = activity.getString(R.string.playing_at_double_speed, "2")
            rvSpeed.layoutManager = GridLayoutManager(activity, 2)
            rvSpeed.adapter = speedAdapter
            // The adapter data is the list set by the iv_speed case, so position points into that
            // list. A pick redraws the grid and applies the speed with a toast.
            speedAdapter.setOnItemClickListener { _, _, position ->
                speedAdapter.selectedSpeed = (speedAdapter.data[position] as Number).toFloat()
                speedAdapter.notifyDataSetChanged()
                changeSpeed(speedAdapter.selectedSpeed, true)
            }
            landPlayBinding = this
        }
    }

    /**
     * Attaches the player view to flVideo with two theme colours, wires the portrait buttons and
     * progress bar, and binds the recording indicator.
     */
    fun initPlayView(container: ViewGroup) {
        BizMediaPreviewRecordPlayLayoutBinding.inflate(activity.layoutInflater, container, true).run {
            playerPlugin.onCreateView(flVideo, ContextCompat.getColor(activity, R.color.c76), ContextCompat.getColor(activity, R.color.c74))
            ivPlay.setOnClickListener(this@LivePlayRecordPlugin)
            ivSound.setOnClickListener(this@LivePlayRecordPlugin)
            ivSpeed.setOnClickListener(this@LivePlayRecordPlugin)
            ivSpeed.setSpeedIcon(1.0f)
            ivBackward.setOnClickListener(this@LivePlayRecordPlugin)
            ivForward.setOnClickListener(this@LivePlayRecordPlugin)
            ivFullScreen.setOnClickListener(this@LivePlayRecordPlugin)
            tvDoubleSpeed.text = activity.getString(R.string.playing_at_double_speed, "2")
            progressBar.setRecordProgressBarListener(progressBarListener)
            busPackage.attach(tvRecording)
            playBinding = this
        }
    }

    /**
     * Undoes the registrations made in init under the same keys, releases the player, then closes
     * the search panel. dismissAiTextSearch also resets the play mode.
     */
    fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        DownloadService.getTaskManager().removeDownloadListener(recordStatusListener)
        playerPlugin.release()
        PlayStatusManager.getInstance().removeModeListener(__logTag)
        dismissAiTextSearch()
    }

    /**
     * A playing player is paused so it can resume in place. Any other state except PAUSE is
     * stopped. An already paused player is left alone.
     */
    fun onPause() {
        if (playerPlugin.playControl.playState() != "PAUSE") {
            if (playerPlugin.playControl.playState() == "PLAYING") {
                playerPlugin.pause()
                return
            }
            playerPlugin.stop(true)
        }
    }

    /**
     * Goes through the play-button path only when a source exists and the message is known to have
     * video. A null message skips it, because isNoVideo is then null.
     */
    fun onResume() {
        val videoInfo = clipController.message
        val isNoVideo = videoInfo?.let { MessageBusUtils.isNoVideo(it) }
        if (playerPlugin.playControl.getSource() != null && isNoVideo == false) {
            onClick(playBinding?.ivPlay)
        }
    }

    fun closeAgentChat() {
        MessageUtils.helper.sendCloseAgentView(channel.invoke())
    }

    /**
     * Opens the AI search panel in container, with an enter animation. The panel, its click wiring
     * and the floating download notice are built only once and reused. When container is already
     * visible the call does nothing.
     */
    fun showAiTextSearch(
        container: ViewGroup,
        needShowKeyboard: Boolean,
    ) {
        if (container.isVisibilityVisible()) return

        if (aiTextSearchBinding == null) {
            val binding = BizMediaPreviewAiTextSearchLayoutBinding.inflate(activity.layoutInflater, null, false).apply {
                closeTextSearchIv.setOnClickListener(this@LivePlayRecordPlugin)
                ivSnap.setOnClickListener(this@LivePlayRecordPlugin)
                ivRecord.setOnClickListener(this@LivePlayRecordPlugin)
                ivDownload.setOnClickListener(this@LivePlayRecordPlugin)
                ivClip.setOnClickListener(this@LivePlayRecordPlugin)
                ivCollect.setOnClickListener(this@LivePlayRecordPlugin)
                agentListLayout.setOnAgentMessageItemClick { agentMessage, _ ->
                    queryMessage(agentMessage)
                }
                agentListLayout.setOnDismissRequest {
                    aiTextSearchBinding?.aiTextSearchNativeLayout?.setVisibleGone()
                }
            }
            val viewHolder = DownloadNoticeViewHolder(activity.layoutInflater, binding.root)
            activity.findViewById<ViewGroup>(android.R.id.content)?.addView(viewHolder.rootView)
            agentFloatingWindow = viewHolder
            aiTextSearchBinding = binding
        }

        // Controls stay disabled until a picked message finishes its query in queryMessage.
        setControlsEnabled(false)
        updateToolbarVisibility()

        // The root is added only when it has no parent, so a second open after a dismiss does not
        // add it twice.
        if (aiTextSearchBinding!!.root.parent == null) container.addView(aiTextSearchBinding!!.root)
        channel.invoke()?.run {
            val rnModuleName = if (PipUtils.isLcProject()) "LCMessageCenter" else "MessageCenter"
            // The time is in whole seconds; the keyboard flag is "1" when no keyboard is wanted
            // and "0" otherwise.
            val currTimeStamp = (System.currentTimeMillis() / 1000).toInt()
            val param: StartRNViewExtendParam =
                AgentSearchParam(currTimeStamp, if (!needShowKeyboard) "1" else "0", "mediaMessage")
            param.pid = this@run.productId
            param.did = this@run.deviceId
            param.cid = this@run.channelId.toString()
            param.viewTag = null
            aiTextSearchBinding?.aiTextSearchRnView?.loadReactView(rnModuleName, "AIChatPage", param)
        }
        // container becomes visible only when the animation ends; until then a second call still
        // finds it hidden.
        val enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.play_module_popup_window_enter)
        container.startAnimation(enterAnimation)
        enterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                container.setVisible()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    /**
     * Works on the panel's current parent: if it is visible, plays the exit animation, tells the
     * agent view to close and hides it at the end. The play mode is reset even when no panel was
     * shown.
     */
    fun dismissAiTextSearch() {
        val popWindow = aiTextSearchBinding?.root?.parent as? ViewGroup
        popWindow?.run {
            if (this.isVisibilityVisible()) {
                AnimationUtils.loadAnimation(activity, R.anim.play_module_popup_window_exit).apply {
                    this@run.startAnimation(this)
                    MessageUtils.helper.sendCloseAgentView(channel.invoke())
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            this@run.setVisibleGone()
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    })
                }
            }
        }
        PlayStatusManager.getInstance().resetMode()
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // The when uses resource ids, so portrait, landscape and toolbar views with the same id
        // share one case. A null view matches no case but is still tracked below.
        when (view?.id) {
            R.id.iv_play -> {
                // Without a source nothing happens. PLAYING pauses, PAUSE resumes, and any other
                // state replays the saved message from clipController.playTime.
                if (playerPlugin.playControl.getSource() != null) {
                    when (playerPlugin.playControl.playState()) {
                        "PLAYING" -> playerPlugin.pause()
                        "PAUSE" -> playerPlugin.resume()
                        else -> {
                            if (clipController.message == null || clipController.records.isNullOrEmpty()) {
                                PtzLogger.getLogger().d("message or recordInfo is null")
                            } else {
                                playMessageRecord(
                                    clipController.message!!,
                                    clipController.records!!,
                                    clipController.playTime,
                                )
                            }
                        }
                    }
                }
            }

            // seekBackward gives a target offset in seconds and the source. The new position in
            // milliseconds is offset * 1000 plus the source start, so offset 20 with start 10000
            // gives 30000. Playback restarts through playMessageRecord.
            R.id.iv_backward -> {
                playerPlugin.playControl.getSource()?.run {
                    seekBackward(clipController.playTime) { offset, source ->
                        if (clipController.message != null && !clipController.records.isNullOrEmpty()) {
                            val seekTime = offset * 1000 + source.startTime
                            playMessageRecord(clipController.message!!, clipController.records!!, seekTime)
                        }
                    }
                }
            }

            // Same as backward: the forward offset is turned into milliseconds and the saved
            // message is played again from there.
            R.id.iv_forward -> {
                playerPlugin.playControl.getSource()?.run {
                    seekForward(clipController.playTime) { offset, source ->
                        if (clipController.message != null && !clipController.records.isNullOrEmpty()) {
                            val seekTime = offset * 1000 + source.startTime
                            playMessageRecord(clipController.message!!, clipController.records!!, seekTime)
                        }
                    }
                }
            }

            R.id.iv_full_screen -> {
                flipScreenHelper.toggleScreen()
            }

            R.id.close_text_search_iv -> {
                dismissAiTextSearch()
            }

            R.id.iv_back -> {
                flipScreenHelper.back()
            }

            // The animation plays only in portrait, where the toolbar view with its animation
            // target exists. The snapshot is taken in both orientations.
            R.id.iv_snap -> {
                if (!flipScreenHelper.isLandscape()) {
                    view?.playLottie(R.raw.standardmessage_snap, aiTextSearchBinding?.ivSnapani)
                }
                playerPlugin.playControl.snapshot()
            }

            // Switches recording on or off by the player's state; the matching animation plays
            // only in portrait.
            R.id.iv_record -> {
                if (playerPlugin.playControl.isRecording()) {
                    playerPlugin.playControl.stopRecord()
                    if (!flipScreenHelper.isLandscape()) {
                        aiTextSearchBinding?.ivRecordani?.let { view?.playLottieJson(it, "record_off.json") }
                    }
                } else {
                    playerPlugin.playControl.record()
                    if (!flipScreenHelper.isLandscape()) {
                        aiTextSearchBinding?.ivRecordani?.let { view?.playLottieJson(it, "record_on.json") }
                    }
                }
                aiTextSearchBinding?.ivRecordani?.setColorRes(R.color.c10)
            }

            // The portrait icon's selected state decides the switch: selected turns audio off,
            // otherwise on. Without the portrait binding, audio is always turned on.
            R.id.iv_sound -> {
                playBinding?.run {
                    if (ivSound.isSelected) {
                        playerPlugin.playControl.switchAudio(false)
                    } else {
                        playerPlugin.playControl.switchAudio(true)
                    }
                } ?: playerPlugin.playControl.switchAudio(true)
            }

            R.id.iv_download -> {
                clipController.download()
            }

            R.id.iv_clip -> {
                view?.playLottie(R.raw.standardmessage_clip, aiTextSearchBinding?.ivClipani)
                clipController.clip()
            }

            // Needs both a channel and records; collector may be null, in which case only the
            // animation plays.
            R.id.iv_collect -> {
                if (channel.invoke() != null && !clipController.records.isNullOrEmpty()) {
                    view?.playLottie(R.raw.standardmessage_collect, aiTextSearchBinding?.ivCollectani)
                    clipController.collector?.collect(
                        channel.invoke()!!,
                        clipController.records!!,
                    )
                }
            }

            // Builds the speed list anew on each click, adding 16x and 32x only for cloud sources.
            // Landscape shows the in-layout grid with the current speed selected; portrait opens a
            // dialog whose pick applies with a toast.
            R.id.iv_speed -> {
                val speed = mutableListOf(0.5f, 1f, 2f, 4f, 8f)
                // 是否为云录像
                if (playerPlugin.playControl.getSource() is LCCloudSource) speed.addAll(listOf(16f, 32f))
                if (flipScreenHelper.isLandscape()) {
                    speedAdapter.selectedSpeed = playerPlugin.playControl.getPlaySpeed()
                    speedAdapter.replaceData(speed)
                    landPlayBinding?.viewSpeedPanel?.toggleSpeedPanel(true)
                } else {
                    DoubleSpeedDialog.newInstance()
                        .apply {
                            setCurrentSpeed(playerPlugin.playControl.getPlaySpeed())
                            setSpeedList(speed)
                            setActivationListener(object : DoubleSpeedDialog.OnSpeedSelectedListener {
                                override fun onSpeedSelected(speed: Float) {
                                    changeSpeed(speed, true)
                                }
                            })
                        }.show(activity.supportFragmentManager, "SpeedDialog")
                }
            }
        }
        // Runs for every click, including ones that matched no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Delivered on the main thread. It loads the agent message list and shows the native list
     * layout only if the search panel was built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(param: GotoAgentMessageListParam) {
        aiTextSearchBinding?.run {
            agentListLayout.loadMessages(channel.invoke(), param)
            aiTextSearchNativeLayout.setVisible()
        }
    }
}
