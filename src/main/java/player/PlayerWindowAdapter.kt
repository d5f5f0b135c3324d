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

    override fun onPlaySuccess(winId: Int) = onWindowPlay(winId)

    override fun onPlayResumed(winId: Int) = onWindowPlay(winId)

    override fun onPlayPaused(winId: Int) = onWindowPause(winId)

    override fun onPlayStop(winId: Int) = onWindowStop(winId)

    override fun onPlayStopped(winId: Int) = onWindowStop(winId)

    override fun onPlayFailure(winId: Int, code: Int, info: String?) = onWindowError(winId, code, info)

    override fun onPlayFailed(winId: Int, code: Int, info: String?) = onWindowError(winId, code, info)
}
