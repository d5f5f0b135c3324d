/*
 * Plays one or more recorded clips, from the cloud or from a device, inside a host fragment.
 * setRecordList sorts the records, resolves the channel and builds a RecordRemoteSource that
 * carries one associated source per extra record. initView then hands that source to playSource,
 * which runs the password and network checks before playback starts. RecordPlayerPresenter drives
 * the player and is wired at construction to the inner adapters PlayDataProvider, PlaybackControl,
 * ControlListener and PlayerCallback, which route its events back into the handle methods here.
 * Seeks from gestures or from the progress bars go through playByTime, and playback metrics are
 * reported when a session fails, finishes, is rebuilt or is destroyed.
 */
package com.mm.lc.media.recordplay.plugin

import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import utils.ActivityStack as ActivityStackManager
import appcontext.AppContextHolder
import app.base.plugin.BaseFragmentPlugin
import bind.BindChecks
import app.channel.cache.ChannelCache
import channelfinder.ChannelFinder
import app.device4.PasswordManager as CloudKeyStore
import com.lc.device.helper.BasicDeviceHelper
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.PackageFrame
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.source.RemoteSource
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper
import com.mm.lc.baseplaymodule.helper.NetworkCheckCallback
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.helper.PlayNetworkHelper
import com.mm.lc.baseplaymodule.ui.RecordProgressBar
import com.mm.lc.baseplaymodule.utils.ChannelTypeUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymodule.utils.VideoEncryptUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordplay.R
import com.mm.lc.media.recordplay.RecordLogger as RecordPlayLogger
import com.mm.lc.media.recordplay.dialog.HorizontalSpeedDialog
import com.mm.lc.media.recordplay.dialog.SpeedPopupWindow
import com.mm.lc.media.preview.entity.LiveErrorInfo
import com.mm.lc.media.recordplay.presenter.RecordPlayPresenter
import com.mm.lc.media.recordplay.report.CloudRecordingLookReport
import dateutil.DateUtils
import errors.ErrorMessages
import feature.FeatureProvider
import app.media.ChannelRefs
import app.media.MediaChannel
import bridge.json.NumberUtils
import playcontrol.PlayControl
import playcontrol.RecordDataProvider
import playlistener.BasePlayWindowViewListener
import playutils.toPsk
import playutils.toWindowIndex
import playwindow.PlayWindowControlListener
import progressbar.ProgressBarView
import uikit.ProgressDialogUtils
import recordcontract.RecordDeleteView
import recordplayer.PlayGestureListener
import recordplayer.RecordPlayerPresenter
import recordutil.ConfirmDialogHelper
import recordutil.RecordPlayUtils
import provider.ServiceProvider
import storage.JsonUtils
import storage.PreferenceStore
import strategy.RecordPlayStrategy
import toast.ToastUtils
import app.layout.WindowConfig
import java.util.Observer

/**
 * @desc 回放页面
 **/
