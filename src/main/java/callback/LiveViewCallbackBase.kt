package callback

import live.LivePlayCallback

/**
 * A live page's view of its play window, named by the page (tag): the player's start and stop of a
 * window reach it as the picture being ready (onVideoReady) and the stream closed (onPlayClosed).
 * The other hooks are the renderer's (not rebuilt); each does nothing until overridden.
 */
abstract class LiveViewCallbackBase(val tag: String) : LivePlayCallback() {
    override fun onPlayStarted(winId: Int) = onVideoReady(winId)

    override fun onPlayStopped(winId: Int) = onPlayClosed(winId)

    open fun onPreviewStart(winId: Int) {}

    open fun onPreviewStop(winId: Int) {}

    open fun onVideoReady(winId: Int) {}

    open fun onLoadingEnd(winId: Int) {}

    open fun onStreamStart(winId: Int) {}

    open fun onPlayClosed(winId: Int) {}

    open fun onError(winId: Int, code: Int, info: String?) {}

    open fun onRecordFinished(winId: Int, filePath: String) {}

    open fun onAudioChanged(winId: Int, isAudioOpen: Boolean) {}

    open fun onCoverReady(winId: Int, coverPath: String, duration: Int) {}

    open fun onWindowFocus(winId: Int) {}
}
