package app.liveplay

import android.os.CountDownTimer
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.channel.cache.ChannelCache
import app.media.DeviceChannel
import app.mine.filemanager.FileManagerHolder
import com.lc.lcsdk.LCSDK_Talk
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.source.RemoteSource
import com.mm.lc.media.preview.R
import frame.FrameCallbackBase
import live.LivePagePlugin
import player.observer.TouchObserver
import com.lc.lcsdk.Data.LCTalkConfig
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import status.StatusProvider
import talk.TalkSession
import talkparam.SpeechChangeParam
import talktarget.DeviceTalkTarget

/**
 * The fisheye page's player controller: one play window (the live player) for the page's channel,
 * the window's play status and state cover, talk, recording and snapshots. Taps on the window
 * collapse the page's menus, zoom changes go to the page, and a request to close the camera is
 * sent as closeCameraCode.
 */
class FisheyePlayController(
    private val activity: FragmentActivity,
    private val resetZoom: () -> Unit,
    private val collapseMenus: (Int) -> Unit,
    private val scaleChanged: (Int, Float) -> Unit,
    private val event: (Int) -> Unit,
) {
    private val player = Player()
    private val stateView = StateView()
    private val playStatus = PlayStatus()
    private val talkManager = TalkManager()

    /** The talk with the page's channel; the page's talk callback observes it. */
    val talkSession = TalkSession(LCTalkConfig("fisheye_live_view"))
    private var errorCode = 0
    private var boundChannel: DeviceChannel? = null
    private val recording = SparseBooleanArray()

    init {
        player.live.addTouchObserver(object : TouchObserver() {
            override fun onWindowSelected(winId: Int) {
                collapseMenus(winId)
            }
        })
        player.live.setZoomChangedListener { winId, scale, _ -> scaleChanged(winId, scale) }
        player.live.addObserver(object : FrameCallbackBase() {
            override fun onPlayLoading(winId: Int) = stateView.showLoading(winId)

            override fun onPlayStarted(winId: Int) = stateView.showPlaying(winId, false, false)
        })
    }

    fun player(): Player = player

    fun stateView(): StateView = stateView

    fun playStatus(): PlayStatus = playStatus

    fun talkManager(): TalkManager = talkManager

    fun currentSource(): RemoteSource? = player.source()

    val currentSource: RemoteSource?
        get() = player.source()

    /** The window snapshots and the cover are taken of. */
    private var snapWinId = 0

    fun onWindowSelected(winId: Int) {
        snapWinId = winId
    }

    /** The channel bound to the source, else the cached channel of the source's device. */
    fun currentChannel(): DeviceChannel? {
        boundChannel?.let { return it }
        val source = player.source() ?: return null
        return ChannelCache.getChannel(ChannelCache.buildChannelUuid(source.did, source.cid.toString(), source.pid))
    }

    fun bindSource(source: LCLiveSource?, channel: DeviceChannel) {
        boundChannel = channel
        if (source != null && source !== player.source()) player.setSource(source)
    }

    fun playState(winId: Int): String = player.playState()

    fun errorCode(): Int = errorCode

    fun setErrorCode(code: Int) {
        errorCode = code
    }

    /** Plays the page's source, when the window may play. */
    fun play() {
        if (!playStatus.isPlayable(0)) return
        player.play()
    }

    /** 259 plays the window (auto-play or not); other actions are not the page's. */
    fun sendAction(action: Int, winId: Int, byUser: Boolean) {
        if (action == 259 && playStatus.isPlayable(winId)) play()
    }

    fun replay(winId: Int, did: String, cid: Int) {
        playStatus.setCameraClosed(winId, false)
        playStatus.setPlayable(winId, true)
        play()
    }

    /** The page's fisheye presenter reaches the window's close state through here. */
    val playerController: FisheyePlayController
        get() = this

    /** The camera was closed: the window stops and shows it. */
    fun setCloseState(winId: Int, hasConfigure: Boolean, isPlayable: Boolean) {
        playStatus.setCameraClosed(winId, true)
        playStatus.setPlayable(winId, isPlayable)
        stopPlay()
        stateView.showCameraClosed(winId, hasConfigure, isPlayable)
    }

    fun restartWindow(winId: Int, did: String, cid: Int) = replay(winId, did, cid)

    fun stopPlay() {
        stopRecord(0)
        player.live.stop(true)
        stateView.showPaused(0)
    }

    fun onPlaySuccess(winId: Int) {
        errorCode = 0
    }

    /** The device went to sleep: the stream is closed. */
    fun onSleep(winId: Int) {
        stopRecord(winId)
        stopTalk(winId)
        player.live.stop(true)
    }

    /** Keeps the device awake: the sleep countdown is over and the stream goes on. */
    fun keepAwake() {
        stateView.cancelCountDown(0)
        if (errorCode == 3026 || errorCode == 1014) {
            errorCode = 0
            player.play()
        }
    }

    fun setFishEyeMode(mode: Int) {
        resetZoom()
        player.live.setFishEyeMode(mode)
    }

    fun snapshot(): String? {
        val channel = currentChannel() ?: return null
        val path = FileManagerHolder.get().getFileUrl(channel.deviceId, channel.channelId.toString())
        return if (player.live.snapshot(snapWinId, path)) path else null
    }

    /** Saves the playing picture as the channel's cover. */
    fun saveSnapCover(pid: String?, did: String?, cid: Int) {
        if (did == null) return
        player.live.snapshot(snapWinId, FileManagerHolder.get().getPlayUrl(did, cid.toString()))
    }

    fun isRecording(winId: Int): Boolean = recording.get(winId)

    /** Starts recording the playing window, or stops the recording under way. */
    fun toggleRecord() {
        if (isRecording(0)) {
            stopRecord(0)
            return
        }
        if (player.playState() != "PLAYING") return
        recording.put(0, true)
        player.live.setRecording(0, true)
    }

    fun stopRecord(winId: Int) {
        if (!isRecording(winId)) return
        recording.delete(winId)
        player.live.setRecording(winId, false)
    }

    fun isVoiceChangeAvailable(): Boolean = currentChannel()?.productId?.isNotEmpty() == true

    fun isTalking(winId: Int): Boolean = talkManager.currentTarget() != null

    /** Opens talk with the current channel's device (talkType 1 talks to the channel itself, 0 to the device). */
    fun startTalk(isFullDuplex: Boolean, talkType: Int) {
        val channel = currentChannel() ?: return
        talkSession.startTalk(PlaySourceFactory.createTalkConfig(channel, channel.mediaConfig ?: return, talkType == 1, false))
    }

    /** Sound is off while talking. */
    fun onTalkOpened() {
        setSoundOn(false)
    }

    fun isSoundOn(): Boolean = playStatus.isAudioOpen(0)

    fun setSoundOn(on: Boolean) = playStatus.setAudioOpen(0, on)

    fun stopTalk(winId: Int) = talkSession.stopTalk()

    fun releaseTalk(winId: Int) {
        LCSDK_Talk.setSpeechChange(false, 0, 0.0f)
    }

    fun release() {
        talkSession.setDestroyed(true)
        stopTalk(0)
        stateView.cancelCountDown(0)
        player.live.release()
    }

    /** The play window and its source. */
    inner class Player {
        val live = LivePagePlugin(activity)
        private var source: LCLiveSource? = null

        /** The window with the state cover over it, for the parent to hold. */
        fun createView(inflater: LayoutInflater, parent: ViewGroup?): View? {
            parent ?: return null
            val layout = FrameLayout(activity)
            live.createPlayView(layout, null)?.let { if (it.parent == null) layout.addView(it) }
            layout.addView(stateView.tip, FrameLayout.LayoutParams(MATCH, MATCH))
            return layout
        }

        fun setSource(source: LCLiveSource) {
            this.source = source
        }

        fun source(): LCLiveSource? = source

        fun play() {
            live.play(listOf(source ?: return), 0)
        }

        fun playState(): String = live.getPlayState()

        fun scale(): Float = live.getZoomScale(0)

        fun resetScale() = live.resetScale(0)

        fun setBackgroundColorRes(colorRes: Int) = live.setFillColor(colorRes)
    }

    /** The cover over the window: a tip telling why it does not play, or nothing while it plays. */
    inner class StateView {
        val tip = TextView(activity).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(activity, android.R.color.white))
            visibility = View.GONE
            setOnClickListener { onTipClicked() }
        }
        private var state = ""
        private var timer: CountDownTimer? = null

        fun state(): String = state

        private fun show(state: String, text: String?) {
            this.state = state
            tip.text = text
            tip.visibility = if (text == null) View.GONE else View.VISIBLE
        }

        fun showLoading(winId: Int) = show("LOADING", null)

        fun showPlaying(winId: Int, nonePass: Boolean, isMain: Boolean) = show("PLAYING", null)

        fun showPlayButton(winId: Int) = show("PLAY", activity.getString(R.string.play_live_view))

        fun showPaused(winId: Int) = show("PAUSED", activity.getString(R.string.play_live_view))

        fun showStopped(winId: Int, canPlay: Boolean) =
            show(if (canPlay) "PAUSED" else "STOPPED", if (canPlay) activity.getString(R.string.play_live_view) else "")

        fun showError(winId: Int, code: Int) = show("ERROR", activity.getString(R.string.media_cover_play_failed, code))

        fun showOffline(winId: Int, offlineTime: String, isLowPower: Boolean, isLandscape: Boolean) =
            show("OFFLINE", activity.getString(R.string.media_cover_offline, offlineTime))

        fun showDormant(winId: Int, canWake: Boolean) = show("DORMANT", activity.getString(R.string.media_cover_sleeping))

        fun showCameraClosed(winId: Int, hasConfigure: Boolean, isPlayable: Boolean) =
            show(if (hasConfigure) "CAMERA_CLOSED" else "CLOSED", activity.getString(R.string.media_cover_camera_off))

        fun showExpired(winId: Int, expireType: String) = show("EXPIRED", expireType)

        fun showEncrypt(winId: Int, canRetry: Boolean) = show("ENCRYPT", activity.getString(R.string.media_cover_password))

        /** A tap plays a window that waits to be played, or asks the page to open a closed camera. */
        private fun onTipClicked() {
            when (state) {
                "PLAY", "PAUSED", "ERROR" -> {
                    playStatus.setPlayable(0, true)
                    play()
                }
                "CAMERA_CLOSED" -> event(closeCameraCode())
            }
        }

        /** Counts down from countDownTime ms, each second to onTick, then onFinish. */
        fun startCountDown(winId: Int, countDownTime: Long, onTick: (Int, Long) -> Unit, onFinish: (Int) -> Unit) {
            cancelCountDown(winId)
            timer = object : CountDownTimer(countDownTime, 1000L) {
                override fun onTick(millisUntilFinished: Long) = onTick(winId, millisUntilFinished)

                override fun onFinish() {
                    timer = null
                    onFinish(winId)
                }
            }.start()
        }

        fun cancelCountDown(winId: Int) {
            timer?.cancel()
            timer = null
        }
    }

    /** What each window may do: play, with the device offline or the camera closed, auto-play, sound. */
    class PlayStatus {
        private val flags = SparseArray<HashMap<String, Boolean>>()

        private fun set(winId: Int, key: String, value: Boolean) {
            (flags.get(winId) ?: HashMap<String, Boolean>().also { flags.put(winId, it) })[key] = value
        }

        private fun get(winId: Int, key: String): Boolean = flags.get(winId)?.get(key) ?: false

        fun setPlayable(winId: Int, playable: Boolean) = set(winId, "playable", playable)

        fun isPlayable(winId: Int): Boolean = get(winId, "playable")

        fun setOffline(winId: Int, offline: Boolean) = set(winId, "offline", offline)

        fun setCameraClosed(winId: Int, closed: Boolean) = set(winId, "cameraClosed", closed)

        fun setAutoPlay(winId: Int, autoPlay: Boolean) = set(winId, "autoPlay", autoPlay)

        fun setAudioOpen(winId: Int, open: Boolean) = set(winId, "audioOpen", open)

        fun isAudioOpen(winId: Int): Boolean = get(winId, "audioOpen")
    }

    /** The open talk's target and its voice change. */
    inner class TalkManager {
        fun currentTarget(): DeviceTalkTarget? =
            (talkSession.currentSource as? StatusProvider)?.let { DeviceTalkTarget(it.subtitle, it.count, it.productKey) }

        fun setSpeechParam(param: SpeechChangeParam) {
            LCSDK_Talk.setSpeechChange(param.isEnabled, param.voiceType, param.pitch)
        }
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT

        /** The event asking the page to close the camera. */
        @JvmStatic
        fun closeCameraCode(): Int = 1
    }
}
