/*
 * Plays recorded video for one media channel across the windows of a MultiWindowView.
 * startPlayRecord turns the record list into one source per window, sorts them by window id and
 * attaches the rest to the first one as its associated channels. startRecordSource then either
 * shows password input or runs the network check before the view plays. Player events come back
 * through RecordPlayerListener, which updates the per-window plugin, the cover view and the
 * statistics kept by the CloudRecordingPlayer. onCreateView must attach the view and install its
 * adapters and swap listeners before any play, and release cancels requests and drops the
 * listeners.
 */
package com.biz.media.player.base.player

import app.host.AccountChecker
import app.timer.PlayTimeState
import android.content.res.Configuration
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import logging.AppLogger
import com.biz.media.player.base.R
import com.biz.media.player.base.adapter.callback.LCSleepCDCallback
import com.biz.media.player.base.helper.EncryptPasswordCallback
import com.biz.media.player.base.helper.TrafficCallbackHelper
import com.biz.media.player.base.report.CloudRecordingLook
import com.lc.base.permissions.PermissionUtils
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.PackageFrame
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.helper.NetworkDialogHelper
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.helper.PlaybackPlayerCallback
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaChannelUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import app.util.BooleanUtils
import ui.DensityUtils
import coverparam.CoverPasswordParam
import coverview.CoverView
import app.mine.filemanager.FileManagerHolder
import gesture.GestureListener
import app.http.FailureInterceptor
import iot.auth.IotPasswordHelper
import app.media.MediaChannel
import multiwindow.MultiWindowView
import app.device4.PasswordManager
import playcontrol.PlayerControl
import playcontrol.PlayerViewControlCallback
import view.BusPlayListener
import view.PlayerListener
import frame.FrameCallbackBase as PlayObserver
import playstate.PlayStateObserver
import frame.FrameCallbackBase as RecordCallbackBase
import app.player.CloudRecordingPlayer
import app.player.PlayerFlags
import app.player.PlayerInfo
import recordutil.channelName
import recordutil.createRecordSource
import recordutil.findCloudSourceIndex
import recordutil.openChannel
import screen.ScreenUtils
import app.source.SourceUtils
import app.player.popup.OfflineTip
import app.player.popup.TrafficBaseTip
import toast.ToastUtils
import app.base.BaseWindowPart
import player.adapter.PluginAdapter
import player.adapter.WindowAdapter

/**
 * des 录像播放相关控制
 */
