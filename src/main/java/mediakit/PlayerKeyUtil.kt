package mediakit

import android.util.SparseArray
import app.channel.cache.ChannelCache
import com.mm.lc.baseplaymodule.constant.MediaPlayPropertyKey

/**
 * 按窗口记录实况播放的状态：分享受限、对讲中、重新播放中、需要密码。
 */
class PlayerKeyUtil {
    private class WindowState {
        var shareLimited = false
        var talking = false
        var restarting = false
        var needPassword = false
        var pipMode = false
        var online = true
        var cameraClosed = false
        var playing = false
        var autoPlay = true
        var pausedInBackground = false
    }

    private val states = SparseArray<WindowState>()

    private fun stateOf(winId: Int): WindowState =
        states.get(winId) ?: WindowState().also { states.put(winId, it) }

    /** 窗口的通道仍在缓存中（分享未被收回）时才能播放；没有通道（空 UUID）不能播放 */
    fun canPlay(winId: Int, channelUuid: String): Boolean =
        channelUuid.isNotEmpty() && ChannelCache.getChannel(channelUuid) != null

    fun setShareLimited(winId: Int, limited: Boolean) {
        stateOf(winId).shareLimited = limited
    }

    fun isShareLimited(winId: Int): Boolean = states.get(winId)?.shareLimited ?: false

    fun isTalking(winId: Int): Boolean = states.get(winId)?.talking ?: false

    fun setTalking(winId: Int, talking: Boolean) {
        stateOf(winId).talking = talking
    }

    fun setRestarting(winId: Int, restarting: Boolean) {
        stateOf(winId).restarting = restarting
    }

    fun setNeedPassword(winId: Int, needPassword: Boolean) {
        stateOf(winId).needPassword = needPassword
    }

    fun setPipMode(winId: Int, pipMode: Boolean) {
        stateOf(winId).pipMode = pipMode
    }

    fun setOnline(winId: Int, online: Boolean) {
        stateOf(winId).online = online
    }

    fun setOffline(winId: Int, offline: Boolean) = setOnline(winId, !offline)

    fun setCameraClosed(winId: Int, closed: Boolean) {
        stateOf(winId).cameraClosed = closed
    }

    fun setPlaying(winId: Int, playing: Boolean) {
        stateOf(winId).playing = playing
    }

    fun setAutoPlay(winId: Int, autoPlay: Boolean) {
        stateOf(winId).autoPlay = autoPlay
    }

    /** 窗口在播放且通道仍可播放时，流才算在用 */
    fun isStreamActive(winId: Int, channelUuid: String): Boolean =
        (states.get(winId)?.playing ?: false) && canPlay(winId, channelUuid)

    /** 退到后台时，正在播放且不在画中画的窗口要暂停 */
    fun shouldPause(winId: Int): Boolean {
        val state = states.get(winId) ?: return false
        return state.playing && !state.pipMode
    }

    fun setPausedInBackground(winId: Int, paused: Boolean) {
        stateOf(winId).pausedInBackground = paused
    }

    fun isPausedInBackground(winId: Int): Boolean = states.get(winId)?.pausedInBackground ?: false

    fun clearWindow(winId: Int) {
        states.remove(winId)
        trackedKeys.remove(winId)
    }

    // live preview plugin
    private val ptzOpened = HashSet<Int>()
    private val doorOpened = HashSet<Int>()
    private val ptzZoomEnabled = HashSet<Int>()
    private val trackedKeys = SparseArray<HashSet<String>>()

    fun setPtzOpened(winId: Int, opened: Boolean) {
        if (opened) ptzOpened.add(winId) else ptzOpened.remove(winId)
    }

    fun isPtzOpened(winId: Int): Boolean = winId in ptzOpened

    /** The PTZ panel's "locate" mode lives in the same panel: it is open while PTZ is. */
    fun isLocatePtzOpened(winId: Int): Boolean = isPtzOpened(winId)

    fun setDoorOpened(winId: Int, opened: Boolean) {
        if (opened) doorOpened.add(winId) else doorOpened.remove(winId)
    }

    fun isOpenDoorOpened(winId: Int): Boolean = winId in doorOpened

