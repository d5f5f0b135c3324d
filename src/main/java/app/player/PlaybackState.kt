package app.player

import com.biz.media.player.base.helper.CloseStateStore
import logging.AppLogger
import look.LookConfig
import view.VisibilityListener

/**
 * 直播播放的配置
 */
class PlaybackState {


    /**
     * Created on first access and then kept for the life of this state object.
     */
    val helper by lazy {
        CloseStateStore()
    }

    val config by lazy {
        LookConfig()
    }
    var source: VisibilityListener? = null
    var enabled = true
    var ready = true
    var flag: Boolean = false

    /**
     * Every assignment is logged, even when the value is unchanged.
     */
    var errorCode = 0
        set(value) {
            AppLogger.getLogger().info("mPlayErrorCode $value ")
            field = value
        }


    /**
     * Defaults to a no-op, so callers can invoke it without a null check.
     */
    var errorCallback: (Int) -> Unit = { }

    /** Channels (by key) whose small windows the user closed: their windows stay hidden. */
    val pauseRecord = PauseRecord()

    /** The big window last chosen on each channel (by key). */
    val windowRecord = WindowRecord()

    /** Whether the pause button shows over a window whose small windows are closed. */
    var showPauseButton = true

    /** Told when the small windows show or hide (tracking resumes with them). */
    var trackResumeListener: TrackResumeListener? = null

    /** Told of the window whose stream quality changed. */
    var onQualityChanged: (Int) -> Unit = { }

    fun setStateListener(listener: VisibilityListener?) {
        source = listener
    }

    class PauseRecord {
        private val paused = HashSet<String>()

        fun isPaused(key: String): Boolean = paused.contains(key)

        fun setPaused(key: String, isPaused: Boolean) {
            if (isPaused) paused.add(key) else paused.remove(key)
        }
    }

    class WindowRecord {
        private val windows = HashMap<String, Int>()

        fun save(key: String, winId: Int) {
            windows[key] = winId
        }
    }

    fun interface TrackResumeListener {
        fun onShowChanged(isShow: Boolean)
    }


}