class RecordPlayerPresenter(
    private val context: FragmentActivity,
    private val screenName: String,
    val mediaChannel: () -> MediaChannel?
) : RecordPlayer,
    View.OnClickListener {
    /**
     * Frame time last sent on for a thumbnail seek. showThumbFrameByTime ignores a call that
     * repeats it. showThumbFrameStart and showThumbFrameEnd reset it to 0, so the first time of
     * each new drag always goes through.
     */
    private var lastFrameTime: Long = 0L

    /**
     * Holds this screen's playback state, which the rest of the class reads and writes through it.
     * That state covers the last error code, the last started source, the record list, the
     * small-window close state, the window priority, the listeners and the statistics report.
     */
    private val mRecordPlayer: CloudRecordingPlayer by lazy { CloudRecordingPlayer(screenName) }
    /**
     * Given the same channel provider as the presenter. Its callback shows the fisheye control in
     * the selected window only while the play control reports "PLAYING" and the observer passes
     * true. It is released in release().
     */
    private val mRecordPlayingObserver: PlayStateObserver = PlayStateObserver(
        mediaChannel
    ) { isOpen: Boolean ->
        plugin.setFishEyeVisible(
            mPlaybackView.currentWinId(),
            playControl.playState() == "PLAYING" && isOpen
        )
    }

    /**
     * Sends the record password verification from lcBridge. release() cancels its pending
     * requests.
     */
    private val iotManager: IotManager by lazy {
        IotManager("LCRecordBusPlayer")
    }

    /**
     * Runs the network check that startRecordSource asks for before a source is handed to the
     * view.
     */
    private val tipHelper: NetworkDialogHelper by lazy {
        NetworkDialogHelper(context)
    }

    /**
     * Looks up the traffic tip window part for a channel. It is shown on play success for device
     * sources and dismissed when play finishes, pauses, fails or stops.
     */
    private val wrapper: TrafficCallbackHelper by lazy {
        TrafficCallbackHelper()
    }

    /**
     * Window parts keyed by resource id, which showCallback and onStreamInfo look up. The sleep
     * countdown's first block resumes play and hides loading. Its second block stores error 3026,
     * stops without keeping the last frame and shows that error. Because isPlayInterrupted treats
     * 3026 as interrupted, a later replay() calls resumeSleep instead of replaying.
     */
    private val mCallbacks: SparseArray<BaseWindowPart> by lazy {
        val array = SparseArray<BaseWindowPart>()
        array.put(R.id.sleep_dc_callback, LCSleepCDCallback({
            mPlaybackView.resume()
            plugin.hideLoading(mPlaybackView.currentWinId())
        }, {
            mRecordPlayer.setErrorCode(3026)
            stopPlayback(true)
            plugin.hideLoading(mPlaybackView.currentWinId())
            plugin.showError(mPlaybackView.currentWinId(), 3026)
        }))
        // The offline tip reads the channel through the provider each time, so it follows channel
        // changes. onConfigurationChanged is forwarded to it.
        val offlineTip = OfflineTip {
            mediaChannel()
        }
        array.put(R.id.offline_callback, offlineTip)
        array
    }

    /**
     * Receives the password entered in the dialog. Without the sync flag, it writes the password
     * into the current or last source and every associated source, then restarts play with loading
     * shown. With the flag, it asks the server to verify the password against the first record
     * info, and PasswordSetCallback handles the reply.
     */
    private val lcBridge: EncryptPasswordCallback by lazy {
        EncryptPasswordCallback(
            context,
            mediaChannel
        ) { winId, pwd, isSyncThirdPassword ->
            if (!isSyncThirdPassword) {
                // Falls back to the source last passed to startRecordSource when the view reports
                // no current source. If both are null, nothing is restarted.
                val source = mPlaybackView.currentSource() ?: mRecordPlayer.lastSource()
                if (source != null) {
                    // psk and enablePwd both take the new password. authPassword is also set, on
                    // device sources only, when the channel's media config supports TCM.
                    source.psk = pwd
                    source.enablePwd = pwd
                    mediaChannel()?.let { channel ->
                        if (channel.mediaConfig?.isSupportTCM == true) {
                            (source as? BaseDevSource)?.authPassword =
                                pwd
                        }
                    }
                    // Every associated source gets the same password, so all windows of a
                    // multi-view record open with it when the main source restarts.
                    for (recordRemoteSource in source.associcatChannels) {
                        recordRemoteSource.psk = pwd
                        recordRemoteSource.enablePwd = pwd
                        mediaChannel()?.let { channel ->
                            if (channel.mediaConfig?.isSupportTCM == true) {
                                (recordRemoteSource as? BaseDevSource)?.authPassword =
                                    pwd
                            }
                        }
                    }
                    mediaChannel()?.let { channel ->
                        startRecordSource(source, channel, true)
                    }
                }
                // Leaves only this lambda, so the server verification below runs only for the sync
                // case.
                return@EncryptPasswordCallback
            }
            // Only the first record info is verified. Nothing happens when the record list is null
            // or empty.
            mRecordPlayer.recordInfos()?.let { list ->
                list.getOrNull(0)?.let { info ->
                    with(IotPasswordHelper) { iotManager.verifyRecordPassword(info, pwd, PasswordSetCallback(pwd, winId)) }
                }
            }
        }
    }

    /**
     * Shows snapshot and recording covers over the windows. It maps a channel id to a related
     * channel through findChildrenChannel.
     */
    private val mCoverView: CoverView by lazy {
        CoverView(context, false) { channelId -> findChildrenChannel(channelId) }
    }

    /**
     * Created on first use. player and the extension getPlayer() return this same object.
     */
    val playControl: PlayerControl by lazy {
        PlayerControlImpl()
    }

    /**
     * Created on first use. playbackController and playbackController() return this same object.
     */
    val viewControl: PlayerViewControlCallback by lazy {
        PlayerViewControlCallBack()
    }

    /** 专业播放页的控制器以 player、playbackController 称呼播放控制与窗口控制 */
    val player: PlayerControl
        get() = playControl

    /**
     * Alias of viewControl under the name the professional play page uses.
     */
    val playbackController: PlayerViewControlCallback
        get() = viewControl

    /**
     * Returns the constructor's lambda itself, so callers read the current channel each time they
     * invoke it.
     */
    val channelProvider: () -> MediaChannel?
        get() = mediaChannel

    /** The play time, told to the record page's bus each second. */
    val timeState = PlayTimeState()

    /** The windows' sources (the one in the selected window, all of them) and their layout, as the bus orders them. */
    fun getSourceProvider(): MultiWindowView = mPlaybackView

    /**
     * Same view as getSourceProvider, returned under the name used for window layout.
     */
    fun getWindowLayout(): MultiWindowView = mPlaybackView

    /** The selected window's plugin back to its state before play. */
    fun resetPluginState() = plugin.resetState(mPlaybackView.currentWinId())

    /** 暂停时继续播放，否则暂停 */
    fun togglePlay() {
        // Any state other than "PAUSE", stopped included, leads to pause().
        if (mPlaybackView.playState() == "PAUSE") mPlaybackView.resume() else mPlaybackView.pause()
    }

    /**
     * Per-window overlay for loading, errors, password input, toolbar and buttons. Its window
     * events are routed to handleWindowEventCallback.
     */
    private val plugin: PluginAdapter by lazy {
        PluginAdapter(this) { winId: Int, eventType: Int ->
            handleWindowEventCallback(
                winId,
                eventType
            )
        }
    }

    /**
     * Per-window controls: audio, PTZ, highlight, channel name, thumbnail holder and covers.
     */
    private val playerController: WindowAdapter by lazy {
        WindowAdapter(this)
    }

    /**
     * Built with transformCoverPath so each window writes its own cover file. The presenter's own
     * listener and zoom listener are registered at creation, ahead of any observer added later
     * through addFrameObserver or addScaleObserver.
     */
    private val mPlaybackView: MultiWindowView by lazy {
        MultiWindowView(
            context
        ) { path: String, winId: Int ->
            this.transformCoverPath(
                path, winId
            )
        }.apply {
            addPlayObserver(RecordPlayerListener())
            addGestureObserver(ZoomListener())
        }
    }

    /**
     * Creates mRecordPlayer at construction. The screen name stored here is read back in
     * onPlayStarted for the enter-from value.
     */
    init {
        mRecordPlayer.playerInfo().setScreenName(screenName)
    }

    /**
     * Matches a related channel whose channelId equals the given value. Returns null when there is
     * no channel, no related list or no match.
     */
    private fun findChildrenChannel(viewIndex: Int): MediaChannel? {
        return mediaChannel()?.relatedChannels?.find { mediaChannel ->
            mediaChannel.channelId == viewIndex
        }
    }

    /**
     * By default, small windows are shown unless the user closed them for this channel's uuid; an
     * empty uuid is used when there is no channel. Only playing sources whose window has a small
     * window are touched. The visibility listener is told isShow even when no window matched.
     */
    private fun updateSmallWindows(
        isShow: Boolean = !mRecordPlayer.closeHelper().isClosed(BooleanUtils.orEmpty(mediaChannel()?.channelUuid)),
        isNeedAnimator: Boolean = true
    ) {
        for (recordRemoteSource: RecordRemoteSource in playControl.playingSources()) {
            if (mPlaybackView.hasSmallWindow(SourceUtils.winId(recordRemoteSource))) {
                AppLogger.viewLogger().info("displaySmallPlayWindow isShow:$isShow}")
                mPlaybackView.showSmallWindow(SourceUtils.winId(recordRemoteSource), isShow, isNeedAnimator)
            }
        }
        mRecordPlayer.visibilityListener()?.onVisibilityChanged(isShow)
    }

    /**
     * Gives each window its own file name. For example, "/a/cover.jpg" with winId 1 becomes
     * "/a/cover_1.jpg", and "clip.mp4" becomes "clip_1.mp4". Any other ending is returned
     * unchanged.
     */
    private fun transformCoverPath(path: String, winId: Int): String {
        var winPath: String = path
        if (winPath.endsWith(".jpg")) {
            winPath = path.removeSuffix(".jpg")
            winPath += "_$winId.jpg"
        } else if (winPath.endsWith(".mp4")) {
            winPath = path.removeSuffix(".mp4")
            winPath += "_$winId.mp4"
        }
        return winPath
    }

    /**
     * Saves the first big window id as this channel's window priority, or 0 when the list is
     * empty. changeScreenMode uses it when no priority cid is given. Every big window is muted,
     * and audio goes to the first small window only.
     */
    private fun onSwapSmallBig(smallWinIdList: List<Int>, bigWinIdList: List<Int>) {
        DensityUtils.showToast(context, R.string.play_binocular_screen_switching)
        mediaChannel()?.let {
            mRecordPlayer.windowPriority().save(it.channelUuid, BooleanUtils.orZero(bigWinIdList.getOrNull(0)))
        }
        for (winIndex in bigWinIdList) {
            playerController.setAudioEnabled(winIndex, false)
        }
        // Flips to false after the first small window. With small [2, 1] and big [0], window 2 has
        // audio and windows 1 and 0 are muted.
        var isRequestAudio = true
        for (winIndex in smallWinIdList) {
            playerController.setAudioEnabled(winIndex, isRequestAudio)
            isRequestAudio = false
        }
    }

    /**
     * Lays out windows after a swap. Small windows get visibility, front order, touch, name,
     * audio, PTZ off and highlight off. The spread button is then set, and big windows are shown,
     * made touchable, named and muted. Big windows get PTZ only on three-view channels.
     */
    private fun onSwapWindows(
        smallWinIdList: List<Int>,
        bigWinIdList: List<Int>,
        isBigWinFront: Boolean
    ) {
        mediaChannel()?.let { channel ->
            var index = 0
            for (smallWinId in smallWinIdList) {
                // In screen mode 1, a small window's visibility follows the user's close state for
                // this channel, and the visibility listener is told the same value.
                if (mPlaybackView.screenMode() == 1) {
                    mPlaybackView.showSmallWindow(
                        smallWinId,
                        !mRecordPlayer.closeHelper().isClosed(channel.channelUuid),
                        false
                    )
                    mRecordPlayer.visibilityListener()?.onVisibilityChanged(
                        !mRecordPlayer.closeHelper().isClosed(channel.channelUuid)
                    )
                }
                // When the big window is in front, small windows are brought forward but take no
                // touches. Otherwise they stay touchable.
                if (isBigWinFront) {
                    mPlaybackView.bringToFront(smallWinId)
                    mPlaybackView.setTouchEnabled(smallWinId, false)
                } else {
                    mPlaybackView.setTouchEnabled(smallWinId, true)
                }
                playerController.setChannelName(
                    smallWinId,
                    channelName(mPlaybackView, smallWinId)
                )
                // Audio goes to the first small window only, and only when the big window is in
                // front. With small [1, 2] and isBigWinFront true, window 1 gets audio and window
                // 2 does not.
                playerController.setAudioEnabled(
                    smallWinId,
                    if (!isBigWinFront) {
                        false
                    } else {
                        index == 0
                    }
                )
                playerController.setPtzEnabled(smallWinId, false)
                playerController.setHighlighted(smallWinId, false)
                index++
            }
            // With the big window behind, the spread button is hidden. Otherwise it shows only
            // when the user closed the small windows, the channel is multi-camera, the screen mode
            // is 1, play is "PLAYING" and spreading is enabled.
            if (!isBigWinFront) {
                plugin.setSpreadVisible(mPlaybackView.currentWinId(), false)
            } else {
                mediaChannel()?.let { current ->
                    plugin.setSpreadVisible(
                        mPlaybackView.currentWinId(),
                        (mRecordPlayer.closeHelper().isClosed(current.channelUuid) && current.channelSet.isMultiCamera
                                && mPlaybackView.screenMode() == 1
                                && mPlaybackView.playState() == "PLAYING"
                                && mRecordPlayer.isSpreadEnabled())
                    )
                }
            }
            for (winIndex in bigWinIdList) {
                // Big windows are always shown without animation, whatever the close state.
                mPlaybackView.showSmallWindow(winIndex, true, false)
                mPlaybackView.setTouchEnabled(winIndex, true)
                playerController.setChannelName(
                    winIndex, channelName(
                        mPlaybackView, winIndex
                    )
                )
                playerController.setAudioEnabled(winIndex, false)
                // PTZ is enabled on a big window only for a three-view channel with the big window
                // in front. It stays off when that window's config disables PTZ.
                val isPtzEnable = if (channel.channelSet.multiViewCount == 3) {
                    val windowConfig = mPlaybackView.sourceAt(winIndex)?.windowConfig
                    if (windowConfig != null && windowConfig.isPtzDisabled()) {
                        false
                    } else {
                        isBigWinFront
                    }
                } else {
                    false
                }
                playerController.setPtzEnabled(winIndex, isPtzEnable)
                playerController.setHighlighted(winIndex, false)
            }
        }
    }

    /**
     * Shows loading, works out whether password input is needed, records the source as the last
     * one and opens the channel. needPassword is true for a source with no auth password on a
     * channel that is not auth-free, and it chooses the kind of input the plugin shows.
     */
    private fun startRecordSource(
        source: RecordRemoteSource,
        channel: MediaChannel,
        isShowLoading: Boolean,
        isShowBg: Boolean = true
    ) {
        plugin.showLoading(mPlaybackView.currentWinId(), isShowLoading, isShowBg)
        var needPassword = (TextUtils.isEmpty((source as? BaseDevSource)?.authPassword)
                && !channel.rules.isAuthFree)
        // Input is shown unless a branch below clears this flag.
        var isNeedInputPassword = true
        // Cloud sources never use needPassword. They prompt only when encryptMode is 2 and psk
        // equals the device id.
        if (source is LCCloudSource) {
            needPassword = false
            if (source.encryptMode != 2 || source.psk != channel.deviceId) {
                isNeedInputPassword = false
            }
        } else if ((source.psk != channel.deviceId && !TextUtils.isEmpty(source.psk))
            || !channel.mediaConfig.isSupportCustom
            || SourceUtils.isBindDevice(source.bindDeviceInfo, source.did)
        ) {
            if (!TextUtils.isEmpty((source as? BaseDevSource)?.authPassword) || channel.rules.isAuthFree) {
                isNeedInputPassword = false
            }
        }
        // Stored before opening so the password callbacks can restart this source when the view
        // has no current one.
        mRecordPlayer.setLastSource(source)
        // openChannel is given two blocks. One stops play without keeping the frame and shows the
        // stopped state. The other either runs the network check or hides loading and shows
        // password input.
        openChannel(
            channel,
            context,
            source,
            {
                stopPlayback(false)
                plugin.showStopped(mPlaybackView.currentWinId())
            }
        ) {
            if (!isNeedInputPassword) {
                // The view plays the source only through ThumbPlayCallback, after the network
                // check answers with Wi-Fi, mobile network or confirm.
                tipHelper.checkNetwork(ThumbPlayCallback(source))
            } else {
                plugin.hideLoading(mPlaybackView.currentWinId())
                plugin.showPasswordInput(mPlaybackView.currentWinId(), needPassword)
            }
        }
    }

    /**
     * Event types other than 1, 2, 3 and 5 are ignored. Types 3 and 5 differ only in the flag
     * passed to the dialog, and both pass the last stored error code.
     */
    private fun handleWindowEventCallback(winId: Int, eventType: Int) {
        // 1 and 2 go to the plugin click listener, 3 and 5 open the password dialog
        when (eventType) {
            1 -> {
                mRecordPlayer.listener?.onPrimaryAction()
            }

            2 -> {
                mRecordPlayer.listener?.onSecondaryAction()
            }

            3 -> {
                lcBridge.showAuthDialog(winId, false, mRecordPlayer.errorCode())
            }

            5 -> {
                lcBridge.showAuthDialog(winId, true, mRecordPlayer.errorCode())
            }
        }
    }

    /**
     * After an interrupting error (1014 or 3026), a normal replay is skipped in favour of
     * resumeSleep. That resumes only if the sleep part's parent is visible.
     */
    fun replay() {
        if (viewControl.isPlayInterrupted()) {
            playControl.resumeSleep()
            return
        }
        mPlaybackView.replay()
    }

    /**
     * Shows one cover per related channel, using window index 0 to n-1 in list order. Nothing
     * happens when there are no related channels.
     */
    fun showCoverRes(coverResId: Int) {
        mediaChannel()?.relatedChannels?.let { related ->
            var winIndex = 0
            for (child in related) {
                playerController.showCoverRes(winIndex, coverResId)
                winIndex++
            }
        }
    }

    /**
     * Requires exactly one url per view of the channel. The url at list position i goes to window
     * i, with the password and the channel's device id.
     */
    fun showPictureCovers(picUrls: List<String>, pwd: String) {
        val channel = mediaChannel()
        if (channel == null) {
            AppLogger.playLogger().info("showCover  channel is null")
            return
        }
        if (channel.channelSet.multiViewCount != picUrls.size) {
            AppLogger.playLogger().info("showCover  picUrls exception")
            return
        }
        var winIndex = 0
        for (path in picUrls) {
            playerController.showCoverUrl(winIndex, path, CoverPasswordParam(pwd, channel.deviceId))
            winIndex++
        }
    }

    /**
     * Only "PLAYING" pauses. Any other state, paused included, stops without keeping the last
     * frame.
     */
    fun onPlayButtonClick() {
        if (playControl.playState() == "PLAYING") {
            mPlaybackView.pause()
        } else {
            stopPlayback(false)
        }
    }

    /**
     * Ends local recording and audio before the view stops, then reports statistics for the source
     * the view holds.
     */
    fun stopPlayback(isKeepLastFrame: Boolean) {
        playControl.stopRecord()
        playControl.switchAudio(false)
        mPlaybackView.stop(isKeepLastFrame)
        mRecordPlayer.recordingLook().report(mPlaybackView.currentSource())
    }

    // The live page's record plugin drives the player by these names.
    fun playRecord(
        recordInfos: List<RecordInfo>, startPlayTime: Long, endPlayTime: Long, startTime: Long,
        playSpeed: Float, isMessageRecord: Boolean, showLoading: Boolean, isShowBg: Boolean
    ) = startPlayRecord(recordInfos, startPlayTime, endPlayTime, startTime, playSpeed, isMessageRecord, showLoading, isShowBg)

    fun pause() = mPlaybackView.pause()

    fun resume() = mPlaybackView.resume()

    fun stop(isKeepLastFrame: Boolean) = stopPlayback(isKeepLastFrame)

    /**
     * The view's current window serves as the selected window throughout this class.
     */
    fun getSelectedWinId(): Int = mPlaybackView.currentWinId()

    fun resetScale(winId: Int) = mPlaybackView.resetScale(winId)

    /** The colour the windows are filled with behind the picture. */
    fun setBackgroundColorRes(colorRes: Int) {
        // Resolves the colour resource through ContextCompat before filling the windows.
        mPlaybackView.setFillColor(androidx.core.content.ContextCompat.getColor(context, colorRes))
    }

    /**
     * Added after the presenter's own listener, which was registered when the view was created.
     */
    fun addFrameObserver(observer: PlayObserver) {
        this.mPlaybackView.addPlayObserver(observer)
    }

    fun addScaleObserver(observer: GestureListener) {
        this.mPlaybackView.addGestureObserver(observer)
    }

    /**
     * Any lazy field read here that was not yet created gets created by this call. The three
     * listeners are cleared so the player holds no page callbacks afterwards.
     */
    fun release() {
        iotManager.cancelAll()
        mPlaybackView.release()
        mRecordPlayingObserver.release()
        plugin.release()
        playerController.release()
        mRecordPlayer.listener = null
        mRecordPlayer.setVisibilityListener(null)
        mRecordPlayer.busPlayListener = null
    }

    /**
     * Builds one source per record info and starts the main one. Play does not start when there is
     * no channel, the list is empty, the count does not match the channel's views (except for
     * package-duty records) or no source could be built.
     */
    override fun startPlayRecord(
        recordInfos: List<RecordInfo>,
        startPlayTime: Long,
        endPlayTime: Long,
        startTime: Long,
        playSpeed: Float,
        isMessageRecord: Boolean,
        showLoading: Boolean,
        isShowBg: Boolean,
        handle: Long,
        port: Long,
        isHardDecode: Boolean?
    ) {
        AppLogger.playLogger()
            .info("startPlayRecord  startPlayTime:$startPlayTime endPlayTime:$endPlayTime startTime:$startTime playSpeed:$playSpeed isMessageRecord:$isMessageRecord showLoading:$showLoading isShowBg:$isShowBg handle:$handle port:$port")
        val channel = mediaChannel()
        if (channel == null) {
            AppLogger.playLogger().info("startPlayRecord  channel is null")
            return
        }
        if (recordInfos.isEmpty()) {
            AppLogger.playLogger().info("startPlayRecord  recordInfos isEmpty")
            return
        }
        val recordInfo = recordInfos.firstOrNull()
        // Package-duty records are judged by the first entry's type. For them, the count check
        // below is skipped.
        val isPackageDuty = recordInfo?.recordInfoType == "TYPE_PACKAGE_DUTY"
        // For example, a two-view channel given one record info returns here, unless that record
        // is package duty.
        if (!isPackageDuty && (channel.channelSet.multiViewCount != recordInfos.size)) {
            AppLogger.playLogger().info("startPlayRecord  recordInfos exception")
            return
        }
        // A start time of 0 means the first record's own start time. For example, 0 with a record
        // starting at 1_000 gives 1_000.
        val defaultStartTime = when {
            (startTime == 0L) -> {
                recordInfos[0].startTime
            }

            else -> startTime
        }
        // Duration in whole seconds, truncated. For example, start 0 and end 65_500 give 65.
        // Device info for the report comes from the first record.
        mRecordPlayer.recordingLook().setActualVideoDuration(((endPlayTime - startPlayTime) / 1000).toInt())
            .setDeviceInfo(
                recordInfos[0].deviceSnCode,
                recordInfos[0].productId,
                recordInfos[0].channelIndex
            )
        // Stored so lcBridge and getReportTime can reach the record list later.
        mRecordPlayer.setRecordInfos(recordInfos)
        val sources: MutableList<RecordRemoteSource> = mutableListOf<RecordRemoteSource>()
        for (info in recordInfos) {
            info.createRecordSource(
                channel,
                defaultStartTime,
                startPlayTime,
                endPlayTime,
                playSpeed,
                isMessageRecord,
                handle,
                port
            )?.let {
                // Record infos that yield no source are dropped, so the sources can be fewer than
                // the record infos.
                sources.add(it)
            }
        }
        // Sorted ascending by window id, so the lowest window's source becomes the main source.
        val finalSources = sources.sortedWith(RecordSourceComparator())
        // Hardware decoding is set on every source only when a value is given. With null, each
        // source keeps its own setting.
        isHardDecode?.let {
            for (source in finalSources) {
                source.setSupportHardDecoding(it)
            }
        }
        val mainSource = finalSources.firstOrNull() ?: run {
            AppLogger.playLogger().info("startPlayRecord  sources isEmpty")
            return
        }
        // Every other source whose window id differs from the main source's cid is appended to the
        // main source's associated channels. Only the main source is passed on to be started.
        mainSource.associcatChannels.apply {
            addAll(finalSources.filter {
                (SourceUtils.winId(it) != mainSource.cid)
            })
        }
        startRecordSource(mainSource, channel, showLoading, isShowBg)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // Reopens the small windows: hides the spread button, clears the user's close state,
            // shows every small window with animation and tells the visibility listener they are
            // visible.
            R.id.iv_spread -> {
                mediaChannel()?.let {
                    plugin.setSpreadVisible(mPlaybackView.currentWinId(), false)
                    mRecordPlayer.closeHelper().setClosed(it.channelUuid, false)
                    for (recordRemoteSource in mPlaybackView.sources()) {
                        if (recordRemoteSource != null && mPlaybackView.hasSmallWindow(SourceUtils.winId(recordRemoteSource))) {
                            mPlaybackView.showSmallWindow(SourceUtils.winId(recordRemoteSource), true, true)
                        }
                    }
                    mRecordPlayer.visibilityListener()?.onVisibilityChanged(true)
                }
            }

            R.id.iv_win_close -> {
                // Closing small windows works only while playing.
                if (mPlaybackView.playState() != "PLAYING") {
                    return
                }
                val winId = v.getTag(R.id.win_id)
                // The view's win_id tag must be an Int. The small windows are then hidden with
                // animation, the close state is stored for this channel, and the spread button
                // follows isSpreadEnabled.
                if (winId is Int) {
                    updateSmallWindows(false, true)
                    mRecordPlayer.closeHelper().setClosed(
                        BooleanUtils.orEmpty(mediaChannel()?.channelUuid),
                        true
                    )
                    plugin.setSpreadVisible(mPlaybackView.currentWinId(), mRecordPlayer.isSpreadEnabled())
                }
            }

            R.id.iv_win_spread -> {
                // Spreads or folds the tagged window according to the button's selected state. A
                // missing or non-Int tag is ignored.
                val id = v.getTag(R.id.win_id)
                (id as? Int)?.let { winId ->
                    mPlaybackView.spreadWindow(winId, v.isSelected)
                }
            }
        }
    }

    /**
     * This listener receives plugin events 1 and 2 from handleWindowEventCallback.
     */
    override fun setOnPluginClickListener(listener: PlayerListener) {
        mRecordPlayer.listener = listener
    }

    /**
     * Passes the new configuration to the offline tip, the selected window's plugin and the window
     * adapter.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        (mCallbacks.get(R.id.offline_callback) as? OfflineTip)?.onConfigurationChanged(newConfig)
        plugin.onConfigurationChanged(mPlaybackView.currentWinId(), newConfig)
        playerController.onConfigurationChanged(newConfig)
    }

    /**
     * Attaches the view, sets its colours, adds the cover view to the same container, and installs
     * the plugin and window adapters and the two swap listeners. It has to run before play,
     * because the player callbacks draw through these adapters.
     */
    override fun onCreateView(
        container: ViewGroup,
        fillColor: Int,
        gradientColor: Int?
    ) {
        mPlaybackView.attachTo(container, gradientColor)
        mPlaybackView.setFillColor(fillColor)
        val inflater = LayoutInflater.from(this.context)
        mCoverView.inflate(inflater, container)?.let {
            container.addView(it)
        }
        this.mPlaybackView.setPluginAdapter(plugin)
        this.mPlaybackView.setWindowAdapter(playerController)
        this.mPlaybackView.setOnSwapSmallBigListener { smallWinIdList: List<Int>, bigWinIdList: List<Int> ->
            this.onSwapSmallBig(
                smallWinIdList, bigWinIdList
            )
        }
        this.mPlaybackView.setOnSwapWindowsListener { smallWinIdList: List<Int>, bigWinIdList: List<Int>, isBigWinFront: Boolean ->
            this.onSwapWindows(
                smallWinIdList, bigWinIdList,
                isBigWinFront
            )
        }
    }


    /**
     * Play controls read and changed through the multi-window view.
     */
    inner class PlayerControlImpl : PlayerControl {
        override fun switchAudio(isOpen: Boolean) {
            if (isOpen) mPlaybackView.openAudio()
            else mPlaybackView.closeAudio()
        }

        override fun isRecording(): Boolean {
            return mPlaybackView.isRecording()
        }

        override fun playingSources(): ArrayList<RecordRemoteSource> {
            return mPlaybackView.sources()
        }

        /**
         * A negative window id means the selected window. For example, -1 returns the source of
         * currentWinId().
         */
        override fun getSource(winId: Int): RecordRemoteSource? {
            var newWinId = winId
            if (winId < 0) {
                newWinId = this@RecordPlayerPresenter.mPlaybackView.currentWinId()
            }
            return this@RecordPlayerPresenter.mPlaybackView.sourceAt(newWinId)
        }

        /**
         * Nothing happens unless hasPermission() is true. The storage request's grant block then
         * snapshots into a path built from the device id, the channel id and "L", provided a
         * channel is present.
         */
        override fun snapshot() {
            if (!hasPermission()) {
                return
            }
            PermissionUtils.requestStorage(context) {
                val channel = mediaChannel() ?: return@requestStorage
                val path = FileManagerHolder.get().buildChannelUrl(
                    channel.deviceId,
                    channel.channelId.toString(), "L"
                )
                mPlaybackView.snapshot(path)
            }
        }

        override fun getPlaySpeed(): Float {
            return mPlaybackView.playSpeed()
        }

        override fun crossSeek(preCorssSeek: () -> Unit, startTime: Long, endTime: Long): Boolean {
            return mPlaybackView.crossSeek(preCorssSeek, startTime, endTime)
        }

        /**
         * Thumbnail seeking applies only to a cloud source on a channel with thumbnails. There, a
         * repeated frame time does nothing, and with no cloud window the time goes to the plugin.
         * Otherwise the seek happens only while the thumbnail is showing. All other sources send
         * the time to the plugin.
         */
        override fun showThumbFrameByTime(frameTime: Long) {
            var isThumb = false
            if ((mPlaybackView.currentSource() is LCCloudSource)) {
                mediaChannel()?.let {
                    if (MediaChannelUtils.isNoThumb(it)) {
                        isThumb = true
                    }
                }
                if (!isThumb) {
                    if (lastFrameTime != frameTime) {
                        lastFrameTime = frameTime
                        val winId: Int = findCloudSourceIndex(mPlaybackView)
                        AppLogger.playLogger().info("110664----showThumbFrameByTime winId:$winId")
                        if (winId < 0) {
                            plugin.updateFrameTime(mPlaybackView.currentWinId(), frameTime)
                        } else {
                            if (mRecordPlayer.thumbShowing().get()) {
                                AppLogger.playLogger()
                                    .info("110664----showThumbFrameByTime frameTime:$frameTime")
                                this@RecordPlayerPresenter.mPlaybackView.seekThumbFrame(winId, frameTime)
                                playerController.updateThumb(winId, frameTime)
                            }
                        }
                    }
                    // Skips the plugin fallback below, even when the thumbnail is not showing.
                    return
                }
            }
            plugin.updateFrameTime(mPlaybackView.currentWinId(), frameTime)
        }

        override fun stopRecord() {
            if (isRecording()) {
                mPlaybackView.stopRecord()
            }
        }

        override fun setPlaySpeed(speed: Float) {
            mPlaybackView.setPlaySpeed(speed)
        }

        /**
         * Toggles recording within the storage grant block. If recording is on, it stops;
         * otherwise it starts with the two record paths built for the current time, second path
         * first.
         */
        override fun record() {
            if (!hasPermission()) {
                return
            }
            PermissionUtils.requestStorage(context) {
                val channel = mediaChannel() ?: return@requestStorage
                if (mPlaybackView.isRecording()) {
                    mPlaybackView.stopRecord()
                    return@requestStorage
                }
                val dir = FileManagerHolder.get().getRecordUrls(
                    channel.deviceId,
                    channel.channelId.toString(), "L", System.currentTimeMillis()
                )
                mPlaybackView.startRecord(dir[1], dir[0])
            }
        }

        /**
         * Ends a drag. It resets the last frame time, clears the plugin's time and shows the pause
         * button again when paused. For a cloud source with thumbnails, it hides and stops the
         * cloud window's thumbnail, and if the thumbnail was showing, it clears the flag and
         * restores the small windows to their default visibility.
         */
        override fun showThumbFrameEnd() {
            lastFrameTime = 0
            plugin.clearFrameTime(mPlaybackView.currentWinId())
            if (mPlaybackView.playState() == "PAUSE") {
                plugin.setPauseVisible(mPlaybackView.currentWinId(), true)
            }
            if ((mPlaybackView.currentSource() is LCCloudSource)) {
                mediaChannel()?.let {
                    if (MediaChannelUtils.isNoThumb(it)) {
                        return
                    }
                }
                val winId: Int = findCloudSourceIndex(
                    mPlaybackView
                )
                AppLogger.playLogger().info("110664----showThumbFrameEnd winId:$winId")
                if (winId >= 0) {
                    playerController.hideThumb(winId)
                    this@RecordPlayerPresenter.mPlaybackView.stopThumbFrame(winId)
                    if (mRecordPlayer.thumbShowing().get()) {
                        mRecordPlayer.thumbShowing().set(false)
                        this@RecordPlayerPresenter.updateSmallWindows()
                    }
                    AppLogger.playLogger().info("110664----showThumbFrameEnd")
                }
            }
        }

        /**
         * Resumes only when the sleep part's parent is visible, so a call with no sleep countdown
         * showing does nothing.
         */
        override fun resumeSleep() {
            val callback = mCallbacks.get(R.id.sleep_dc_callback)
            if (BooleanUtils.orFalse((callback as? LCSleepCDCallback)?.isParentVisible())) {
                this@RecordPlayerPresenter.mPlaybackView.resume()
                this@RecordPlayerPresenter.plugin.hideLoading(this@RecordPlayerPresenter.mPlaybackView.currentWinId())
            }
        }

        override fun playState(): String {
            return mPlaybackView.playState()
        }

        override fun releaseWindow() = mPlaybackView.release()

        override fun resumePlay() = mPlaybackView.resume()

        override fun seekTo(frameTime: Long) {
            // Seeks with no pre-seek action, passing -1 as the end time.
            mPlaybackView.crossSeek({}, frameTime, -1)
        }

        /**
         * Starts a drag's thumbnail on the cloud window. Decoding starts only when no thumbnail is
         * showing and the holder has a surface, and any earlier thumbnail frame is stopped first.
         * The pause button is then hidden, and small windows the user left open are hidden.
         */
        override fun showThumbFrameStart() {
            lastFrameTime = 0
            if ((mPlaybackView.currentSource() is LCCloudSource)) {
                mediaChannel()?.let {
                    if (MediaChannelUtils.isNoThumb(it)) {
                        return
                    }
                }
                val winId: Int =
                    findCloudSourceIndex(mPlaybackView)
                AppLogger.playLogger()
                    .info("110664----showThumbFrameStart winId:$winId")
                if (winId >= 0) {
                    playerController.showThumb(winId)
                    playerController.thumbHolder(winId)?.let { thumb ->
                        if (!mRecordPlayer.thumbShowing().get() && thumb.surface != null) {
                            mRecordPlayer.thumbShowing().set(true)
                            mPlaybackView.stopThumbFrame(winId)
                            AppLogger.playLogger()
                                .info("110664----showThumbFrameStart winId:$winId hashCode:" + (thumb.surface?.hashCode() ?: 0))
                            mPlaybackView.startThumbFrame(
                                winId,
                                thumb.surface,
                                thumb.width,
                                thumb.height,
                                9
                            )
                            plugin.setPauseVisible(mPlaybackView.currentWinId(), false)
                            if (!mRecordPlayer.closeHelper().isClosed(
                                    BooleanUtils.orEmpty(mediaChannel()?.channelUuid)
                                )
                            ) {
                                // Hides the small windows with the default animation and, when a
                                // channel is present, shows the spread button if spreading is
                                // enabled, the channel is multi-camera and the screen mode is 1.
                                updateSmallWindows(false)
                                val channel = mediaChannel()
                                if (channel != null) {
                                    plugin.setSpreadVisible(
                                        mPlaybackView.currentWinId(),
                                        mRecordPlayer.isSpreadEnabled() && channel.channelSet.isMultiCamera
                                                && mPlaybackView.screenMode() == 1
                                    )
                                    // Leaves the whole method. Only a null channel reaches the
                                    // line that hides the spread button.
                                    return
                                }
                                plugin.setSpreadVisible(mPlaybackView.currentWinId(), false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes each pinch scale to the window adapter for that window.
     */
    inner class ZoomListener : GestureListener() {
        public override fun onScale(winId: Int, scale: Float) {
            super.onScale(winId, scale)
            playerController.onScale(winId, scale)
        }
    }

    /**
     * Turns the view's play events into plugin states, cover views, statistics reports and bus
     * notices.
     */
    inner class RecordPlayerListener internal constructor() : RecordCallbackBase() {
        override fun onSnapshotSaved(winId: Int, filePath: String) {
            super.onSnapshotSaved(winId, filePath)
            // The snapshot cover flag is true only for window 0. SIZE_8F is converted to pixels
            // for both size arguments.
            mCoverView.showSnapshot(
                winId,
                filePath,
                winId == 0,
                ScreenUtils.dp2px(SIZE_8F),
                ScreenUtils.dp2px(SIZE_8F),
                false
            )
        }

        override fun onAudioStateChanged(winId: Int, isAudioOpen: Boolean) {
            super.onAudioStateChanged(winId, isAudioOpen)
        }

        /**
         * For code 3028, the info text is given to the sleep countdown part, which marks sleep
         * shown only while "PLAYING". The part is then shown in the selected window.
         */
        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            AppLogger.playLogger().info("onStreamInfo code:" + code + " info:" + info)
            if (code == 3028) {
                (mCallbacks.get(R.id.sleep_dc_callback) as? LCSleepCDCallback)?.let {
                    it.setCountDownJson(info)
                    it.setShowSleep(playControl.playState() == "PLAYING")
                    viewControl.showWindowParts(it)
                }
            }
        }

        /**
         * Shows the finished state, dismisses the traffic tip, reports the statistics as a success
         * with play over and tells the bus that playback finished.
         */
        override fun onPlayFinished(winId: Int) {
            super.onPlayFinished(winId)
            plugin.showFinished(winId)
            mediaChannel()?.let {
                (wrapper.findFlowCallback(it) as? TrafficBaseTip)?.dismiss()
            }
            mRecordPlayer.recordingLook().setRes(true).setPlayOver(true)
                .report(mPlaybackView.currentSource())
            mRecordPlayer.busPlayListener()?.onPlaybackFinished()
        }

        /**
         * Resets the paused window's plugin and dismisses the traffic tip.
         */
        override fun onPlayPaused(winId: Int) {
            super.onPlayPaused(winId)
            plugin.resetState(winId)
            mediaChannel()?.let {
                (wrapper.findFlowCallback(it) as? TrafficBaseTip)?.dismiss()
            }
        }

        /**
         * Each play time tick adds to the reported duration and reaches the bus through timeState.
         */
        override fun onPlayTime(winId: Int, playTime: Long) {
            super.onPlayTime(winId, playTime)
            this@RecordPlayerPresenter.mRecordPlayer.recordingLook().addDuration()
            timeState.notifyTime(playTime)
        }

        /**
         * Returns the selected window's source whatever window id is asked for.
         */
        override fun getPlaySource(winId: Int): RecordRemoteSource? {
            return mPlaybackView.currentSource()
        }

        /**
         * Finds the record info matching this window's source. For a bound device it matches on
         * the bind did, pid and cid; otherwise on did, product id and cid compared as text. It
         * returns that record report's start time, and falls back to the base value when there is
         * no source, list, match or start time.
         */
        override fun getReportTime(winId: Int): Long {
            mPlaybackView.sourceAt(winId)?.let { source ->
                mRecordPlayer.recordInfos()?.let { recordInfos ->
                    recordInfos.find { recordInfo ->
                        SourceUtils.isBindDevice(
                            source.bindDeviceInfo,
                            source.did
                        ).let {
                            if (it) {
                                return@find source.bindDeviceInfo.bindDid == recordInfo.bindDeviceInfo.bindDid && source.bindDeviceInfo.bindPid == recordInfo.bindDeviceInfo.bindPid
                                        && source.bindDeviceInfo.bindCid == recordInfo.bindDeviceInfo.bindCid
                            }
                            return@find source.did == recordInfo.deviceSnCode
                                    && source.pid == recordInfo.productId
                                    && source.cid.toString() == recordInfo.channelIndex
                        }
                    }?.recordReport?.startTime?.let {
                        return it
                    }
                }
            }
            return super.getReportTime(winId)
        }

        override fun onAssistFrameInfo(winId: Int, dataType: Int, frameInfo: BaseFrame) {
            super.onAssistFrameInfo(winId, dataType, frameInfo)
            AppLogger.playLogger().debug("onAssistFrameInfo $frameInfo")
            // Only package frames carry assist text to the window.
            if (frameInfo is PackageFrame) {
                AppLogger.playLogger().debug("assist frame time " + frameInfo.str)
                plugin.setAssistText(winId, frameInfo.str)
            }
        }

        override fun onPlayBuffering(winId: Int) {
            super.onPlayBuffering(winId)
            plugin.showBuffering(winId)
        }

        /**
         * Stores the code for isPlayInterrupted and the auth dialog, and clears the fisheye,
         * assist text and spread button. Password and auth errors show password input, with the
         * auth flag set only for auth errors. Every other code shows the error. The statistics are
         * then reported as a failure.
         */
        override fun onPlayFailed(winId: Int, code: Int, info: String?) {
            super.onPlayFailed(winId, code, info)
            mRecordPlayer.setErrorCode(code)
            plugin.setFishEyeVisible(winId, false)
            plugin.setAssistText(winId, "")
            plugin.setSpreadVisible(mPlaybackView.currentWinId(), false)
            if (PlayErrorHelper.isPasswordError(code) || PlayErrorHelper.isAuthError(
                    code
                )
            ) {
                plugin.showPasswordInput(winId, PlayErrorHelper.isAuthError(code))
                lcBridge.showPasswordError()
            } else {
                plugin.showError(winId, code)
            }
            mediaChannel()?.let {
                (wrapper.findFlowCallback(it) as? TrafficBaseTip)?.dismiss()
            }
            mRecordPlayer.recordingLook().setRes(false).report(mPlaybackView.currentSource())
        }

        override fun onPlayStarted(winId: Int) {
            super.onPlayStarted(winId)
            // Passes the screen name stored in init to setEnterFrom, and the statistics take
            // enterFrom() as their enter-from value.
            setEnterFrom(mRecordPlayer.playerInfo().screenName())
            mRecordPlayer.recordingLook().setEnter_from(enterFrom())
            plugin.hideLoading(winId)
            plugin.setAssistText(winId, "")
            plugin.setFishEyeVisible(winId, false)
        }

        override fun onPlayStopped(winId: Int) {
            super.onPlayStopped(winId)
            // Shows the stopped state, hides the spread button and dismisses the traffic tip.
            plugin.showStopped(
                winId
            )
            plugin.setSpreadVisible(mPlaybackView.currentWinId(), false)
            mediaChannel()?.let {
                (wrapper.findFlowCallback(it) as? TrafficBaseTip)?.dismiss()
            }
        }

        /**
         * Closes the password dialog, sets the toolbar controls and reports the source to the
         * bridge. It then refreshes channel names for windows 0 to n-1, one per related channel.
         */
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            lcBridge.cancel()
            plugin.setControlEnabled(winId, mRecordPlayer.isControlEnabled())
            lcBridge.reportRemoteSource(mPlaybackView.currentSource())
            mediaChannel()?.relatedChannels?.let { related ->
                var index = 0
                for (child in related) {
                    playerController.refreshChannelName(index, channelName(mPlaybackView, index))
                    index++
                }
            }
            // The traffic tip is shown only for device sources. Fisheye shows when the watermark
            // switch is 1 and the channel has the "cm_fishEye" property.
            mediaChannel()?.let { channel ->
                if (mPlaybackView.currentSource() is BaseDevSource) {
                    wrapper.findFlowCallback(channel)?.let {
                        viewControl.showWindowParts(it)
                    }
                }
                plugin.setFishEyeVisible(
                    winId,
                    channel.getVideoWatermarkSwitch() == 1 && channel.channelRefSet.hasProperty("cm_fishEye")
                )
            }
            // Only marks success. The report itself is sent later on stop, finish or failure.
            mRecordPlayer.recordingLook().setRes(true)
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            // Only window 0's received data reaches the plugin.
            if (winId == 0) {
                plugin.onReceiveData(winId, len)
            }
        }

        override fun onRecordStart(winId: Int) {
            super.onRecordStart(winId)
            mCoverView.showRecording()
        }

        override fun onRecordSaved(winId: Int, coverPath: String, duration: Int) {
            super.onRecordSaved(winId, coverPath, duration)
            mCoverView.showRecordCover(
                winId,
                coverPath,
                duration,
                ScreenUtils.dp2px(SIZE_8F),
                ScreenUtils.dp2px(SIZE_8F),
                false,
                false
            )
        }

        override fun onRecordEnd(winId: Int) {
            super.onRecordEnd(winId)
            mCoverView.hideRecording()
        }

        override fun onRecordFailed(winId: Int) {
            super.onRecordFailed(winId)
            mCoverView.hideCover()
        }
    }


    /**
     * Plays the source it was built with once the network check allows it. Wi-Fi, mobile network
     * and confirm all play it.
     */
    inner class ThumbPlayCallback(private val source: RecordRemoteSource) : PlaybackPlayerCallback {
        override fun onWifiConnected() {
            mPlaybackView.play(source)
        }

        override fun onCancel() {}

        /**
         * With no network, the source is not played. A toast and the bus report it, loading is
         * hidden, and error 0 is shown.
         */
        override fun onNoNetwork() {
            ToastUtils.show(R.string.no_available_network)
            mRecordPlayer.busPlayListener()?.onNoNetwork()
            plugin.hideLoading(mPlaybackView.currentWinId())
            plugin.showError(mPlaybackView.currentWinId(), 0)
        }

        override fun onDialogShow() {}

        override fun onConfirm() {
            mPlaybackView.play(source)
        }

        override fun onDialogDismiss() {}

        override fun onMobileNetwork() {
            mPlaybackView.play(source)
            // The mobile network toast is shown at most once, because the flag is cleared after
            // the first toast.
            if (PlayerFlags.isShowMobileTip()) {
                DensityUtils.showToast(
                    this@RecordPlayerPresenter.context,
                    R.string.ib_mobile_common_media_play_mobile_network_tip_title
                )
                PlayerFlags.setShowMobileTip(false)
            }
        }
    }

    /**
     * Window and layout controls, mostly applied to the selected window.
     */
    inner class PlayerViewControlCallBack : PlayerViewControlCallback {

        override val statistics: CloudRecordingLook
            get() = mRecordPlayer.recordingLook()

        override fun setSupport(support: Boolean) = mPlaybackView.setGestureEnabled(support)

        /**
         * Passing -1 makes changeScreenMode use the window priority saved by onSwapSmallBig.
         */
        override fun setWindowMode(mode: Int) = changeScreenMode(mode, -1)

        override fun selectWindow(winId: Int) = mPlaybackView.bringToFront(winId)

        override fun showLoading() = plugin.showLoading(mPlaybackView.currentWinId())

        /**
         * Shows a part from mCallbacks, such as the sleep countdown or offline tip, in the
         * selected window. An unknown id is ignored.
         */
        override fun showCallback(callbackId: Int) {
            mCallbacks.get(callbackId)?.let {
                plugin.showWindowParts(mPlaybackView.currentWinId(), it)
            }
        }

        override fun setQuality(qua: Int) {
            mPlaybackView.setQuality(qua)
        }

        override fun setOnSwapChanged(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
            // Passes the listener to the same view setter that onCreateView uses for
            // onSwapSmallBig.
            mPlaybackView.setOnSwapSmallBigListener(onSwapChanged)
        }

        override fun slide(toLeft: Boolean, isAnimator: Boolean) {
            mPlaybackView.slide(toLeft, isAnimator)
        }

        /**
         * The plugin gets the scale for the selected window only. The window adapter gets it for
         * windows 0 to n-1, one per related channel.
         */
        override fun onScaleChanged(isEnlarge: Boolean, scale: Float) {
            this@RecordPlayerPresenter.plugin.onScaleChanged(
                mPlaybackView.currentWinId(), isEnlarge, scale
            )
            mediaChannel()?.relatedChannels?.let { related ->
                var winIndex = 0
                for (child in related) {
                    playerController.onScaleChanged(winIndex, isEnlarge, scale)
                    winIndex++
                }
            }
        }

        override fun setGestureEnabled(enabled: Boolean) {
            mPlaybackView.setGestureEnabled(enabled)
        }

        override fun setOnQualityChanged(onQuaChanged: (Int) -> Unit) {
            mPlaybackView.setOnQualityChangedListener(onQuaChanged)
        }

        override fun setFishColor(fishColor: Int) {
            mPlaybackView.setFishColor(fishColor)
        }

        override fun getPlayerInfo(): PlayerInfo {
            return mRecordPlayer.playerInfo()
        }

        override fun getScale(winId: Int): Float {
            return mPlaybackView.scaleOf(winId)
        }

        override fun bringToFront(winId: Int) {
            mPlaybackView.bringToFront(winId)
        }

        override fun setFishEyeMode(fishEyeMode: Int) {
            mPlaybackView.setFishEyeMode(fishEyeMode)
        }

        override fun hideWindowPart(callback: BaseWindowPart) {
            plugin.hideWindowPart(mPlaybackView.currentWinId(), callback)
        }

        /**
         * The toolbar shows only while visible, with controls enabled, and while playing or
         * paused. The spread button additionally needs the user's close state set, a multi-camera
         * channel and screen mode 1.
         */
        override fun setLaunchVisible(isVisible: Boolean) {
            mRecordPlayer.setLaunchVisible(isVisible)
            plugin.setToolbarVisible(
                mPlaybackView.currentWinId(),
                isVisible && mRecordPlayer.isControlEnabled() && (
                        mPlaybackView.playState() == "PLAYING"
                                || mPlaybackView.playState() == "PAUSE")
            )
            mediaChannel()?.let { channel ->
                val isOpen =
                    isVisible && mRecordPlayer.closeHelper().isClosed(channel.channelUuid) && channel.channelSet.isMultiCamera
                            && mPlaybackView.screenMode() == 1
                plugin.setSpreadVisible(
                    mPlaybackView.currentWinId(), isOpen && (mPlaybackView.playState() == "PLAYING"
                            || mPlaybackView.playState() == "PAUSE")
                )
            }
        }

        override fun setMargins(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
            mPlaybackView.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        }

        override fun showIdle() {
            plugin.showIdle(mPlaybackView.currentWinId())
        }

        override fun reset() {
            mPlaybackView.reset()
        }

        override fun hideLoading() {
            plugin.hideLoading(mPlaybackView.currentWinId())
        }

        /**
         * Picks the priority cid, the saved one when a negative value is passed. Channels with
         * fewer than three views switch between one and two screens; others set the mode directly.
         * For example, a two-view channel with mode 1, cid -1 and saved priority 1 calls
         * switchScreen(true, 1). Unknown modes and a missing channel do nothing.
         */
        override fun changeScreenMode(
            screenMode: Int, priorityCid: Int
        ) {
            mediaChannel()?.let {
                val cid = if (priorityCid < 0) {
                    mRecordPlayer.windowPriority().get(it.channelUuid)
                } else {
                    priorityCid
                }
                AppLogger.playLogger().info("changeScreenMode screenMode:$screenMode")
                when (screenMode) {
                    0 -> {
                        // Mode 0 on a channel with fewer than three views switches to the first
                        // channel id, not the saved priority.
                        if (it.channelSet.multiViewCount < 3) {
                            mPlaybackView.switchScreen(false, it.channelSet.getFirstChannelId())
                        } else {
                            mPlaybackView.setScreenMode(0)
                        }
                    }

                    1 -> {
                        if (it.channelSet.multiViewCount < 3) {
                            mPlaybackView.switchScreen(true, cid)
                        } else {
                            mPlaybackView.setScreenMode(1)
                        }
                    }

                    2 -> {
                        mPlaybackView.setScreenMode(2)
                    }
                }
            }
        }

        override fun setWindowLayoutParams(params: ViewGroup.LayoutParams) {
            mPlaybackView.setWindowLayoutParams(params)
        }

        override fun resetState() {
            plugin.resetState(mPlaybackView.currentWinId())
        }

        override fun showWindowParts(vararg callback: BaseWindowPart) {
            plugin.showWindowParts(mPlaybackView.currentWinId(), *callback)
        }

        override fun setOnBusPlayListener(listener: BusPlayListener) {
            mRecordPlayer.busPlayListener = listener
        }

        /**
         * True only when the last stored error code is 1014 or 3026.
         */
        override fun isPlayInterrupted(): Boolean {
            return mRecordPlayer.errorCode() == 1014 || mRecordPlayer.errorCode() == 3026
        }

        /**
         * Stores the code so isPlayInterrupted and the auth dialog see it, then clears fisheye and
         * assist text before showing the error.
         */
        override fun showError(code: Int) {
            mRecordPlayer.setErrorCode(code)
            plugin.setFishEyeVisible(mPlaybackView.currentWinId(), false)
            plugin.setAssistText(mPlaybackView.currentWinId(), "")
            plugin.showError(mPlaybackView.currentWinId(), code)
        }

        override fun refresh() {
            mPlaybackView.refresh()
        }

        /**
         * The pair count is applied only when it equals the channel's view count. Any other value
         * is ignored.
         */
        override fun setMultiScreen(pairCount: Int) {
            mediaChannel()?.let {
                if (it.channelSet?.multiViewCount == pairCount) {
                    mPlaybackView.setPairCount(pairCount)
                }
            }
        }

        override fun setSupportHardDecoding(support: Boolean) {
            mPlaybackView.setSupportHardDecoding(support)
        }
    }

    /**
     * Handles the server's verdict on a password from lcBridge's sync path.
     */
    inner class PasswordSetCallback internal constructor(private val pwd: String, private val winId: Int) :
        FailureInterceptor<Void>() {
        override fun onFailure(result: HttpResponse<*>?): Boolean {
            // Shows the error dialog with the response code, or -1000 when there is no response.
            lcBridge.showErrorDialog(winId, result?.code() ?: -1000)
            return true
        }

        /**
         * Writes the plain password into the auth password of device sources, the psk of cloud
         * sources and the enablePwd of every source, associated ones included. Play restarts
         * before the password, encrypted with the device id, is saved.
         */
        override fun onSuccess(result: HttpResponse<Void>) {
            super.onSuccess(result)
            mediaChannel()?.let { channel ->
                val encryptPwd = BehaviorUtils.encryptPassword(pwd, channel.deviceId)
                var source = mPlaybackView.currentSource()
                if (null == source) {
                    source = mRecordPlayer.lastSource()
                }
                if (source != null) {
                    (source as? BaseDevSource)?.authPassword = pwd
                    (source as? LCCloudSource)?.psk = pwd
                    source.enablePwd = pwd
                    for (recordRemoteSource in source.associcatChannels) {
                        (recordRemoteSource as? BaseDevSource)?.authPassword = pwd
                        (recordRemoteSource as? LCCloudSource)?.psk = pwd
                        recordRemoteSource.enablePwd = pwd
                    }
                    startRecordSource(source, channel, true)
                    PasswordManager.getInstance().saveDevicePassword(source.pid, source.did, source.cid, encryptPwd)
                    AccountChecker.getInstance().savePassword(source.did, encryptPwd)
                }
            }
        }
    }

    /**
     * Orders sources by ascending window id. For example, window ids 2, 0 and 1 sort to 0, 1 and
     * 2.
     */
    class RecordSourceComparator : Comparator<RecordRemoteSource> {
        override fun compare(o1: RecordRemoteSource, o2: RecordRemoteSource): Int {
            return compareValues(
                SourceUtils.winId(o1),
                SourceUtils.winId(
                    o2
                )
            )
        }
    }

    companion object {
        /**
         * Size in dp, converted to pixels for both size arguments of the snapshot and record
         * covers.
         */
        private const val SIZE_8F: Float = 8.0f
    }

    /** The window control, called as the channel extensions do. */
    fun playbackController(): PlayerViewControlCallback = viewControl
}

/** The player's controls, as the record page's bus reads them. */
fun RecordPlayerPresenter.getPlayer(): PlayerControl = player

/** The play time of the page's player as the bus listens to it (a page without its player yet has none to tell). */
fun RecordPlayerPresenter?.getPlayState(): PlayTimeState = this?.timeState ?: PlayTimeState()
