/*
 * Declares what the playback page asks of its player: the source to play or seek by progress,
 * speed, per-window scale and scale mode, the password for a locked stream, and local recording.
 */
package playcontrol

import com.lc.media.components.source.RecordRemoteSource

/**
 * 回放页交给播放器的控制：播放源、倍速、缩放、密码与本地录制。
 */
interface PlayControl {
    fun onSpeedChange(speed: Float, isPlay: Boolean)

    fun isRecording(): Boolean

    fun getScale(winId: Int): Float

    fun resetScale(winId: Int)

    fun setScaleMode(mode: Int)

    fun onPasswordInput(password: String, isRTSPAuthFailed: Boolean)

    fun getSource(): RecordRemoteSource?

    fun getPlaySpeed(): Float

    fun getPlayState(): String

    fun onRecordSaved(coverPath: String, filePath: String)

    fun playByProgress(progress: Int)

    fun play(source: RecordRemoteSource)

    fun stopRecord()

    fun startRecord(filePath: String)
}
