package player

import frame.FrameCallbackBase

/**
 * A player observer told of a window's play in four steps: playing, paused, stopped, failed. Each
 * is empty; a caller overrides the ones it handles and calls super.
 */
abstract class PlayerWindowAdapter : FrameCallbackBase() {

    open fun onWindowPlay(winId: Int) {}

    open fun onWindowPause(winId: Int) {}

    open fun onWindowStop(winId: Int) {}

    open fun onWindowError(winId: Int, errorCode: Int, info: String?) {}

    // The live page's record plugin hears the same events under these names: the stream opening,
    // started (its source known), playing, stopped, failed; its play time, sound and speed; and
    // the window's local recording running (onResumed), ending (onPaused) and saved (onPlayEnded).
    open fun onOpened(winId: Int) {}

    open fun onStarted(winId: Int) {}

    open fun onPlaying(winId: Int) {}

    open fun onStopped(winId: Int) {}

    open fun onError(winId: Int, code: Int, info: String?) {}

    open fun onPlayTimeChanged(winId: Int, playTime: Long) {}

    open fun onAudioChanged(winId: Int, isAudioOpen: Boolean) {}

    open fun onSpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) = onPlaySpeedChanged(winId, oSpeed, nSpeed)

    open fun onResumed(winId: Int) {}

    open fun onPaused(winId: Int) {}

    open fun onPlayEnded(winId: Int, coverPath: String, duration: Int) = onCoverReady(winId, coverPath, duration)

    override fun onPlayLoading(winId: Int) = onOpened(winId)

    // The record tab presenter hears the same start as onPlayBegin, and each play (again) as onPlayResumed.
    override fun onPlayStarted(winId: Int) {
        onStarted(winId)
        onPlayBegin(winId)
    }

    override fun onPlaySuccess(winId: Int) = onPlayResumed(winId)

    override fun onPlayResumed(winId: Int) {
        onWindowPlay(winId)
        onPlaying(winId)
    }

    override fun onPlayPaused(winId: Int) = onWindowPause(winId)

    override fun onPlayStop(winId: Int) {
        onWindowStop(winId)
        onStopped(winId)
        onComPlayStop(winId)
    }

    override fun onPlayStopped(winId: Int) {
        onWindowStop(winId)
        onStopped(winId)
    }

    override fun onPlayFailure(winId: Int, code: Int, info: String?) {
        onWindowError(winId, code, info)
        onError(winId, code, info)
        onPlayError(winId, code, info)
    }

    override fun onPlayFailed(winId: Int, code: Int, info: String?) {
        onWindowError(winId, code, info)
        onError(winId, code, info)
        onPlayError(winId, code, info)
    }

    override fun onPlayTime(winId: Int, playTime: Long) {
        onPlayTimeChanged(winId, playTime)
        onComPlayerTime(winId, playTime)
    }

    override fun onPlayFinished(winId: Int) = onComPlayFinished(winId)

    override fun onSnapshotSaved(winId: Int, filePath: String) = onScreenshot(winId, filePath)

    override fun onAudioStateChanged(winId: Int, isAudioOpen: Boolean) = onAudioChanged(winId, isAudioOpen)

    override fun onRecordStart(winId: Int) = onResumed(winId)

    override fun onRecordEnd(winId: Int) = onPaused(winId)

    override fun onRecordFailed(winId: Int) = onPaused(winId)

    override fun onRecordSaved(winId: Int, coverPath: String, duration: Int) = onPlayEnded(winId, coverPath, duration)

    // record tab presenter
    open fun onPlayError(winId: Int, code: Int, info: String?) {}

    // record page bus: the same events under its names
    open fun onComPlayFinished(winId: Int) {}

    open fun onComPlayStop(winId: Int) {}

    open fun onComPlayerTime(winId: Int, playTime: Long) {}

    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {}

    open fun onPlayBuffer(winId: Int, percent: Int) {}

    open fun onComPlayClosed(winId: Int) {}

    /** A recording was saved with its cover. */
    open fun onCoverReady(winId: Int, coverPath: String, duration: Int) {}

    /** A snapshot was saved to the file. */
    open fun onScreenshot(winId: Int, filePath: String) {}
}