class RecordPlayFragment(fragment: Fragment, override val flipScreenHelper: FragmentOrientationHelper) :
    BaseFragmentPlugin<RecordDeleteView, RecordPlayPresenter>(fragment, flipScreenHelper), RecordDeleteView {

    /**
     * Shared by every instance in the process, so once onMobileNetwork has shown its tip and
     * cleared this flag, later pages skip the tip as well.
     */
    companion object {
        //移动网络提示只显示一次
        var isShowMobileNetworkTip = true
    }

    /**
     * Counts onPlayTime callbacks since the last report; reportPlayIfCan sends it as the duration,
     * resets it to 0, and sends nothing while it is 0.
     */
    private var playDuration = 0
    /**
     * Set in handlePlayFinished and cleared in handlePlayLoading; sent as "1" or "0" in the
     * playback report.
     */
    private var playOver = false
    /**
     * Source handed to the player. It is built in setRecordList, replaced by playByTime when an
     * in-place seek fails, and read by getSource, setPassword, applySpeed and releaseSource.
     */
    private var source: RecordRemoteSource? = null
    /**
     * Becomes true after onPlayError with code 4011 or 19007; used as the TCM flag in
     * applyPassword and setPassword when the source's channel is not in ChannelCache.
     */
    private var isPasswordError = false

    //拖动中的播放时间(秒)
    private var scrubTime = 0f
    /**
     * Latest time passed to handlePlayTime while no drag is in progress.
     */
    private var lastPlayRecordTime = 0L
    /**
     * Mirrors the stored "compose_play_sound_key" preference: read in initView, flipped by
     * switchAudio only when the controller accepts the change, and reapplied after each successful
     * start.
     */
    private var sound = false

    //是否为单击窗口触发的暂停
    private var isUserPause = false
    /**
     * Set by setRecordList. It hides the landscape button, keeps the orientation listener off on
     * cancel and at activity creation, and selects fixed per-channel ratios in setWindowConfig.
     */
    private var isCorridor = false
    /**
     * True for cloud-play channels outside dailyRecordPlay, or for deleted records whose
     * deviceType is "4"; selects cloud rendering in showPlaying and the cloud setup in initView.
     */
    private var isCloud = false
    /**
     * True when more than one record plays at once; it forces time-based device sources in
     * buildSource and enables multi-view window configs.
     */
    private var isMultiView = false
    /**
     * Length of the first record in whole seconds, from integer division: a 300000 ms clip gives
     * 300.
     */
    private var videoDuration = 0f
    /**
     * First record of the sorted list; its start time is the zero point for every progress value
     * in seconds.
     */
    private var recordInfo: RecordInfo? = null
    /**
     * For normal playback this is the device's channel 0 when that channel is cached, even if the
     * caller passed another channel; it stays null for deleted records.
     */
    private var mediaChannel: MediaChannel? = null
    /**
     * Set from isMediaMainChannel; when true, getDeviceName shows the record's bound device id
     * instead of a name.
     */
    private var isMainChannel = false
    /**
     * Records, sorted by channelIndex when there are several; index 0 becomes the main source and
     * the rest become associated channels.
     */
    private var recordList: ArrayList<RecordInfo>? = null
    private var speedPopupWindow: SpeedPopupWindow? = null
    private var horizontalSpeedDialog: HorizontalSpeedDialog? = null

    //是否支持删除
    private var isDeleteSupport = false

    //休眠倒计时状态，2:倒计时中
    private var liveState = 0
    /**
     * Sleep countdown started from a 3028 stream info; pauseCountDown cancels it and sets it to
     * null.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Computed at the end of setRecordList and applied in createBottomView and
     * onConfigurationChanged, so setRecordList has to run before the views are built.
     */
    private var layoutFlag = 0
    /**
     * Compared against "deletedRecordPlay" and "dailyRecordPlay"; any other value follows the
     * common path.
     */
    private var recordPlayType = "commonRecordPlay"
    /**
     * Number of records, and so of play windows; it stays 1 when setRecordList gets an empty list.
     */
    private var viewCount = 1

    //是否支持声音
    private var isSoundSupport = true

    /**
     * Created on first use and released in onDestroy; releaseSource saves device passwords through
     * it.
     */
    private val strategy: RecordPlayStrategy by lazy {
        createStrategy()
    }
    private var resultText = ""

    /**
     * Lazy, so the prompts use whatever activity is on top of ActivityStackManager at the first
     * playSource call.
     */
    private val playerHelper: PlayNetworkHelper by lazy {
        createPlayerHelper()
    }

    private val progressListener: RecordPlayProgressListener by lazy {
        createProgressListener()
    }

    /**
     * Posted with a 500 ms delay by onSingleTap. onScale, pausePlay and onDestroy remove all
     * handler callbacks, which also drops a pending pause.
     */
    private var pauseRunnable = Runnable { stopPlay(0) }
    private var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Gives access to the portrait, landscape, progress and speed controls used throughout; the
     * same instance is passed to playerController.
     */
    val viewHolderListener = PlaybackViewController(this, flipScreenHelper)

    /**
     * Routes play-window gestures to the tap, scrub and scale handlers below.
     */
    private val gestureListener = PlayGestureListener(
        { onSingleTap(it) },
        { beginScrub(it) },
        { endScrub(it) },
        { winId, dx, dy -> onScrub(winId, dx, dy) },
        { winId, scaleSize -> onScale(winId, scaleSize) }
    )

    /**
     * Built during construction with new inner adapter instances; being inner classes, they read
     * this object's current fields on every call.
     */
    private val playerController = RecordPlayerPresenter(
        fragment,
        gestureListener,
        PlayDataProvider(),
        PlaybackControl(),
        ControlListener(),
        viewHolderListener,
        flipScreenHelper,
        PlayerCallback()
    )

    private fun createStrategy(): RecordPlayStrategy {
        return RecordPlayStrategy("CommonRecordPlayStrategy")
    }

    private fun createPlayerHelper(): PlayNetworkHelper {
        return PlayNetworkHelper(ActivityStackManager.last())
    }

    private fun createProgressListener(): RecordPlayProgressListener {
        return RecordPlayProgressListener()
    }

    /**
     * Restarts from the bar position. A positive progress seeks there without a seek report, and 0
     * plays the source from its built start; progress 42, for example, calls playByTime(42,
     * false).
     */
    private fun replay() {
        val progress = viewHolderListener.getProgressOperator()?.getProgress()?.toFloat() ?: 0f
        if (progress.toInt() > 0) {
            playByTime(progress.toInt(), false)
        } else {
            playSource(source)
        }
        playerController.onReplay()
    }

    /**
     * Only one popup exists at a time. The previous one is dismissed and a new one opens with the
     * current speed, and a choice applies that speed and starts playback if it is stopped.
     */
    private fun showSpeedPopupWindow() {
        speedPopupWindow?.dismiss()
        speedPopupWindow = null
        val activity = fragment.requireActivity()
        val isCalreRio = recordInfo?.isCloud ?: false
        val playSpeed = playerController.getController().getPlaySpeed()
        speedPopupWindow = SpeedPopupWindow(activity, isCalreRio, false, playSpeed,
            object : SpeedPopupWindow.OnSpeedSelectListener {
                override fun onSpeedSelect(speed: Float) {
                    applySpeed(speed, true)
                }
            }).also { it.showAt(fragment.view) }
    }

    /**
     * A drag is refused with a toast while recording and ignored unless playback is active. Each
     * move updates both bars and both time labels but does not seek; the seek waits for endScrub.
     */
    private fun onScrub(winId: Int, dx: Float, dy: Float) {
        if (playerController.getController().videoDataIsRecording()) {
            ToastUtils.showToast(fragment.getString(R.string.play_record_no_drag_while_recordings))
            return
        }
        val playState = playerController.getController().getPlayState()
        if (playState != "STOPPED" && playState != "LOADING" && playState != "PLAY_ERROR") {
            val progress = getPlayTime(dx).toInt()
            viewHolderListener.getProgressOperator()?.setProgress(progress)
            viewHolderListener.getPlayLandController()?.setProgress(progress)
            // The label time is the record start plus progress seconds: progress 90 adds 90000 ms
            // before formatting as HH:mm:ss.
            val time = (recordInfo?.startTime ?: 0L) + progress * 1000
            viewHolderListener.getOperaController()?.setCurTimeText(DateUtils.long2String(time, "HH:mm:ss"))
            viewHolderListener.getPlayLandController()?.setCurTimeText(DateUtils.long2String(time, "HH:mm:ss"))
        }
    }

    /**
     * Seeds scrubTime from the bar's current position so getPlayTime adds drag deltas to it. It
     * shows the label for the current orientation and restarts the auto-hide timer so the controls
     * stay up during the drag.
     */
    private fun beginScrub(windId: Int) {
        if (playerController.getController().videoDataIsRecording()) {
            ToastUtils.showToast(fragment.getString(R.string.play_record_no_drag_while_recordings))
            return
        }
        val playState = playerController.getController().getPlayState()
        if (playState != "STOPPED" && playState != "LOADING" && playState != "PLAY_ERROR") {
            viewHolderListener.scrubbing(true)
            scrubTime = viewHolderListener.getProgressOperator()?.getProgress()?.toFloat() ?: 0f
            if (flipScreenHelper.isLandscape()) {
                viewHolderListener.getPlayLandController()?.setCurTimeVisible(true)
            } else {
                viewHolderListener.getOperaController()?.setCurTimeVisible(true)
            }
            viewHolderListener.getControlAutoHide().cancel()
            viewHolderListener.getControlAutoHide().start()
            RecordPlayLogger.log.d("Begin , playTime == $scrubTime")
        }
    }

    /**
     * The scrub state and labels are always cleared, but the seek happens only in an active play
     * state; scrubTime is then reset so the next drag starts from the bar.
     */
    private fun endScrub(winId: Int) {
        if (playerController.getController().videoDataIsRecording()) {
            ToastUtils.showToast(fragment.getString(R.string.play_record_no_drag_while_recordings))
            return
        }
        viewHolderListener.scrubbing(false)
        viewHolderListener.getOperaController()?.setCurTimeVisible(false)
        viewHolderListener.getPlayLandController()?.setCurTimeVisible(false)
        viewHolderListener.getControlAutoHide().cancel()
        viewHolderListener.getControlAutoHide().start()
        val playState = playerController.getController().getPlayState()
        if (playState != "STOPPED" && playState != "LOADING" && playState != "PLAY_ERROR") {
            playByTime(scrubTime.toInt())
            scrubTime = 0f
        }
    }

    // 竖屏单击窗口延迟暂停，缩放时取消
    private fun onSingleTap(windId: Int) {
        // In landscape a tap only resets the play-state view and never schedules a pause.
        if (flipScreenHelper.isLandscape()) {
            viewHolderListener.resetPlayState()
            return
        }
        if (playerController.getController().getPlayState() == "PLAYING") {
            handler?.postDelayed(pauseRunnable, 500L)
        }
    }

    /**
     * Adds dx scaled by the record length in whole seconds to scrubTime, then clamps the result to
     * 0..length. With a 300 s record and scrubTime 100, dx 0.1 gives 130, while dx -0.5 gives -50,
     * which clamps to 0.
     */
    private fun getPlayTime(dx: Float): Float {
        val info = recordInfo ?: return 0f
        var time = 0f
        scrubTime += dx * ((info.endTime - info.startTime) / 1000)
        if (!(scrubTime < 0f)) {
            time = if (scrubTime > (info.endTime - info.startTime) / 1000) {
                (info.endTime - info.startTime).toFloat() / 1000
            } else {
                scrubTime
            }
        }
        scrubTime = time
        RecordPlayLogger.log.d(time.toString())
        return scrubTime
    }

    /**
     * Seeks within the running stream when the controller accepts it. Otherwise it reports the
     * current session, rebuilds the source from recordList at the new start, reapplies the window
     * configs and plays again.
     */
    private fun playByTime(progress: Int, isSeek: Boolean = true) {
        // progress is seconds from the record start: with start T and progress 90, the target is T
        // + 90000 ms.
        val startTime = (recordInfo?.startTime ?: 0L) + progress * 1000
        RecordPlayLogger.log.d(
            "playByTime , recordInfo.startTime=" + (recordInfo?.startTime ?: 0L) + " , startTime=" + startTime
                    + " , progress=" + progress
        )
        if (!playerController.getController().seekByTime({}, startTime)) {
            playerController.getController().setClickRestart(true)
            // Runs before the source is replaced, so the metrics of the outgoing session are sent
            // first.
            reportPlayIfCan()
            recordList?.let { list ->
                val newSource = buildSource(list, startTime)
                source = newSource
                if (newSource != null) {
                    setWindowConfig(newSource)
                    for (channelSource in newSource.associcatChannels) {
                        setWindowConfig(channelSource)
                    }
                }
                playSource(source)
                playerController.onReplay()
            }
        }
        viewHolderListener.getOperaController()?.setCurTimeVisible(false)
        viewHolderListener.getPlayLandController()?.setCurTimeVisible(false)
        // Every seek clears any running sleep countdown and its prompt.
        pauseCountDown()
        // replay passes false so that restarts are not reported; every other caller reports type
        // 0.
        if (isSeek) {
            RecordPlayUtils.reportPlay(recordInfo, 0)
        }
    }

    /**
     * Returns null for an empty list, and for device records when mediaChannel is null. A null
     * startTime makes each source start at its record's own start.
     */
    private fun buildSource(recordInfoList: List<RecordInfo>, startTime: Long?): RecordRemoteSource? {
        if (recordInfoList.isEmpty()) {
            return null
        }
        val info = recordInfoList[0]
        // Cloud path: the first record becomes the main source, using mediaChannel's config when
        // it is present, and each further record is attached as an associated channel at the same
        // speed.
        if (info.type == RecordInfo.RecordType.PublicCloud) {
            //云录像
            val source: RecordRemoteSource = if (mediaChannel != null) {
                val config = mediaChannel!!.mediaConfig
                PlaySourceFactory.createCalreRio(
                    config, mediaChannel!!.productId, info,
                    startTime = startTime ?: info.startTime, mediaChannel = mediaChannel
                )
            } else {
                PlaySourceFactory.createCalreRioByInfo(null, "", info, startTime = startTime ?: info.startTime)
            }
            // Speed comes from the speed checker, or 1.0 when that view is missing.
            source.setSpeed(viewHolderListener.getPlaySpeedChecker()?.getSpeed() ?: 1.0f)
            // When startTime is null, associated cloud sources fall back to the first record's
            // start time, not their own.
            for (index in 1 until recordInfoList.size) {
                val channel = ChannelFinder.findChannelByRecord(recordInfoList[index])
                val channelSource: RecordRemoteSource = if (channel != null) {
                    PlaySourceFactory.createCalreRio(
                        channel.mediaConfig, channel.productId, recordInfoList[index],
                        startTime = startTime ?: info.startTime, mediaChannel = channel
                    )
                } else {
                    PlaySourceFactory.createCalreRioByInfo(
                        null, "", recordInfoList[index], startTime = startTime ?: info.startTime
                    )
                }
                channelSource.setSpeed(viewHolderListener.getPlaySpeedChecker()?.getSpeed() ?: 1.0f)
                source.associcatChannels.add(channelSource)
            }
            return source
        }
        val channel = mediaChannel
        if (channel != null) {
            // A file-based source is used only for a single record that has a file name and is not
            // manual, on a channel without "SDplayByTime", outside the fish-camera SDI case; it
            // carries no associated channels.
            if (!TextUtils.isEmpty(info.fileName)
                && RecordInfo.RecordEventType.DeviceManual != info.eventType
                && !MediaPlayFuncSupportUtils.isFishCameraAndTerminalReplaySDI(channel, RecordInfo.RecordType.DeviceLocal)
                && !isMultiView
                && !channel.channelRefSet.hasProperty("SDplayByTime")
            ) {
                return PlaySourceFactory.createDeviceFileRecord(
                    info, info.startTime, startTime ?: info.startTime, channel,
                    playerController.getController().getPlaySpeed()
                ) { deviceId, channelId ->
                    ServiceProvider.getDeviceService().getEncryptMode(deviceId, channelId, channel.productId)
                }
            }
            // Otherwise a time-based source is built at the controller's current speed; its
            // encrypt-mode lambda queries the device service with the main channel's productId.
            val source = PlaySourceFactory.createDeviceTimeRecord(
                info, info.startTime, startTime ?: info.startTime, info.endTime, channel,
                playerController.getController().getPlaySpeed()
            ) { deviceId, channelId ->
                ServiceProvider.getDeviceService().getEncryptMode(deviceId, channelId, channel.productId)
            }
            // Extra records resolve their channel UUID from bindCid for bind records and from
            // channelIndex otherwise. Records whose channel is not cached are skipped, so
            // associcatChannels can be shorter than the list.
            for (index in 1 until recordInfoList.size) {
                val channelUUID = if (BindChecks.isBindRecord(recordInfoList[index])) {
                    BasicDeviceHelper.getChannelUUID(
                        mediaChannel?.productId,
                        mediaChannel?.deviceId,
                        recordInfoList[index].bindDeviceInfo.bindCid.toString(),
                        mediaChannel?.nvrProductId,
                        mediaChannel?.nvrDeviceId
                    )
                } else {
                    BasicDeviceHelper.getChannelUUID(
                        mediaChannel?.productId,
                        mediaChannel?.deviceId,
                        recordInfoList[index].channelIndex,
                        mediaChannel?.nvrProductId,
                        mediaChannel?.nvrDeviceId
                    )
                }
                val indexChannel = ChannelCache.getChannel(channelUUID)
                if (indexChannel != null) {
                    source.associcatChannels.add(
                        PlaySourceFactory.createDeviceTimeRecord(
                            recordInfoList[index], recordInfoList[index].startTime,
                            startTime ?: recordInfoList[index].startTime,
                            recordInfoList[index].endTime, indexChannel,
                            playerController.getController().getPlaySpeed()
                        ) { deviceId, channelId ->
                            ServiceProvider.getDeviceService().getEncryptMode(deviceId, channelId, indexChannel.productId)
                        }
                    )
                }
            }
            return source
        }
        return null
    }

    /**
     * Decides whether a password must be entered first. If not, the network check gates playback;
     * if so, the encrypt view is shown and the window is failed with code 4011.
     */
    private fun playSource(remoteSource: RecordRemoteSource?) {
        if (remoteSource == null) {
            return
        }
        val channel = ChannelCache.getChannel(remoteSource.signKey)
        val isDevSource = remoteSource is BaseDevSource
        val devSource = if (isDevSource) remoteSource as BaseDevSource else null
        // isAuth holds only for device sources with no authPassword on a cached channel whose
        // rules exist and are not password-free. It is forced false for cloud sources and passed
        // on to showEncryptView.
        var isAuth = TextUtils.isEmpty(devSource?.authPassword) && channel != null
                && channel.rules.let { it != null && !it.isPasswordFree() }
        // 是否需要先输入密码
        val needPassword: Boolean
        if (remoteSource is LCCloudSource) {
            // A cloud source needs a password only when encryptMode is 2 and its psk still equals
            // the channel's deviceId.
            needPassword = remoteSource.encryptMode == 2 && remoteSource.psk == channel?.deviceId
            isAuth = false
        } else if (remoteSource.psk != channel?.deviceId || !channel!!.mediaConfig.isSupportCustom) {
            val devSource1 = if (isDevSource) remoteSource as BaseDevSource else null
            needPassword = if (TextUtils.isEmpty(devSource1?.authPassword) && channel != null) {
                val config = channel.rules
                config != null && !config.isPasswordFree()
            } else {
                false
            }
        } else {
            // A psk still equal to the deviceId on a channel that supports custom always asks for
            // a password.
            needPassword = true
        }
        if (!needPassword) {
            // Every branch that plays shows the loading view first. The orientation listener,
            // turned off while a network dialog is shown, is turned back on whether the user
            // continues or cancels.
            playerHelper.checkNetwork(object : NetworkCheckCallback {
                override fun onContinuePlay() {
                    playerController.getPlayWindow().showLoading(playerController.getController().getSelectedWinId())
                    playerController.getController().play(remoteSource)
                    flipScreenHelper.enableOrientationListener()
                }

                override fun onCancel() {
                    flipScreenHelper.enableOrientationListener()
                }

                // On a network error the window is stopped and failed with code 0, and any running
                // remote recording is stopped.
                override fun onNetworkError() {
                    playerController.getPlayWindow().stopPlay(playerController.getController().getSelectedWinId(), 0)
                    onPlayFailed(playerController.getController().getSelectedWinId(), 0)
                    val controller = playerController.getController()
                    if (controller.videoDataIsRecording()) {
                        controller.stopRemoteRecord()
                    }
                    ToastUtils.showToast(R.string.mobile_common_bec_common_network_unusual)
                }

                override fun onDialogShow() {
                    flipScreenHelper.disableOrientationListener()
                }

                override fun onWifi() {
                    playerController.getPlayWindow().showLoading(playerController.getController().getSelectedWinId())
                    playerController.getController().play(remoteSource)
                }

                override fun onNoNetwork() {}

                // The mobile-network tip shows once per process, and playback starts without
                // waiting for confirmation.
                override fun onMobileNetwork() {
                    if (isShowMobileNetworkTip) {
                        ToastUtils.showToast(R.string.mobile_common_media_play_mobile_network_tip_title)
                        isShowMobileNetworkTip = false
                    }
                    playerController.getPlayWindow().showLoading(playerController.getController().getSelectedWinId())
                    playerController.getController().play(remoteSource)
                }
            })
            return
        }
        playerController.getPlayWindow()
            .showEncryptView(toWindowIndex(playerController.getController().getSelectedWinId()), isAuth)
        onPlayFailed(playerController.getController().getSelectedWinId(), 4011)
    }

    /**
     * The orientation listener stays off while the confirm dialog is up. Cancelling turns it back
     * on except in corridor mode, and confirming leads to deleteRecords.
     */
    private fun deleteRecord() {
        flipScreenHelper.disableOrientationListener()
        fragment.activity?.let { activity ->
            ConfirmDialogHelper.show(
                activity, activity.getString(R.string.device_setting_delete_file),
                R.string.common_delete, R.string.common_cancel,
                { deleteRecords() },
                {
                    if (!isCorridor) {
                        flipScreenHelper.enableOrientationListener()
                    }
                })
        }
    }

    //上传回放指标
    private fun reportPlayIfCan() {
        // Nothing is sent until at least one onPlayTime callback has arrived since the last
        // report, and playDuration is zeroed after sending, so the same play time is not sent
        // twice.
        if (playDuration == 0) {
            return
        }
        // Cloud records use the cloud event id and all others the device one. videoDuration is
        // sent in whole seconds, and resultText is whatever the last success or failure set.
        CloudRecordingLookReport()
            .setEventId(if (recordInfo?.recordInfoType == "TYPE_CLOUD") "a_CloudRecordingLook" else "a_DeviceRecordingLook")
            .setPid(getProductId())
            .setDid(getDeviceId())
            .setCid(getChannelId().toString())
            .setResult(resultText)
            .setDuration(playDuration)
            .setIsPlayOver(if (playOver) "1" else "0")
            .setVideoDuratin(videoDuration.toInt())
            .setTimestamp(System.currentTimeMillis())
            .setServiceType(RecordPlayUtils.getServiceType(mediaChannel))
            .report()
        playDuration = 0
    }

    /**
     * Despite its name, this resumes playback: it cancels a pending tap pause, shows the playing
     * view and calls resume. It is used when the state is "PAUSE".
     */
    private fun pausePlay() {
        handler?.removeCallbacksAndMessages(null)
        playerController.getPlayWindow().showPlaying(playerController.getController().getSelectedWinId(), isCloud)
        playerController.getController().resume()
    }

    /**
     * The TCM flag comes from the cached channel, or from isPasswordError when the source's
     * channel is not cached.
     */
    private fun applyPassword(winIndex: Int, isRtspAuthFailed: Boolean) {
        val channel = ChannelCache.getChannel(source?.signKey ?: "")
        val activity = fragment.requireActivity()
        val supportTCM = channel?.mediaConfig?.isSupportTCM ?: isPasswordError
        VideoEncryptUtils.showPasswordDialog(activity, playerController, winIndex, supportTCM, isRtspAuthFailed)
    }

    /**
     * The progress dialog shown here is closed by deleteSuccess or requestError. Deleted records
     * go through deleteRecordList; all others are deleted by product, device, channel and view
     * count.
     */
    private fun deleteRecords() {
        fragment.activity?.let {
            ProgressDialogUtils.showProgressDialog(it)
        }
        val list = recordList ?: return
        if (recordPlayType == "deletedRecordPlay") {
            presenter?.deleteRecordList(list)
        } else {
            presenter?.deleteRecord(getProductId(), getDeviceId(), getChannelId().toString(), viewCount, list)
        }
    }

    /**
     * Keeps the controller, the main source and every associated source at one speed, so a rebuilt
     * or restarted stream keeps it. When isPlay is set and the player is neither paused nor
     * playing, changePlayState starts the source.
     */
    private fun applySpeed(playSpeed: Float, isPlay: Boolean) {
        playerController.getController().setPlaySpeed(playSpeed)
        source?.setSpeed(playSpeed)
        source?.associcatChannels?.forEach { channelSource ->
            channelSource.setSpeed(playSpeed)
        }
        val playState = playerController.getController().getPlayState()
        if (playState != "PAUSE" && playState != "PLAYING" && isPlay) {
            changePlayState()
        }
    }

    /**
     * The toast shows "0.5" for half speed and the integer part otherwise, so 4.0 shows "4". Every
     * change is reported as type 3.
     */
    private fun changeSpeed(speed: Float, isToast: Boolean, isPlay: Boolean) {
        if (isToast) {
            val speedStr = if (speed == 0.5f) "0.5" else speed.toInt().toString()
            showToast(fragment.resources.getString(R.string.play_message_speed_play_suc_toast, speedStr))
        }
        applySpeed(speed, isPlay)
        RecordPlayUtils.reportPlay(recordInfo, 3)
    }

    private fun seekToTime(time: String) {
        playerController.getPlayWindow().seekToTime(time)
    }

    /**
     * Falls back from mediaChannel's id to a numeric recordInfo.channelId, then to 0.
     */
    private fun getChannelId(): Int {
        mediaChannel?.let {
            return it.channelId
        }
        if (NumberUtils.isNumeric(recordInfo?.channelId)) {
            recordInfo?.channelId?.let {
                return it.toInt()
            }
        }
        return 0
    }

    /**
     * Outside deleted playback, a channel found for the source supplies the ratio, display order
     * and main flag. Without one, only multi-view gets a config: in corridor mode cid 0 gets
     * 1.7777777777777777 and the main flag while other cids get 0.5625, and more than two views
     * use getAspectRatio with cid as the order.
     */
    private fun setWindowConfig(remoteSource: RemoteSource) {
        val channel = ChannelFinder.findChannelBySource(remoteSource)
        if (recordPlayType != "deletedRecordPlay" && channel != null) {
            remoteSource.setWindowConfig(
                WindowConfig(channel.frameRatio, channel.channelSet.getDisplayOrder(), channel.channelSet.isMainVideo())
            )
            return
        }
        if (isMultiView) {
            if (isCorridor) {
                val ratio = if (remoteSource.cid == 0) 1.7777777777777777 else 0.5625
                remoteSource.setWindowConfig(WindowConfig(ratio, remoteSource.cid, remoteSource.cid == 0))
                return
            }
            if (viewCount > 2) {
                remoteSource.setWindowConfig(WindowConfig(getAspectRatio(), remoteSource.cid, remoteSource.cid == 0))
            }
        }
    }

    /**
     * Falls back from mediaChannel's deviceId to the record's deviceSnCode, then to an empty
     * string.
     */
    private fun getDeviceId(): String {
        mediaChannel?.deviceId?.let {
            return it
        }
        recordInfo?.deviceSnCode?.let {
            return it
        }
        return ""
    }

    /**
     * Sets which controls are visible from the channel's capabilities; their enabled states are
     * set separately in initView and handlePlaySuccess.
     */
    private fun initOperateViews() {
        val controller = viewHolderListener
        controller.getPlaySpeedChecker()?.let {
            it.setCutVisible(RecordPlayUtils.isShowCut(mediaChannel, recordInfo))
            it.setDownloadVisible(isSupportDownload())
            controller.getProgressOperator()?.setForwardEnable(isReplayForward())
            // Share is visible when the feature is on and either the device is not shared or the
            // channel has "cm_doorbellO2O".
            val isDoorbellO2O = mediaChannel?.channelRefSet?.hasProperty("cm_doorbellO2O") == true
            controller.getOperaController()?.setShareVisible(
                FeatureProvider.getInstance().isShareEnable() && (mediaChannel?.isSharedDevice != true || isDoorbellO2O)
            )
            it.setCollectVisible(true)
            it.setPicVisible(true)
            it.setDeleteVisible(isDeleteSupport)
        }
        controller.getProgressOperator()?.let {
            it.setLandVisible(true)
            it.setSoundVisible(isSoundSupport)
        }
        controller.getPlayLandController()?.let {
            it.setForwardEnable(isReplayForward())
            it.setSpeedLevel(1.0f)
            it.setRecordVisible(true)
            it.setPicVisible(true)
            it.setSoundVisible(isSoundSupport)
            it.setRecordVisible(true)
        }
        controller.getPlaySpeedChecker()?.setDownloadVisible(isSupportDownload())
    }

    /**
     * The flag, the stored preference and both sound buttons change only when enableSound or
     * disableSound returns true, so a refused change leaves all of them as they were.
     */
    private fun switchAudio() {
        if (sound) {
            if (playerController.getController().disableSound()) {
                sound = false
                PreferenceStore.getInstance(AppContextHolder.getContext()).putBoolean("compose_play_sound_key", false)
                viewHolderListener.getProgressOperator()?.setSoundSelected(false)
                viewHolderListener.getPlayLandController()?.setSoundSelected(false)
            }
        } else {
            if (playerController.getController().enableSound()) {
                sound = true
                PreferenceStore.getInstance(AppContextHolder.getContext()).putBoolean("compose_play_sound_key", true)
                viewHolderListener.getProgressOperator()?.setSoundSelected(true)
                viewHolderListener.getPlayLandController()?.setSoundSelected(true)
            }
        }
    }

    /**
     * Runs when a window starts playing. The current password is saved first, then the controls
     * that initView disabled are enabled. Forward and speed stay off unless playing at 1.0, and
     * the bars stay untouchable while recording.
     */
    private fun handlePlaySuccess(windId: Int) {
        releaseSource()
        playerController.getPlayWindow().showPlaying(windId, isCloud)
        VideoEncryptUtils.dismissPasswordDialog(fragment.activity)
        playerController.onPlaySuccess(recordPlayType != "deletedRecordPlay", mediaChannel)
        if (sound) {
            playerController.getController().enableSound()
        }
        viewHolderListener.getProgressOperator()?.let {
            it.setTouchable(!playerController.getController().videoDataIsRecording())
            it.setForwardEnable(playerController.getController().getPlaySpeed() == 1.0f && isSupportForward())
        }
        viewHolderListener.getPlaySpeedChecker()?.let {
            it.setCutEnabled(true)
            it.setPicEnabled(true)
            it.setDownloadEnabled(true)
            it.setSpeedEnabled(playerController.getController().getPlaySpeed() == 1.0f)
            viewHolderListener.getOperaController()?.setShareEnabled(true)
            it.setCollectEnabled(true)
        }
        viewHolderListener.getPlayLandController()?.let {
            it.setTouchable(!playerController.getController().videoDataIsRecording())
            it.setForwardEnable(playerController.getController().getPlaySpeed() == 1.0f && isSupportForward())
            it.setRecordEnabled(true)
            it.setPicEnabled(true)
            it.setRecordEnabled(true)
            it.setPlayLandEnabled(true)
            it.setSpeedEnabled(playerController.getController().getPlaySpeed() == 1.0f)
            it.setPlayLandEnabled(true)
        }
        viewHolderListener.getOperaController()?.let {
            it.setShareEnabled(true)
            it.getPlayViewGroupView()?.isEnabled = true
        }
        resultText = "success"
    }

    // 设备休眠倒计时
    private fun createCountDownTimer(time: Long?, winId: Int) {
        // time is in seconds, and null means no countdown. Any earlier timer is cancelled so only
        // one runs; countDownTime 30 gives a 30000 ms timer that ticks each second.
        if (time == null) {
            return
        }
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(time * 1000, 1000L) {
            // At the end, keep-awake is dropped, both prompts are hidden, and the window is
            // stopped and failed with code 3026.
            override fun onFinish() {
                playerController.getController().setKeepAwake(false)
                viewHolderListener.getOperaController()?.setPopCommentVisible(false)
                viewHolderListener.getPlayLandController()?.setPopCommentLayoutVisible(false)
                liveState = 0
                playerController.getPlayWindow().stopPlay(winId, 3026)
                onPlayFailed(winId, 3026)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Labels update only while the fragment is attached, its activity is not finishing
                // and the player is playing; the timer keeps counting either way.
                if (fragment.isAdded && !fragment.requireActivity().isFinishing
                    && playerController.getController().getPlayState() == "PLAYING"
                ) {
                    viewHolderListener.getOperaController()?.setPopCommentText(
                        fragment.getString(R.string.play_camera_will_sleep_in) + "    "
                                + millisUntilFinished / 1000 + "s     "
                    )
                    viewHolderListener.getPlayLandController()?.setPopCommentPart1Text(
                        fragment.getString(R.string.play_camera_will_sleep_in) + "    "
                                + millisUntilFinished / 1000 + "s     "
                    )
                }
            }
        }.also { it.start() }
    }

    /**
     * Falls back from mediaChannel's productId to the record's, then to an empty string.
     */
    private fun getProductId(): String {
        mediaChannel?.productId?.let {
            return it
        }
        recordInfo?.productId?.let {
            return it
        }
        return ""
    }

    /**
     * Cancels the timer, hides both prompts and clears liveState; called on every seek, on the
     * continue button and in onDestroy.
     */
    private fun pauseCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        viewHolderListener.getOperaController()?.setPopCommentVisible(false)
        viewHolderListener.getPlayLandController()?.setPopCommentLayoutVisible(false)
        liveState = 0
    }

    /**
     * Only code 3028 with a payload is handled. The JSON is parsed as LiveErrorInfo; the sleep
     * prompt and liveState 2 are set only while playing, and a countdown starts whenever
     * countDownTime is present. Parse errors are logged and dropped.
     */
    private fun onPlayInfo(winId: Int, code: Int, info: String?) {
        RecordPlayLogger.log.d("onStreamInfo:$winId  code:$code  info:$info")
        if (code == 3028 && info != null) {
            try {
                val liveErrorInfo = JsonUtils.fromJson(info, LiveErrorInfo::class.java)
                if (playerController.getController().getPlayState() == "PLAYING") {
                    viewHolderListener.getOperaController()?.setPopComment(
                        true, R.string.play_camera_will_sleep_in, R.string.play_live_view, false
                    )
                    viewHolderListener.getPlayLandController()?.setPopComment(
                        true, R.string.play_camera_will_sleep_in, R.string.play_live_view, false
                    )
                    liveState = 2
                }
                createCountDownTimer(liveErrorInfo?.countDownTime, winId)
            } catch (e: Exception) {
                RecordPlayLogger.log.d("onStreamInfo -catch:$e")
            }
        }
    }

    /**
     * Forward is allowed when there is no channel.
     */
    private fun isSupportForward(): Boolean {
        mediaChannel?.let {
            return MediaPlayFuncSupportUtils.isSupportForward(it)
        }
        return true
    }

    /**
     * Applies an entered password to the main source and to every associated source.
     */
    private fun setPassword(password: String, isRTSPAuthFailed: Boolean) {
        val channel = ChannelCache.getChannel(source?.signKey ?: "")
        // After an RTSP auth failure on a cached channel, the password becomes both authPassword
        // and the enable password, and when TCM is supported the psk is derived with toPsk.
        if (isRTSPAuthFailed && channel != null) {
            val supportTCM = channel.mediaConfig.isSupportTCM
            (source as? BaseDevSource)?.authPassword = password
            source?.setEnablePwd(password)
            if (supportTCM) {
                source?.setPsk(toPsk(password))
            }
            source?.associcatChannels?.forEach { channelSource ->
                (channelSource as? BaseDevSource)?.authPassword = password
                channelSource.setEnablePwd(password)
                if (supportTCM) {
                    channelSource.setPsk(toPsk(password))
                }
            }
        } else {
            // Otherwise cloud sources get the raw password as psk. Device sources get it as the
            // enable password and psk, plus authPassword when TCM applies, and other source types
            // are left unchanged.
            val supportTCM = channel?.mediaConfig?.isSupportTCM ?: isPasswordError
            val currentSource = source
            if (currentSource is LCCloudSource) {
                currentSource.setPsk(password)
                source?.associcatChannels?.forEach { channelSource ->
                    channelSource.setPsk(password)
                }
            } else if (currentSource is BaseDevSource) {
                currentSource.setEnablePwd(password)
                source?.setPsk(password)
                if (supportTCM) {
                    (source as? BaseDevSource)?.authPassword = password
                }
                source?.associcatChannels?.forEach { channelSource ->
                    channelSource.setEnablePwd(password)
                    channelSource.setPsk(password)
                    if (supportTCM) {
                        (channelSource as? BaseDevSource)?.authPassword = password
                    }
                }
            }
        }
    }

    /**
     * Daily playback has no title and main-channel playback shows the bound device id; otherwise
     * the title is the channel name, then the record name, then the serial code.
     */
    private fun getDeviceName(info: RecordInfo?): String {
        if (recordPlayType == "dailyRecordPlay") {
            return ""
        }
        if (isMainChannel) {
            return info?.bindDeviceInfo?.bindDid ?: ""
        }
        var name = mediaChannel?.deviceName ?: ""
        if (TextUtils.isEmpty(name)) {
            name = info?.deviceName ?: ""
        }
        if (TextUtils.isEmpty(name)) {
            return info?.deviceSnCode ?: ""
        }
        return name
    }

    // 播放成功后保存当前密码
    private fun releaseSource() {
        // Despite its name, this stores the psk of the current source after a successful start.
        // Cloud keys go under the channel's ids, or under the source's own pid, did and cid when
        // there is no channel; device passwords go through strategy.
        val channel = mediaChannel
        if (channel != null) {
            val currentSource = source
            if (currentSource is LCCloudSource) {
                CloudKeyStore.getInstance().saveCloudKey(
                    channel.productId, channel.deviceId, channel.channelId, (source as LCCloudSource).psk
                )
                return
            }
            if (currentSource is BaseDevSource) {
                strategy.savePassword(channel, (source as BaseDevSource).psk)
                return
            }
        } else if (source is LCCloudSource) {
            CloudKeyStore.getInstance().saveCloudKey(
                (source as LCCloudSource).pid,
                (source as LCCloudSource).did,
                (source as LCCloudSource).cid,
                (source as LCCloudSource).psk
            )
        }
    }

    /**
     * Reads recordInfo, source and isCloud, so setRecordList has to run first for anything to
     * play. The controls start disabled until handlePlaySuccess, and the cover is shown and the
     * source played before playerController.start.
     */
    private fun initView() {
        val controller = viewHolderListener
        // Sound is read before initOperateViews so the buttons reflect the stored choice.
        sound = PreferenceStore.getInstance(AppContextHolder.getContext()).getBoolean("compose_play_sound_key", false)
        initOperateViews()
        controller.dismissMainPanel()
        controller.getOperaController()?.let {
            it.setShareEnabled(false)
            it.getPlayViewGroupView()?.isEnabled = false
            it.setTitle(getDeviceName(recordInfo))
        }
        controller.getProgressOperator()?.let {
            it.setLandVisible(!isCorridor)
            it.setRecordInfo(recordInfo)
            it.setRecordProgressBarListener(progressListener)
            it.clearProgress()
            it.setSoundSelected(sound)
        }
        controller.getPlaySpeedChecker()?.let {
            it.setPicEnabled(false)
            it.setDownloadEnabled(false)
            it.setSpeedEnabled(false)
            it.setCollectEnabled(false)
            controller.getOperaController()?.setShareEnabled(false)
            it.setCutEnabled(false)
        }
        controller.getPlayLandController()?.let {
            it.setPlayLandEnabled(false)
            it.bindRecord(recordInfo)
            it.setRecordProgressBarListener(progressListener)
            it.stopProgress()
            it.setTitle(getDeviceName(recordInfo))
            it.setSoundSelected(sound)
            it.setPlayLandEnabled(false)
        }
        controller.getControlAutoHide().start()
        playerController.getPlayWindow().showCover(playerController.getController().getSelectedWinId())
        playSource(source)
        if (isCloud) {
            playerController.initCloudPlay()
            val playWindow = playerController.getPlayWindow()
            // The rotate flag is set only for cloud play, from the channel property rotateType
            // being 1.
            playWindow.setRotate(mediaChannel?.getChannelProperty("rotateType") == 1)
        }
        playerController.start()
    }

    private fun isSupportDownload(): Boolean {
        return RecordPlayUtils.isShowDownload(mediaChannel, recordInfo)
    }

    /**
     * Forward replay is allowed for cloud records, or when "LocalRecordReplayForward" is found on
     * the channel refs, then the basic device refs, then the device refs of the channel group's
     * channel.
     */
    private fun isReplayForward(): Boolean {
        val hasForward: Boolean
        if (mediaChannel?.channelRefSet?.hasProperty("LocalRecordReplayForward") == true) {
            hasForward = true
        } else {
            val basicDevice = BasicInfoCacheManager.getBasicDevice(mediaChannel?.productId, mediaChannel?.deviceId)
            if (ChannelRefs(basicDevice?.deviceRefs ?: "").hasProperty("LocalRecordReplayForward")) {
                hasForward = true
            } else {
                val parentDevice = BasicInfoCacheManager.getBasicDevice(
                    mediaChannel?.channelGroup?.getChannel()?.productId,
                    mediaChannel?.channelGroup?.getChannel()?.deviceId
                )
                hasForward = ChannelRefs(parentDevice?.deviceRefs ?: "").hasProperty("LocalRecordReplayForward")
            }
        }
        return recordInfo?.isCloud == true || hasForward
    }

    /**
     * Cancels a pending tap pause. The last argument is false only when the player is in
     * full-window mode on this window.
     */
    private fun onScale(winId: Int, scaleSize: Float) {
        handler?.removeCallbacksAndMessages(null)
        playerController.getScaleHelper().onScale(
            winId, scaleSize,
            !playerController.getController().isFullWindow() || winId != playerController.getController().getFullWinId()
        )
    }

    /**
     * Landscape counterpart of showSpeedPopupWindow; it also keeps only one dialog open.
     */
    private fun showTotalSpeedSelect() {
        horizontalSpeedDialog?.dismissDialog()
        horizontalSpeedDialog = null
        val context = fragment.requireContext()
        val isCalreRio = recordInfo?.isCloud ?: false
        val playSpeed = playerController.getController().getPlaySpeed()
        val dialog = HorizontalSpeedDialog(context, isCalreRio, playSpeed, onSpeedSelected = { speed ->
            applySpeed(speed, true)
        })
        horizontalSpeedDialog = dialog
        dialog.showAt(fragment.view)
    }

    /**
     * Only a playing stream is stopped; isUserPause keeps onResume from restarting it.
     */
    private fun stopPlay(windId: Int) {
        if (playerController.getController().getPlayState() == "PLAYING") {
            isUserPause = true
            playerController.getController().stop()
        }
    }

    /**
     * After the session report, the source is rewound so a later play starts at the beginning:
     * cloud and file sources get offset 0, and time sources get the record start.
     */
    private fun handlePlayFinished(windId: Int) {
        playerController.onPlayFinish(windId)
        playOver = true
        reportPlayIfCan()
        val remoteSource = playerController.getController().getRemoteSource() ?: return
        if (remoteSource is LCCloudSource) {
            remoteSource.setOffsetTime(0)
            return
        }
        if (remoteSource is LCFileDevSource) {
            remoteSource.setOffsetTime(0)
            return
        }
        if (remoteSource is LCTimeDevSource) {
            recordInfo?.let {
                remoteSource.setStartPlayTime(it.startTime)
            }
        }
    }

    private fun handlePlayLoading() {
        playerController.onPlayLoading()
        playOver = false
    }

    private fun handlePlayStopped(windId: Int) {
        playerController.onPlayStop(windId)
    }

    /**
     * Forward stays enabled only at speed 1.0 while playing, and only when the channel supports
     * it.
     */
    private fun updateSpeedViews(nSpeed: Float) {
        val isPlaying = playerController.getController().getPlayState() == "PLAYING"
        viewHolderListener.getPlaySpeedChecker()?.updateSpeed(nSpeed, isPlaying)
        viewHolderListener.getPlayLandController()?.setSpeedLevel(nSpeed, isPlaying)
        viewHolderListener.getProgressOperator()?.setForwardEnable(nSpeed == 1.0f && isPlaying && isSupportForward())
    }

    /**
     * Ticks that arrive during a drag are ignored so the bar does not jump back under the finger;
     * each accepted tick adds one to playDuration.
     */
    private fun handlePlayTime(winId: Int, time: Long) {
        if (viewHolderListener.isScrubbing()) {
            return
        }
        lastPlayRecordTime = time
        viewHolderListener.updateProgress(time)
        playDuration++
        viewHolderListener.updateProgress(time)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return viewHolderListener.createFullScreenView(inflater, container)
    }

    /**
     * Toggles by state: "PAUSE" resumes, "PLAYING" stops as a user pause, and any other state
     * plays source again through the password and network checks.
     */
    fun changePlayState() {
        val playState = playerController.getController().getPlayState()
        if (playState == "PAUSE") {
            pausePlay()
            return
        }
        if (playState == "PLAYING") {
            isUserPause = true
            playerController.getController().stop()
            return
        }
        source?.let {
            playSource(it)
        }
    }

    /**
     * Closes the page after a successful delete, along with the progress dialog.
     */
    override fun deleteSuccess() {
        showToast(R.string.common_delete_success)
        fragment.activity?.let {
            ProgressDialogUtils.dismissProgressDialog(it)
        }
        fragment.activity?.finish()
    }

    /**
     * Binds the play container and uses viewCount and layoutFlag, so setRecordList must already
     * have run; editing is turned off for deleted records.
     */
    override fun createBottomView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val bottomView = viewHolderListener.createMainView(inflater, container)
        viewHolderListener.getOperaController()?.getPlayViewGroupView()?.let { group ->
            playerController.setPlayContainer(group)
            playerController.getController().setWindowCount(viewCount)
            playerController.getPlayWindow().setSelectWindow(0)
            playerController.supportEdit(recordPlayType != "deletedRecordPlay", viewCount)
            viewHolderListener.applyScreenMode(layoutFlag)
        }
        return bottomView
    }

    override fun createPresenter(): RecordPlayPresenter {
        return RecordPlayPresenter()
    }

    override fun createTopView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return viewHolderListener.createControlView(inflater, container)
    }

    fun setFunctionSupport(soundSupport: Boolean, deleteSupport: Boolean) {
        isSoundSupport = soundSupport
        isDeleteSupport = deleteSupport
    }

    /**
     * Returns an observer that ignores every update.
     */
    override fun getObserver(): Observer {
        return Observer { _, _ -> }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun createLeftView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return viewHolderListener.createSidePanelView(inflater, container)
    }

    /**
     * Turns on the orientation listener only for pages that are neither corridor nor cloud.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isCorridor && !isCloud) {
            flipScreenHelper.enableOrientationListener()
        }
    }

    /**
     * 设置录像列表
     */
    fun setRecordList(
        channelUUID: String,
        recordInfoList: ArrayList<RecordInfo>,
        isCorridor: Boolean,
        recordPlayType: String,
        isMediaMainChannel: Boolean?
    ) {
        // Several records are sorted by channelIndex. For deleted records, cloud mode follows
        // deviceType "4"; otherwise the channel is looked up and replaced by channel 0 of the same
        // device.
        var list = recordInfoList
        val isCalreRio: Boolean
        if (recordInfoList.isNotEmpty()) {
            if (recordInfoList.size > 1) {
                list = ArrayList(recordInfoList.sortedBy { it.channelIndex })
            }
            this.recordPlayType = recordPlayType
            val info = list[0]
            if (recordPlayType == "deletedRecordPlay") {
                isCalreRio = info.deviceType == "4"
                isCloud = isCalreRio
            } else {
                mediaChannel = ChannelCache.getChannel(channelUUID)
                isMainChannel = isMediaMainChannel == true
                val channel = mediaChannel
                // A non-zero channelId is swapped for the channel 0 UUID of the same device; if
                // that lookup misses, mediaChannel becomes null.
                if (channel != null && channel.channelId != 0) {
                    mediaChannel = ChannelCache.getChannel(
                        BasicDeviceHelper.getChannelUUID(
                            channel.productId, channel.deviceId, "0", channel.nvrProductId, channel.nvrDeviceId
                        )
                    )
                }
                val currentChannel = mediaChannel
                isCalreRio = currentChannel != null && ChannelTypeUtils.isCloudPlay(currentChannel)
                // dailyRecordPlay never uses the cloud player UI, even for a cloud-play channel.
                // isCalreRio still feeds the layout flag.
                isCloud = isCalreRio && recordPlayType != "dailyRecordPlay"
            }
            // isMultiView, viewCount and isCorridor are set before buildSource and
            // setWindowConfig, which both read them.
            isMultiView = list.size > 1
            viewCount = list.size
            if (isMultiView) {
                // Each record is tagged with the view count and the multi flag before the sources
                // are built.
                for (item in list) {
                    item.multiNum = viewCount
                    item.mutli = true
                }
            }
            RecordPlayLogger.log.d("isMultiView=$isMultiView,multiView=$viewCount,isCorridor=$isCorridor")
            this.isCorridor = isCorridor
            val newSource = buildSource(list, null)
            source = newSource
            if (newSource != null) {
                setWindowConfig(newSource)
                for (channelSource in newSource.associcatChannels) {
                    setWindowConfig(channelSource)
                }
            }
            recordInfo = info
            recordList = list
            // Integer division: 300500 ms gives 300.0.
            videoDuration = ((info.endTime - info.startTime) / 1000).toFloat()
        } else {
            // An empty list shows a tip in window 0 and leaves source and the record fields
            // untouched.
            playerController.getPlayWindow().showTip(0, R.string.play_module_media_play_no_record_here)
            isCalreRio = false
        }
        // The layout flag is computed even for an empty list, using the earlier viewCount.
        val isCorridorMode = isCorridor || mediaChannel?.channelSet?.isMultiCamera == true
        layoutFlag = RecordPlayUtils.getLayoutFlag(isCloud, isCorridorMode, viewCount, isCalreRio)
    }

    /**
     * Shows the mapped error message and closes the progress dialog that deleteRecords opened.
     */
    override fun requestError(code: Int) {
        showToast(ErrorMessages.getMessage(code))
        fragment.activity?.let {
            ProgressDialogUtils.dismissProgressDialog(it)
        }
    }

    /**
     * Dispatches control clicks; where portrait and landscape ids come in pairs, both map to the
     * same action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.land_play -> {
                changePlayState()
            }
            R.id.iv_sound -> {
                switchAudio()
            }
            R.id.iv_cut -> {
                playerController.cut()
            }
            R.id.iv_delete -> {
                deleteRecord()
            }
            R.id.iv_share -> {
                playerController.share()
            }
            R.id.iv_download -> {
                playerController.download()
            }
            R.id.iv_pic -> {
                playerController.capture()
            }
            R.id.iv_collect -> {
                recordList?.let {
                    playerController.collectRecord(getProductId(), getDeviceId(), getChannelId(), it)
                }
            }
            R.id.iv_speed -> {
                showSpeedPopupWindow()
            }
            R.id.iv_land_speed -> {
                showTotalSpeedSelect()
            }
            R.id.iv_record -> {
                playerController.startRemoteRecord()
            }
            // Continue applies only while a sleep countdown is running, that is while liveState is
            // 2.
            R.id.pop_comment_part2, R.id.pop_comment_part2_land -> {
                if (liveState == 2) {
                    pauseCountDown()
                    playerController.getController().continuePlay()
                }
            }
            R.id.pop_cancel, R.id.pop_cancel_land -> {
                viewHolderListener.getOperaController()?.setPopCommentVisible(false)
                viewHolderListener.getPlayLandController()?.setPopCommentLayoutVisible(false)
                liveState = 0
            }
            // Hides the spread button, then closes the spread layout and resets the window layout.
            R.id.iv_spread -> {
                viewHolderListener.sidePanel?.setSpreadVisible(false)
                playerController.showSpreadLayout(false)
                playerController.resetLayout(true)
            }
        }
    }

    /**
     * A null configuration falls back to the resources' one. Open speed popups are dismissed, and
     * the layout is reapplied with layoutFlag.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        viewHolderListener.applyConfiguration(newConfig ?: fragment.resources.configuration, layoutFlag)
        speedPopupWindow?.dismiss()
        horizontalSpeedDialog?.dismissDialog()
        playerController.onConfigurationChanged(newConfig)
    }

    /**
     * Pending taps and the countdown are cleared before the player is released, and a final report
     * sends any unreported play time.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacksAndMessages(null)
        pauseCountDown()
        playerController.getController().release()
        playerController.onDestroy()
        strategy.release()
        reportPlayIfCan()
    }

    /**
     * A stop caused by leaving the page clears isUserPause, so onResume resumes it; a stop the
     * user made stays paused.
     */
    override fun onPause() {
        if (playerController.getController().getPlayState() == "PLAYING") {
            isUserPause = false
            playerController.getController().stop()
        }
    }

    override fun onResume() {
        if (playerController.getController().getPlayState() == "PAUSE" && !isUserPause) {
            pausePlay()
        }
    }

    /**
     * Shows the retry view, marks the result as failed and reports the session.
     */
    fun onPlayFailed(winId: Int, code: Int) {
        playerController.showReplayRetry(winId, code)
        resultText = "fail"
        reportPlayIfCan()
    }

    /**
     * Receives play-window events; each override calls the base first and then the matching
     * handler here.
     */
    inner class PlayerCallback : BasePlayWindowViewListener("single_record_play") {

        override fun onSnapshotSaved(winId: Int, filePath: String) {
            super.onSnapshotSaved(winId, filePath)
            playerController.onSnapshotSaved(winId, filePath)
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            onPlayInfo(winId, code, info)
        }

        override fun onPlayFinished(winId: Int) {
            super.onPlayFinished(winId)
            handlePlayFinished(winId)
        }

        override fun onPlayStopped(winId: Int) {
            super.onPlayStopped(winId)
            handlePlayStopped(winId)
        }

        override fun onPlayTime(winId: Int, playTime: Long) {
            super.onPlayTime(winId, playTime)
            handlePlayTime(winId, playTime)
        }

        /**
         * The views update on every callback, but a recording is stopped only when the speed
         * actually changed.
         */
        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            updateSpeedViews(nSpeed)
            if (oSpeed == nSpeed) {
                return
            }
            if (playerController.getController().videoDataIsRecording()) {
                playerController.getController().stopRemoteRecord()
            }
        }

        override fun getSource(winId: Int): RecordRemoteSource? {
            return source
        }

        /**
         * The str of each PackageFrame is passed to seekToTime on the play window.
         */
        override fun onReceiveData(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
            super.onReceiveData(winId, dataType, frameInfo)
            (frameInfo as? PackageFrame)?.let {
                seekToTime(it.str)
            }
        }

        override fun onPlayBegin(winId: Int) {
            super.onPlayBegin(winId)
            playerController.getPlayWindow().hideCover(winId)
        }

        /**
         * Codes 4011 and 19007 set isPasswordError. For password or RTSP auth errors, a visible
         * password dialog shows an error and otherwise a new dialog opens; the failure is recorded
         * either way.
         */
        override fun onPlayError(winId: Int, code: Int, info: String?) {
            super.onPlayError(winId, code, info)
            isPasswordError = code == 4011 || code == 19007
            val errorHelper = PlayErrorHelper
            if (errorHelper.isPasswordError(code) || errorHelper.isRtspAuthError(code)) {
                val dialog = VideoEncryptUtils.getPasswordDialog(fragment.requireActivity())
                if (dialog != null && dialog.isVisible) {
                    dialog.setErrorPass(R.string.device_manager_password_error)
                } else {
                    applyPassword(winId, errorHelper.isRtspAuthError(code))
                }
            }
            onPlayFailed(winId, code)
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            RecordPlayLogger.log.d("onPlayLoading:$winId")
            handlePlayLoading()
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            RecordPlayLogger.log.d("onPlaySuccess:$winId")
            // Sound is allowed per source, keyed by its cached channel id, or by winId when the
            // channel is unknown.
            for (remoteSource in playerController.getController().getRemoteSources()) {
                val channel = remoteSource?.signKey?.let { ChannelCache.getChannel(it) }
                playerController.getController().setSoundPlayAble(channel?.channelId ?: winId, true)
            }
            handlePlaySuccess(winId)
        }

        override fun onSingleClick(winId: Int) {
            super.onSingleClick(winId)
            playerController.onSingleClick(winId)
        }

        override fun onRecordFinished(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinished(winId, coverPath, duration)
            playerController.setPreviewImage(winId, coverPath, duration)
        }

        override fun onDoubleClick(winId: Int) {
            super.onDoubleClick(winId)
            playerController.onFullScreenClick(winId)
        }

        override fun onMultiFinish(winId: Int) {
            super.onMultiFinish(winId)
            playerController.finishMulti()
        }
    }

    /**
     * Lets playerController call back into playback; speed changes made through here never show a
     * toast.
     */
    inner class PlaybackControl : PlayControl {
        override fun onSpeedChange(speed: Float, isPlay: Boolean) {
            changeSpeed(speed, false, isPlay)
        }

        override fun isRecording(): Boolean {
            return playerController.getController().videoDataIsRecording()
        }

        override fun getScale(winId: Int): Float {
            return playerController.getController().getScale(winId)
        }

        override fun resetScale(winId: Int) {
            playerController.getController().resetScale(winId)
        }

        override fun setScaleMode(mode: Int) {
            playerController.getController().setScaleMode(mode)
        }

        override fun onPasswordInput(password: String, isRTSPAuthFailed: Boolean) {
            setPassword(password, isRTSPAuthFailed)
        }

        override fun getSource(): RecordRemoteSource? {
            return source
        }

        override fun getPlaySpeed(): Float {
            return playerController.getController().getPlaySpeed()
        }

        override fun getPlayState(): String {
            return playerController.getController().getPlayState()
        }

        override fun onRecordSaved(coverPath: String, filePath: String) {
            playerController.getController().saveRecordCover(coverPath, filePath)
        }

        /**
         * Progress is seconds from the record start, as in playByTime.
         */
        override fun playByProgress(progress: Int) {
            playByTime(progress)
        }

        override fun play(source: RecordRemoteSource) {
            playerController.getController().play(source)
        }

        override fun stopRecord() {
            playerController.getController().stopRemoteRecord()
        }

        override fun startRecord(filePath: String) {
            playerController.getController().startRecord(filePath)
        }
    }

    /**
     * Handles the buttons drawn on the play window.
     */
    inner class ControlListener : PlayWindowControlListener {
        override fun onInputPassword(winID: Int) {
            applyPassword(winID, false)
        }

        override fun onPlayClick(winID: Int) {
            changePlayState()
        }

        override fun onStopRecord(winID: Int) {
            if (playerController.getController().videoDataIsRecording()) {
                playerController.getController().stopRemoteRecord()
            }
        }

        override fun onInputRtspPassword(winID: Int) {
            applyPassword(winID, true)
        }

        override fun onWindowClick(winID: Int) {
            playerController.changePlayControllerShowTime()
        }

        override fun onSpread(winID: Int, isSpread: Boolean) {
            playerController.getController().setSpread(winID, isSpread)
        }

        /**
         * Resumes when paused; otherwise replays from the bar position.
         */
        override fun onReplayClick(winID: Int) {
            if (playerController.getController().getPlayState() == "PAUSE") {
                pausePlay()
                return
            }
            replay()
        }

        override fun onTagClick(winID: Int, tag: String) {
        }
    }

    /**
     * Connects both progress bars to seeking and to the time labels.
     */
    inner class RecordPlayProgressListener : RecordProgressBar.ProgressBarListener {
        private fun updateStartTime(progress: Int) {
            val info = recordInfo ?: return
            // The result is in seconds: a start of 60000 ms with progress 5 gives (60000 + 5000) /
            // 1000 = 65.
            val time = (info.startTime + progress * 1000) / 1000
            viewHolderListener.getProgressOperator()?.setPlayTime(time, info)
            viewHolderListener.getPlayLandController()?.setPlayTime(time, info)
        }

        override fun onSeek(progressBar: ProgressBarView?, progress: Int) {
            playByTime(progress)
        }

        override fun onStartTimeChanged(progressBar: ProgressBarView?, newStartTime: Int) {
            updateStartTime(newStartTime)
        }

        override fun onStartTimeText(progressBar: ProgressBarView?, startTimeText: String?) {
            viewHolderListener.getOperaController()?.setCurTimeText(startTimeText ?: "")
            viewHolderListener.getPlayLandController()?.setCurTimeText(startTimeText ?: "")
        }

        /**
         * Shows the time label for the current orientation when a touch starts.
         */
        override fun onTouchStart(progressBar: ProgressBarView?) {
            if (flipScreenHelper.isLandscape()) {
                viewHolderListener.getPlayLandController()?.setCurTimeVisible(true)
            } else {
                viewHolderListener.getOperaController()?.setCurTimeVisible(true)
            }
        }

        /**
         * Explains a refused touch with a toast only while recording.
         */
        override fun onTouchDenied(progressBar: ProgressBarView?) {
            if (playerController.getController().videoDataIsRecording()) {
                showToast(R.string.play_record_no_drag_while_recordings)
            }
        }

        override fun onEndTimeText(progressBar: ProgressBarView?, endTimeText: String?) {
        }
    }

    /**
     * Gives playerController read access to the current records and channel.
     */
    private inner class PlayDataProvider : RecordDataProvider {
        override fun getRecordInfo(): RecordInfo? {
            return recordInfo
        }

        override fun isReplayForward(): Boolean {
            return this@RecordPlayFragment.isReplayForward()
        }

        override fun getMediaChannel(): MediaChannel? {
            return mediaChannel
        }

        /**
         * Empty when setRecordList has not stored a list.
         */
        override fun getRecordList(): List<RecordInfo> {
            return recordList ?: emptyList()
        }

        override fun getVideoDuration(): Float {
            return videoDuration
        }
    }
}
