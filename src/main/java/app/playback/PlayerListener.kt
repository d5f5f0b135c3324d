package app.playback

import android.os.Handler
import com.lc.lcsdk.LCSDK_MediaPlayListener

/**
 * 播放窗口监听：BasePlayPresenter 把抓图、音频、录像和停止的结果告诉它，子类按需处理。
 * playState 是当前播放状态（"PLAYING"、"PAUSE"、"STOPPED"...）。
 */
open class PlayerListener(protected val handler: Handler) : LCSDK_MediaPlayListener {
    var playState: String = "STOPPED"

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
