/*
 * Runs a simulated play clock for a record source on the main-thread Handler, while the player SDK
 * does the decoding. play sets the start time and enters LOADING, then a posted message switches
 * to PLAYING and schedules ticker. Each ticker run adds one second of play time and reschedules
 * itself every 1000/speed ms until the source's end time is reached. Listener and window calls use
 * window 0, and the maps hold recording covers, sound flags and window scales.
 */
package recordplayer

import android.os.Handler
import android.os.Looper
import com.lc.media.components.source.RecordRemoteSource
import dateutil.DateUtils
import playlistener.BasePlayWindowViewListener

/**
 * 回放播放器：打开一个录像播放源（及其关联的各路），按倍速走播放时间，到录像结束时播完。
 * 画面解码由播放器 SDK 完成，不在此重建；播放时间以秒（绝对时间）每秒报给监听者。
 * 状态："STOPPED"、"LOADING"、"PLAYING"、"PAUSE"、"PLAY_ERROR"。
 */
class RecordPlayController(
    private val playWindow: RecordPlayWindow,
    private val listener: BasePlayWindowViewListener
) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * state holds one of the companion strings and starts as STOPPED.
     */
    private var state = STOPPED
    private var source: RecordRemoteSource? = null
    private var speed = 1.0f
    /**
     * playTimeMillis is the absolute play position in milliseconds, in the same scale as the
     * source's start and end times.
     */
    private var playTimeMillis = 0L
    private var soundOn = false
    private val soundPlayable = HashMap<Int, Boolean>()
    private var recordingPath: String? = null
    private var recordingStart = 0L
    private val covers = HashMap<String, String>()
    private var windowCount = 1
    private var scaleMode = 0
    private val scales = HashMap<Int, Float>()
    private var keepAwake = false
    private var clickRestart = false
    private var fullWinId = -1

    /**
     * Each run adds exactly 1000 ms of play time, and speed only changes how soon the next run
     * comes. At speed 2.0 the delay is 500 ms, so play time moves two seconds per real second.
     */
    private val ticker = object : Runnable {
        override fun run() {
            val current = source ?: return
            if (state != PLAYING) {
                return
            }
            playTimeMillis += 1000
            // An endTime of 0 means no end, and playback keeps going. With start 10000 and end
            // 13000, the ticks report 11000 and 12000. The tick that reaches 13000 finishes
            // without reporting.
            if (current.endTime in 1..playTimeMillis) {
                finish()
                return
            }
            reportTime()
            handler.postDelayed(this, (1000 / speed).toLong())
        }
    }

    /** 报出当前播放时间并显示在窗口上。 */
    private fun reportTime() {
        // The listener gets whole seconds, so 12999 ms reports 12.
        listener.onPlayTime(0, playTimeMillis / 1000)
        playWindow.showPlayTime(0, DateUtils.formatTime(playTimeMillis, "HH:mm:ss"))
    }

    fun getPlayState(): String = state

    fun getPlaySpeed(): Float = speed

    fun getSelectedWinId(): Int = playWindow.getSelectWindow()

    fun getRemoteSource(): RecordRemoteSource? = source

    /** 主播放源与其关联的各路。 */
    fun getRemoteSources(): List<RecordRemoteSource?> =
        source?.let { listOf(it) + it.associcatChannels } ?: emptyList()

    /** 打开播放源：先报加载中，随后开始播放，从播放源的起播时间走起。 */
    fun play(remoteSource: RecordRemoteSource) {
        handler.removeCallbacks(ticker)
        source = remoteSource
        // The source's speed is used only when it is positive. Otherwise the current speed carries
        // over.
        speed = if (remoteSource.speed > 0) remoteSource.speed else speed
        playTimeMillis = startOf(remoteSource)
        state = LOADING
        listener.onPlayLoading(0)
        // This message checks, when it runs, that the same source is still loading. If play was
        // called again or release ran in between, it does nothing.
        handler.post {
            if (source !== remoteSource || state != LOADING) {
                return@post
            }
            state = PLAYING
            listener.onPlayBegin(0)
            listener.onPlaySuccess(0)
            reportTime()
            handler.postDelayed(ticker, (1000 / speed).toLong())
        }
    }

    private fun startOf(remoteSource: RecordRemoteSource): Long {
        // startPlayTime wins when it is positive. offsetTime is multiplied by 1000 and added: a
        // start of 100000 with an offset of 5 begins at 105000.
        val start = if (remoteSource.startPlayTime > 0) remoteSource.startPlayTime else remoteSource.startTime
        return start + remoteSource.offsetTime * 1000
    }

    private fun finish() {
        handler.removeCallbacks(ticker)
        // A running recording is stopped first, so onRecordFinished reaches the listener before
        // onPlayFinished.
        if (recordingPath != null) {
            stopRemoteRecord()
        }
        state = STOPPED
        playWindow.showFinished(0)
        listener.onPlayFinished(0)
    }

    /** 跳到 time（毫秒）：在当前录像的时段内且正在播放或暂停时就地跳转，否则由调用方重建播放源。 */
    fun seekByTime(onSeek: () -> Unit, time: Long): Boolean {
        val current = source ?: return false
        if (state != PLAYING && state != PAUSE) {
            return false
        }
        // The valid range includes the start and excludes the end, and an endTime of 0 removes the
        // upper bound. The ticker already scheduled keeps running, so its next run adds 1000 ms to
        // the new time.
        if (time < current.startTime || (current.endTime > 0 && time >= current.endTime)) {
            return false
        }
        playTimeMillis = time
        onSeek()
        reportTime()
        return true
    }

    /** 暂停：停在当前时间。 */
    fun stop() {
        // stop only pauses from PLAYING. A call while LOADING returns, and the pending start
        // message still switches to PLAYING.
        if (state != PLAYING) {
            return
        }
        handler.removeCallbacks(ticker)
        state = PAUSE
        playWindow.showPaused(0)
        listener.onPlayStopped(0)
    }

    fun resume() {
        if (state != PAUSE) {
            return
        }
        // The first tick after resuming comes one interval later, so the reported time holds for
        // that interval.
        state = PLAYING
        listener.onPlaySuccess(0)
        reportTime()
        handler.postDelayed(ticker, (1000 / speed).toLong())
    }

    /** 休眠倒计时中选择继续观看。 */
    fun continuePlay() {
        keepAwake = true
        resume()
    }

    fun setKeepAwake(keepAwake: Boolean) {
        this.keepAwake = keepAwake
    }

    fun setClickRestart(clickRestart: Boolean) {
        this.clickRestart = clickRestart
    }

    /**
     * Removing all messages clears both the ticker and any pending start message. No listener
     * callback is made here.
     */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        state = STOPPED
        source = null
    }

    fun setPlaySpeed(newSpeed: Float) {
        val old = speed
        // The ticker already scheduled keeps its old delay, so the new speed applies from the
        // following tick.
        speed = newSpeed
        listener.onPlaySpeedChanged(0, old, newSpeed)
    }

    /**
     * Both sound switches only store the flag and always return true.
     */
    fun enableSound(): Boolean {
        soundOn = true
        return true
    }

    fun disableSound(): Boolean {
        soundOn = false
        return true
    }

    fun setSoundPlayAble(channelId: Int, playable: Boolean) {
        soundPlayable[channelId] = playable
    }

    fun videoDataIsRecording(): Boolean = recordingPath != null

    /** 开始把播放的码流录到 filePath。 */
    fun startRecord(filePath: String) {
        recordingPath = filePath
        // The start is kept in play time, not wall time, so the recorded length follows the play
        // clock and speed.
        recordingStart = playTimeMillis
    }

    /** 停止录制：存下封面，告诉监听者录了多少秒。 */
    fun stopRemoteRecord() {
        // With a start at 100000 and play time at 130500, the listener is told 30 seconds. The
        // cover path is the file path plus ".png", so clip.mp4 gets clip.mp4.png.
        val path = recordingPath ?: return
        recordingPath = null
        val coverPath = "$path.png"
        playWindow.snapshot(0, coverPath)
        covers[coverPath] = path
        listener.onRecordFinished(0, coverPath, ((playTimeMillis - recordingStart) / 1000).toInt())
    }

    fun saveRecordCover(coverPath: String, filePath: String) {
        covers[coverPath] = filePath
    }

    fun setWindowCount(count: Int) {
        windowCount = count
        playWindow.setWindowCount(count)
    }

    fun setSpread(winId: Int, isSpread: Boolean) {
        // -1 means no window is spread, and isFullWindow checks for a non-negative id.
        fullWinId = if (isSpread) winId else -1
    }

    fun isFullWindow(): Boolean = fullWinId >= 0

    fun getFullWinId(): Int = fullWinId

    fun setScaleMode(mode: Int) {
        scaleMode = mode
    }

    /**
     * A window whose scale was never set reads as 1.0.
     */
    fun getScale(winId: Int): Float = scales[winId] ?: 1.0f

    fun setScale(winId: Int, scale: Float) {
        scales[winId] = scale
        playWindow.setScale(winId, scale)
    }

    fun resetScale(winId: Int) = setScale(winId, 1.0f)

    companion object {
        const val STOPPED = "STOPPED"
        const val LOADING = "LOADING"
        const val PLAYING = "PLAYING"
        const val PAUSE = "PAUSE"
    }
}
