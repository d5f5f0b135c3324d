package playcontrol

import com.lc.media.components.source.RecordRemoteSource

/**
 * The record bus player's play controls: sound, snapshot and recording, speed, seeking and the
 * thumbnail frames shown while the progress bar is dragged. Play states are "STOPPED", "LOADING",
 * "PLAYING", "PAUSE".
 */
interface PlayerControl {
    fun switchAudio(isOpen: Boolean)

    fun isRecording(): Boolean

    fun playingSources(): ArrayList<RecordRemoteSource>

    /** The source of window winId (the current window for a negative id). */
    fun getSource(winId: Int): RecordRemoteSource?

    fun getSource(): RecordRemoteSource? = getSource(-1)

    /** Snapshot and recording act on what plays: without a playing source there is nothing to save. */
    fun hasPermission(): Boolean = playState() == "PLAYING" || playState() == "PAUSE"

    fun snapshot()

    fun getPlaySpeed(): Float

    /** Seeks to startTime..endTime when that lies outside the playing record (preCrossSeek runs first). */
    fun crossSeek(preCorssSeek: () -> Unit, startTime: Long, endTime: Long): Boolean

    fun showThumbFrameByTime(frameTime: Long)

    fun stopRecord()

    fun setPlaySpeed(speed: Float)

    fun record()

    fun showThumbFrameEnd()

    fun resumeSleep()

    fun playState(): String

    /** The play state read as a property, as the professional player's controller reads it. */
    val playState: String
        get() = playState()

    fun setSoundOn(isOn: Boolean) = switchAudio(isOn)

    /** The source of the current window. */
    fun getPlaySource(): RecordRemoteSource? = getSource(-1)

    /** Starts (or, while recording, stops) saving the play to a file. */
    fun startRecord() = record()

    fun releaseWindow()

    fun resumePlay()

    /** Seeks the playing record to frameTime. */
    fun seekTo(frameTime: Long)

    fun showThumbFrameStart()

    /** The record page controller's names: the playing source, recording, the play state, snapshot, record start and stop, release. */
    fun getRecordSource(): RecordRemoteSource? = getSource(-1)

    fun isReady(): Boolean = isRecording()

    val sdkVersion: String
        get() = playState()

    fun start() = snapshot()

    fun pause() = record()

    fun stop() = stopRecord()

    fun resume() = releaseWindow()
}

/** The play state under the names the record page's bus reads it by. */
fun PlayerControl.getSdkVersion(): String = sdkVersion

fun PlayerControl.getPlayState(): String = playState()
