package live

import app.observer.EventObserver

/**
 * A live page's play events under the names the page's plugins take them: the player's window
 * events (EventObserver) are passed on as the channel's camera coming up or changing, and the
 * window's play opening, loading, failing with a code, stopping and being released.
 */
open class LivePlayObserver : EventObserver() {

    open fun onLiveCameraSuccess(signKey: String) {}

    open fun onLiveCameraChanged(signKey: String) {}

    open fun onPlaySuccess(winId: Int) {}

    open fun onPlayLoading(winId: Int) {}

    open fun onPlayError(winId: Int, code: Int) {}

    open fun onPlayStopped(winId: Int) {}

    open fun onPlayReleased(winId: Int) {}

    override fun onSignKeyReady(signKey: String) = onLiveCameraSuccess(signKey)

    override fun onSignKeyChanged(signkey: String) = onLiveCameraChanged(signkey)

    override fun onWindowOpened(winId: Int) = onPlaySuccess(winId)

    override fun onWindowFocused(winId: Int) = onPlayLoading(winId)

    override fun onWindowResized(winId: Int, code: Int) = onPlayError(winId, code)

    override fun onWindowStopped(winId: Int) = onPlayStopped(winId)

    override fun onWindowClosed(winId: Int) = onPlayReleased(winId)
}
