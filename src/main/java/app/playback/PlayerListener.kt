/*
 * Holds a play window's state string, window id and fisheye mode. It gives every play callback an
 * empty default for subclasses to fill in. As a BaseTalker it can carry observers, and the handler
 * is kept for subclasses.
 */
package app.playback

import android.os.Handler
import app.talker.BaseTalker
import com.lc.lcsdk.LCSDK_MediaPlayListener

/**
 * 播放窗口监听：BasePlayPresenter 把抓图、音频、录像和停止的结果告诉它，子类按需处理。
 * playState 是当前播放状态（"PLAYING"、"PAUSE"、"STOPPED"...）；播放插件的观察者经 addObserver 挂在它上面。
 */
open class PlayerListener(protected val handler: Handler) : BaseTalker(), LCSDK_MediaPlayListener {
    /**
     * Starts as STOPPED. setState stores any string without checking it, and reset puts it back to
     * STOPPED.
     */
    var playState: String = "STOPPED"
    private var windowId = 0
    private var fishEyeMode = 0

    /**
     * Subclasses may override this to report a state other than playState.
     */
    open fun getState(): String = playState

    open fun setWindowId(winId: Int) {
        windowId = winId
    }

    open fun setFishEyeMode(mode: Int) {
        fishEyeMode = mode
    }

    open fun onError(code: Int, msg: String) {
    }

    /** 播放插件释放时回到停止状态 */
    open fun reset() {
        playState = "STOPPED"
    }

    open fun setState(state: String) {
        playState = state
    }

    open fun onSnapSuccess(path: String) {
    }

    open fun onSnapFailed() {
    }

    open fun onAudioChanged(isPlaying: Boolean) {
    }

    open fun onRecordStarted(path: String) {
    }

    open fun onRecordFailed() {
    }

    open fun onStopped(isCallback: Boolean) {
    }

    open fun onStopAsync() {
    }

    open fun release() {
    }
}