    fun setPtzZoomEnable(winId: Int, enabled: Boolean) {
        if (enabled) ptzZoomEnabled.add(winId) else ptzZoomEnabled.remove(winId)
    }

    /** A window counts as live while it plays a channel (key) that is still cached. */
    fun isLiving(winId: Int, key: String): Boolean = (states.get(winId)?.playing ?: false) && canPlay(winId, key)

    /** The channel (uuid) that a window's stream was opened for, kept until the window is reset. */
    fun setTracked(winId: Int, key: String, tracked: Boolean) {
        val keys = trackedKeys.get(winId) ?: HashSet<String>().also { trackedKeys.put(winId, it) }
        if (tracked) keys.add(key) else keys.remove(key)
    }

    fun isTracked(winId: Int, key: String): Boolean = trackedKeys.get(winId)?.contains(key) ?: false

    fun isKeyValid(winId: Int, key: String): Boolean = key.isNotEmpty() && isTracked(winId, key)

    fun hasCapability(winId: Int, key: String): Boolean = isKeyValid(winId, key)

    // live lock fragment
    private val sleeping = HashSet<Int>()
    private val videoHidden = HashSet<Int>()
    private val recording = HashSet<Int>()
    private val cameraSwitching = HashSet<Int>()
    private val soundOn = HashSet<Int>()
    private val closedCameras = HashSet<String>()

    private fun HashSet<Int>.switch(winId: Int, on: Boolean) {
        if (on) add(winId) else remove(winId)
    }

    fun setSleeping(winId: Int, on: Boolean) = sleeping.switch(winId, on)

    fun setVideoVisible(winId: Int, visible: Boolean) = videoHidden.switch(winId, !visible)

    fun setRecording(winId: Int, on: Boolean) = recording.switch(winId, on)

    fun setCameraSwitching(winId: Int, on: Boolean) = cameraSwitching.switch(winId, on)

    fun setSoundOn(winId: Int, on: Boolean) = soundOn.switch(winId, on)

    fun isSoundOn(winId: Int): Boolean = winId in soundOn

    /** The cameras (by channel key) the user closed; opening one, or forgetting it, clears the mark. */
    fun setOpen(key: String, open: Boolean) {
        if (open) closedCameras.remove(key) else closedCameras.add(key)
    }

    fun remove(key: String) {
        closedCameras.remove(key)
    }

    fun isCameraClosedByUser(winId: Int, key: String): Boolean = key in closedCameras

    // live lock fragment
    /** The player told whether a window's sound is open. */
    fun onAudioStateChanged(winId: Int, isAudioOpen: Boolean) = setSoundOn(winId, isAudioOpen)

    fun isValidKey(winId: Int, key: String): Boolean = isKeyValid(winId, key)

    // live preview plugin
    /** The window shows no picture of its own: its share is limited, it waits for a password, or its camera is closed. */
    fun isBlocked(winId: Int): Boolean = states.get(winId)?.let { it.shareLimited || it.needPassword || it.cameraClosed } ?: false

    /** Each window's panorama: its picture address, whether the picture loaded, its build state and progress. */
    private val panoramaUrls = SparseArray<String>()
    private val panoramaLoaded = HashSet<Int>()
    private val buildStates = SparseArray<MediaPlayPropertyKey.BuildPanoramaState>()
    private val buildProgress = SparseArray<Int>()

    fun setPanoramaUrl(winId: Int, url: String?) = panoramaUrls.put(winId, url)

    fun getPanoramaUrl(winId: Int): String = panoramaUrls.get(winId).orEmpty()

    fun setLoaded(winId: Int, loaded: Boolean) = panoramaLoaded.switch(winId, loaded)

    /** null when the window's panorama was never built (or the last query failed). */
    fun setBuildState(winId: Int, state: MediaPlayPropertyKey.BuildPanoramaState?) = buildStates.put(winId, state)

    fun getBuildState(winId: Int): MediaPlayPropertyKey.BuildPanoramaState? = buildStates.get(winId)

    fun setProgress(winId: Int, progress: Int) = buildProgress.put(winId, progress)

    fun getProgress(winId: Int): Int = buildProgress.get(winId) ?: 0
}
