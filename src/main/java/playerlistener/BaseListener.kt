package playerlistener

/**
 * A play window's events (playback started or stopped, recording, screenshot, speed, errors, the
 * window refreshed, released, closed or left empty); each does nothing unless a listener overrides it.
 */
open class BaseListener {

    open fun onPlaybackStarted(winId: Int) {}

    open fun onPlaybackStopped(winId: Int) {}

    open fun onWindowRefreshed(winId: Int) {}

    open fun onWindowReleased(winId: Int) {}

    open fun onWindowClosed(winId: Int) {}

    open fun onWindowNone(winId: Int) {}

    open fun onError(winId: Int, errorCode: Int, info: String?) {}

    open fun onSpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {}

    open fun onScreenshotSaved(winId: Int, filePath: String) {}

    open fun onRecordPrepared(winId: Int) {}

    open fun onRecordStarted(winId: Int) {}

    open fun onRecordStopped(winId: Int) {}

    open fun onRecordFinished(winId: Int, coverPath: String, duration: Int) {}
}
