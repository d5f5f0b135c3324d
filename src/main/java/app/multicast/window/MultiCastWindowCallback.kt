package app.multicast.window

import androidx.annotation.DrawableRes
import com.media.lcmediauicomponent.entity.Direction

/**
 * Per-window callbacks keyed by winID. The defaults are: onPlayBegin with empty debug info, not
 * none-pass, maximised; onLoading not sleeping; awaken layout with both flags false; empty offline
 * time.
 */
interface MultiCastWindowCallback {
    fun onPlayBegin(winID: Int, debugInfo: String = "", isNonePass: Boolean = false, isMax: Boolean = true)
    fun setWindowVisible(winID: Int, isShow: Boolean)
    fun onLoading(winID: Int, isSleep: Boolean = false)
    fun setCoverResource(winID: Int, @DrawableRes resId: Int)
    fun showCoverUrl(winID: Int, coverUrl: String, did: String)
    fun showAwakenLayout(winID: Int, isAwaken: Boolean = false, isStint: Boolean = false)
    fun setFunctionState(winID: Int, hasFunction: Boolean, isPipMode: Boolean)

    fun setLayerVisible(winID: Int, isVisible: Boolean)
    fun hideCover(winID: Int)
    fun showCover(winID: Int)
    fun setProgressBarHidden(winID: Int, progressBarhide: Boolean)
    fun showOfflineTips(winID: Int, offlineTime: String = "")
    fun setErrorCode(winID: Int, code: Int)
    fun onPlayEnd(winID: Int)
    fun onReceiveData(winID: Int, len: Int)

    fun setDirection(winID: Int, direction: Int)
    fun setPipMode(winID: Int, isPipMode: Boolean)
    fun showDebugInfo(winID: Int, debugInfo: String)
    fun setRtspAuthFailed(winID: Int, isRTSPAuthFailed: Boolean)
    fun showDirectionHint(winID: Int, direction: Direction, shortTime: Boolean)
    fun setPowerStatus(winID: Int, powerStatus: Int) //NOSONAR

    /** Whether the window's device is one that sleeps (dormant) to save power. */
    fun setDormant(winID: Int, isDormant: Boolean)
    /** The window's device is asleep: the cover says so, with when it went offline. */
    fun showSleepCover(winID: Int, offlineTime: String = "")

    /** The cover with a line of text (the time the device went offline). */
    fun showCoverText(winID: Int, text: String) = showOfflineTips(winID, text)

    fun showCoverResource(winID: Int, @DrawableRes resId: Int) = setCoverResource(winID, resId)

    /** The window's debug line (its play count) set anew, to text. */
    fun setSuccessCountReset(winID: Int, text: String) = showDebugInfo(winID, text)

    fun onLoadingDefault(winID: Int) = onLoading(winID)

    fun onPlayBeginDefault(winID: Int, debugInfo: String = "", isNonePass: Boolean = false) = onPlayBegin(winID, debugInfo, isNonePass)

    /** The window's progress bar while its stream is being opened. */
    fun setLoadingState(winID: Int, isLoading: Boolean) = setProgressBarHidden(winID, !isLoading)

    fun showLoading(winID: Int, isLoading: Boolean = true) = setLoadingState(winID, isLoading)

    fun setCover(winID: Int, @DrawableRes resId: Int) = setCoverResource(winID, resId)

    fun setPlayBegin(winID: Int, debugInfo: String, isNonePass: Boolean) = onPlayBegin(winID, debugInfo, isNonePass)

    fun updateRotation(winID: Int, direction: Int) = setDirection(winID, direction)

    fun showSleep(winID: Int, offlineTime: String) = showSleepCover(winID, offlineTime)

    fun showCameraClosed(winID: Int, hasFunction: Boolean, isPipMode: Boolean) = setFunctionState(winID, hasFunction, isPipMode)

    /** The camera is on again: the cover waits for the stream. */
    fun hideCameraClosed(winID: Int) = onLoading(winID)

    /** Whether the window's open-camera switch answers a tap (off while a request runs). */
    fun setCameraSwitchEnabled(winID: Int, enabled: Boolean) {}

    fun showPtzDirection(winID: Int, direction: Direction, shortTime: Boolean) = showDirectionHint(winID, direction, shortTime)

    /** The PTZ direction hint ends (a settings window shows none that lasts). */
    fun hidePtzDirection(winID: Int) {}

    /** The retry tip: hidden while the window's channel is read again (the window then waits). */
    fun showRetry(winID: Int, show: Boolean) = if (show) onPlayEnd(winID) else onLoading(winID)

    /** The cover asking for a password: the device's (RTSP) or the video's. */
    fun showEncryptCover(winID: Int, isRtspAuth: Boolean) = setRtspAuthFailed(winID, isRtspAuth)

    fun showError(winID: Int, code: Int) = setErrorCode(winID, code)

    fun setDefaultCover(winID: Int, @DrawableRes resId: Int) = setCoverResource(winID, resId)

    /** The cover of a window whose camera is off (the configure function tells whether it may be opened here). */
    fun showFunctionLimit(winID: Int, hasFunction: Boolean, isPipMode: Boolean) = setFunctionState(winID, hasFunction, isPipMode)

    /** The passenger flow editor's names: the camera-closed, no-permission, password, playing and error covers. */
    fun showClosed(winID: Int, channelName: String) = setFunctionState(winID, true, false)

    fun showNoPermission(winID: Int, tip: String, isPipMode: Boolean) = showCoverText(winID, tip)

    fun showEncrypt(winID: Int, isRtspAuth: Boolean) = setRtspAuthFailed(winID, isRtspAuth)

    fun setRefreshing(winID: Int, refreshing: Boolean) = setProgressBarHidden(winID, !refreshing)

    fun showPlaying(winID: Int, debugInfo: String, isNonePass: Boolean) = onPlayBegin(winID, debugInfo, isNonePass)

    /** A window that stops playing shows its cover again. */
    fun setPlaying(winID: Int, playing: Boolean) = if (playing) hideCover(winID) else showCover(winID)

    fun showPlayError(winID: Int, code: Int) = setErrorCode(winID, code)

    // motion area pages
    /** The overseas motion area page's names: the password cover, the playing and the stopped window. */
    fun setPlayState(winID: Int, isRtspAuth: Boolean) = setRtspAuthFailed(winID, isRtspAuth)

    fun onPlayReady(winID: Int) = onPlayBegin(winID)

    fun setPlaying(winID: Int) = setPlaying(winID, true)

    fun showPlayStop(winID: Int, isPipMode: Boolean) = setPipMode(winID, isPipMode)

    // motion area pages
    /** The multi-zone motion area page's names for the cover: the open-camera action, its picture, the password view, the stopped state and the picture's direction. */
    fun setActionEnabled(winID: Int, enabled: Boolean) = setCameraSwitchEnabled(winID, enabled)

    fun setCoverImage(winID: Int, @DrawableRes resId: Int) = setCoverResource(winID, resId)

    fun showEncryptView(winID: Int, isRtspAuth: Boolean) = setRtspAuthFailed(winID, isRtspAuth)

    fun showIdle(winID: Int) = onPlayEnd(winID)

    fun updateWindowCover(winID: Int, direction: Int) = setDirection(winID, direction)
}
