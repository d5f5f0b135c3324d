package liveobserver

import com.lc.media.components.live.source.LCLiveSource
import config.AdapterConfig

/**
 * Collects a settings screen's handlers for its live window (the source to play, the stream's
 * request id, loading, start, errors, state messages, stop, data) and builds the AdapterConfig
 * that the media settings service turns into the player's observer.
 */
class LiveObserverBuilder {
    private val config = AdapterConfig()

    /** The source to play in a window, asked for when the window starts. */
    fun onSource(provider: (Int) -> LCLiveSource?) {
        config.liveSourceProvider = provider
    }

    /** The request id the cloud gave the window's stream. */
    fun onRequestId(handler: (Int, String) -> Unit) {
        config.onStreamRequest = handler
    }

    /** The window's stream is being opened. */
    fun onReady(handler: (Int) -> Unit) {
        config.onPlayLoading = handler
    }

    fun onPlayBegin(handler: (Int) -> Unit) {
        config.onPlayStart = handler
    }

    /** A failed stream: window, error code and the player's text. */
    fun onError(handler: (Int, Int, String?) -> Unit) {
        config.onPlayerError = handler
    }

    /** The player's state messages: window, status code and its text. */
    fun onStreamMessage(handler: (Int, Int, String?) -> Unit) {
        config.onPlayerStateChanged = handler
    }

    fun onStop(handler: (Int) -> Unit) {
        config.onPlayStop = handler
    }

    /** Stream data received: window and length. */
    fun onData(handler: (Int, Int) -> Unit) {
        config.onReceiveData = handler
    }

    /** The direction the picture turned to (window, direction code), as the device reports it. */
    fun onOrientationChanged(handler: (Int, Int) -> Unit) {
        config.onIvsDirection = handler
    }

    fun onSourceRequested(provider: (Int) -> LCLiveSource?) = onSource(provider)

    fun onGetSource(provider: (Int) -> LCLiveSource?) = onSource(provider)

    fun onRequestIdReady(handler: (Int, String) -> Unit) = onRequestId(handler)

    /** The window asked to play (its stream is being opened). */
    fun onPlayRequested(handler: (Int) -> Unit) = onReady(handler)

    fun onPlayStopped(handler: (Int) -> Unit) = onStop(handler)

    fun onPlayError(handler: (Int, Int, String) -> Unit) = onError { winId, code, text -> handler(winId, code, text.orEmpty()) }

    fun onLoading(handler: (Int) -> Unit) = onReady(handler)

    fun getLiveSource(provider: (Int) -> LCLiveSource?) = onSource(provider)

    fun provideSource(provider: (Int) -> LCLiveSource?) = onSource(provider)

    fun onDataReceived(handler: (Int, Int) -> Unit) = onData(handler)

    fun onRotation(handler: (Int, Int) -> Unit) = onOrientationChanged(handler)

    fun onRequestIdReceived(handler: (Int, String) -> Unit) = onRequestId(handler)

    fun onPlayPrepared(handler: (Int) -> Unit) = onReady(handler)

    fun onPlayStarted(handler: (Int) -> Unit) = onPlayBegin(handler)

    /** A failed stream (an encrypted one asks for its password): window, error code, text. */
    fun onEncryptedPlay(handler: (Int, Int, String?) -> Unit) = onError(handler)

    fun onPlaySuccess(handler: (Int) -> Unit) = onPlayBegin(handler)

    fun onPlayStop(handler: (Int) -> Unit) = onStop(handler)

    /** The picture settings page's names: source, loading, the window ready, start, state messages, errors, stop, data. */
    fun liveSource(provider: (Int) -> LCLiveSource?) = onSource(provider)

    fun loading(handler: (Int) -> Unit) = onReady(handler)

    fun prepareSuccess(handler: (Int) -> Unit) {
        config.onPrepareSuccess = handler
    }

    fun playBegin(handler: (Int) -> Unit) = onPlayBegin(handler)

    fun streamInfo(handler: (Int, Int, String?) -> Unit) = onStreamMessage(handler)

    fun playFailure(handler: (Int, Int, String?) -> Unit) = onError(handler)

    fun playStopped(handler: (Int) -> Unit) = onStop(handler)

    fun receiveData(handler: (Int, Int) -> Unit) = onData(handler)

    fun build(): AdapterConfig = config

    fun createObserver(): AdapterConfig = config

    // motion area pages
    fun onGetLiveSource(provider: (Int) -> LCLiveSource?) = onSource(provider)

    fun onPlayReady(handler: (Int) -> Unit) = onReady(handler)

    fun onPlaying(handler: (Int) -> Unit) = onPlayBegin(handler)

    /** The rate of the smart direction the window reports. */
    fun onPlayStateChange(handler: (Int, Int) -> Unit) = onOrientationChanged(handler)

    fun onReceiveData3(handler: (Int, Int) -> Unit) = onData(handler)

    /** The player's state changes (code and its info). */
    fun onPlayStatusChange(handler: (Int, Int, String?) -> Unit) = onStreamMessage(handler)

    // motion area pages
    fun source(provider: (Int) -> LCLiveSource?) = onSource(provider)

    fun requestId(handler: (Int, String) -> Unit) = onRequestId(handler)

    fun stop(handler: (Int) -> Unit) = onStop(handler)

    fun play(handler: (Int) -> Unit) = onPlayBegin(handler)

    /** The picture's direction changed (window, direction code). */
    fun change(handler: (Int, Int) -> Unit) = onOrientationChanged(handler)

    fun error(handler: (Int, Int, String?) -> Unit) = onError(handler)

    fun getObserver(): AdapterConfig = config
}

/** A LiveObserverBuilder set up by the block. */
fun loadLiveObserverAction(block: LiveObserverBuilder.() -> Unit): LiveObserverBuilder =
    LiveObserverBuilder().apply(block)
