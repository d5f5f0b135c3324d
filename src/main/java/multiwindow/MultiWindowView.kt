/*
 * Builds record play windows inside a container view and relays events between the record
 * controller and the page. Window ids index the sources list, which play fills with the played
 * source first and its associated channels after, so one index picks the window, its source and
 * its cached channel. Window control events, controller play events and touch gestures all arrive
 * through listeners made here and are handed on to the registered observers. Windows are laid out
 * only once attachTo has given a container, and again when an adapter or the window count changes.
 */
package multiwindow

import player.PlayerWindowAdapter
import android.graphics.drawable.GradientDrawable
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.channel.cache.ChannelCache
import app.media.MediaChannel
import com.lc.media.components.source.RecordRemoteSource
import frame.FrameCallbackBase
import gesture.GestureListener
import player.adapter.PluginAdapter
import player.adapter.WindowAdapter
import playlistener.BasePlayWindowViewListener
import playwindow.PlayWindowControlListener
import recordplayer.PlayGestureListener
import recordplayer.RecordPlayController
import recordplayer.RecordPlayWindow

/**
 * The record bus player's windows: a record source and its associated channels, one window each
 * (window ids in the order of the sources), played on one time line by the record player
 * (RecordPlayController: loading, playing, pause, seek, speed, recording). The picture itself
 * comes from the player SDK's renderer, which is not rebuilt. A multi-lens channel shows one big
 * window with the others small (screen mode 1), or one window (0), or all side by side (2).
 * Play events go to the play observers, gestures to the gesture observers.
 */
class MultiWindowView(
    private val activity: FragmentActivity,
    private val coverPath: (String, Int) -> String
) {
    /**
     * Receive the controller's play events plus this class's snapshot, record, audio and stop
     * notices, in the order they were added.
     */
    private val observers = ArrayList<FrameCallbackBase>()
    private val gestureObservers = ArrayList<GestureListener>()
    /**
     * Index is the window id: entry 0 is the source passed to play, and the rest are its
     * associated channels in their order.
     */
    private val sources = ArrayList<RecordRemoteSource>()
    private var container: ViewGroup? = null
    private var pluginAdapter: PluginAdapter? = null
    private var windowAdapter: WindowAdapter? = null
    private var onSwapSmallBig: ((List<Int>, List<Int>) -> Unit)? = null
    private var onSwapWindows: ((List<Int>, List<Int>, Boolean) -> Unit)? = null
    private var onQualityChanged: ((Int) -> Unit)? = null
    /**
     * Last set by setScreenMode, switchScreen or reset; hasSmallWindow treats only 1 as having
     * small windows.
     */
    private var screenMode = 0
    /**
     * Index into sources of the window shown big; switchScreen clamps it into range.
     */
    private var bigWinId = 0
    /**
     * Window count last laid out or asked for; play lays out again only when its source count
     * differs from this.
     */
    private var pairCount = 1
    /**
     * When false, every gesture lambda below drops its event, pinch scaling included.
     */
    private var gestureEnabled = true
    /**
     * Starts at 0, so a first setQuality(0) reports nothing.
     */
    private var quality = 0
    private var fishColor = 0
    private var fishEyeMode = 0
    /**
     * Thumb frame surfaces by window id; a window is in here from startThumbFrame until
     * stopThumbFrame.
     */
    private val thumbSurfaces = HashMap<Int, Surface?>()
    private val thumbTimes = HashMap<Int, Long>()

    /**
     * Each lambda checks gestureEnabled when it fires. A single tap reaches observers through both
     * onSingleTap overloads, with 0,0 as the coordinates of the first; pinches go to scaleBy
     * instead. The lambdas read controller only when invoked, after construction has finished.
     */
    private val gestures: PlayGestureListener = PlayGestureListener(
        { winId -> if (gestureEnabled) gestureObservers.forEach { it.onSingleTap(winId, 0f, 0f); it.onSingleTap(winId) } },
        { winId -> if (gestureEnabled) gestureObservers.forEach { it.onTranslateStart(winId) } },
        { winId -> if (gestureEnabled) gestureObservers.forEach { it.onTranslateEnd(winId) } },
        { winId, dx, dy -> if (gestureEnabled) gestureObservers.forEach { it.onTranslate(winId, dx, dy) } },
        { winId, scale -> if (gestureEnabled) scaleBy(winId, scale) },
        { winId, x, y -> if (gestureEnabled) gestureObservers.forEach { it.onGestureStart(winId, x, y) } },
        { winId -> if (gestureEnabled) gestureObservers.forEach { it.onDoubleTap(winId) } },
        { winId -> if (gestureEnabled) gestureObservers.forEach { it.onLongPress(winId) } },
        { winId -> if (gestureEnabled) gestureObservers.forEach { it.onLongPressUp(winId) } },
        { winId -> if (gestureEnabled) gestureObservers.forEach { it.onPressStart(winId) } },
        { winId -> if (gestureEnabled) gestureObservers.forEach { it.onPressEnd(winId) } }
    )

    /**
     * A window tap selects that window, the play button resumes, the replay button plays again and
     * spread hides or shows the other windows; password and tag clicks are ignored.
     */
    private val playWindow: RecordPlayWindow = RecordPlayWindow(object : PlayWindowControlListener {
        override fun onInputPassword(winID: Int) = Unit
        override fun onPlayClick(winID: Int) = resume()
        override fun onStopRecord(winID: Int) = stopRecord()
        override fun onInputRtspPassword(winID: Int) = Unit
        override fun onWindowClick(winID: Int) = selectWindow(winID)
        override fun onSpread(winID: Int, isSpread: Boolean) = spreadWindow(winID, isSpread)
        override fun onReplayClick(winID: Int) = replay()
        override fun onTagClick(winID: Int, tag: String) = Unit
    }, gestures)

    /**
     * Declared after playWindow because property initializers run in order and the controller is
     * handed the window. Controller events are renamed for observers: a begin becomes
     * onPlayStarted and a stop becomes onPlayPaused.
     */
    private val controller: RecordPlayController = RecordPlayController(playWindow, object : BasePlayWindowViewListener("record") {
        override fun onPlayLoading(winId: Int) = observers.forEach { it.onPlayLoading(winId) }
        override fun onPlayBegin(winId: Int) = observers.forEach { it.onPlayStarted(winId) }
        override fun onPlaySuccess(winId: Int) = observers.forEach { it.onPlaySuccess(winId) }
        override fun onPlayTime(winId: Int, playTime: Long) = observers.forEach { it.onPlayTime(winId, playTime) }
        override fun onPlayFinished(winId: Int) = observers.forEach { it.onPlayFinished(winId) }
        override fun onPlayStopped(winId: Int) = observers.forEach { it.onPlayPaused(winId) }
        // A finished recording gives each observer onRecordSaved and then onRecordEnd.
        override fun onRecordFinished(winId: Int, coverPath: String, duration: Int) = observers.forEach {
            it.onRecordSaved(winId, coverPath, duration)
            it.onRecordEnd(winId)
        }
    })

    private fun selectWindow(winId: Int) = playWindow.setSelectWindow(winId)

    fun addPlayObserver(observer: FrameCallbackBase) {
        observers.add(observer)
    }

    fun addGestureObserver(observer: GestureListener) {
        gestureObservers.add(observer)
    }

    /**
     * The gradient runs from gradientColor at the top to transparent (0) at the bottom; a null
     * color leaves the group's background as it is.
     */
    fun attachTo(group: ViewGroup, gradientColor: Int?) {
        container = group
        if (gradientColor != null) {
            group.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(gradientColor, 0))
        }
        layoutWindows(pairCount)
    }

    fun setFillColor(color: Int) {
        container?.setBackgroundColor(color)
    }

    fun setPluginAdapter(adapter: PluginAdapter) {
        pluginAdapter = adapter
        layoutWindows(pairCount)
    }

    fun setWindowAdapter(adapter: WindowAdapter) {
        windowAdapter = adapter
        layoutWindows(pairCount)
    }

    /** One window per source, each with the overlays of the adapters. */
    private fun layoutWindows(count: Int) {
        // With no container nothing is laid out yet; attachTo later lays out with the current
        // pairCount.
        val group = container ?: return
        playWindow.attach(group)
        playWindow.setWindowCount(count)
        for (winId in 0 until count) {
            val window = playWindow.window(winId) ?: continue
            // The window adapter's overlay is added before the plugin's, so the plugin view is
            // drawn above it.
            windowAdapter?.let { window.addView(it.getView(winId, null, window)) }
            pluginAdapter?.let { window.addView(it.getView(winId, null, window)) }
        }
    }

    fun setOnSwapSmallBigListener(listener: (List<Int>, List<Int>) -> Unit) {
        onSwapSmallBig = listener
    }

    fun setOnSwapWindowsListener(listener: (List<Int>, List<Int>, Boolean) -> Unit) {
        onSwapWindows = listener
    }

    /** Plays source, with a window for each of its associated channels too. */
    fun play(source: RecordRemoteSource) {
        // The list is rebuilt on each play, so window ids afterwards follow the new source's
        // associated channels.
        sources.clear()
        sources.add(source)
        sources.addAll(source.associcatChannels)
        // Windows are rebuilt only when the count changes, e.g. going from a source with two
        // associated channels (3 windows) to one with none (1 window).
        if (sources.size != pairCount) {
            pairCount = sources.size
            layoutWindows(pairCount)
        }
        controller.play(source)
    }

    fun replay() {
        // Replays the source the controller holds, or the first stored source when the controller
        // returns none.
        controller.getRemoteSource()?.let { play(it) } ?: sources.firstOrNull()?.let { play(it) }
    }

    /**
     * Pausing calls the controller's stop, and observers hear it as onPlayPaused through
     * onPlayStopped.
     */
    fun pause() = controller.stop()

    fun resume() = controller.resume()

    /** Stops the play; without keeping the last frame the windows go back to their covers. */
    fun stop(isKeepLastFrame: Boolean) {
        // When no source is playing, nothing happens and observers get no stop notice.
        val played = controller.getRemoteSource() ?: return
        controller.release()
        if (!isKeepLastFrame) {
            for (winId in sources.indices) playWindow.showCover(winId)
        }
        sources.clear()
        // The list is refilled from the played source, so sourceAt, channelAt and replay still
        // find it after the release.
        sources.add(played)
        sources.addAll(played.associcatChannels)
        // Observers get a single onPlayStopped, for the selected window only.
        observers.forEach { it.onPlayStopped(currentWinId()) }
    }

    fun release() {
        controller.release()
        // Observers are dropped, so nothing is notified after release until some are added again.
        observers.clear()
        gestureObservers.clear()
        sources.clear()
    }

    fun playState(): String = controller.getPlayState()

    fun currentWinId(): Int = playWindow.getSelectWindow()

    fun currentSource(): RecordRemoteSource? = sourceAt(currentWinId())

    fun sourceAt(winId: Int): RecordRemoteSource? = sources.getOrNull(winId)

    /**
     * Returns a copy, so changing it does not change the windows' sources.
     */
    fun sources(): ArrayList<RecordRemoteSource> = ArrayList(sources)

    /** The same sources, as the record page's bus reads them. */
    fun getSource(): RecordRemoteSource? = currentSource()

    fun getSources(): List<RecordRemoteSource> = sources()

    fun windowOf(source: RecordRemoteSource): Int = sources.indexOf(source)

    /** The channel window winId plays (the cached channel of its source). */
    fun channelAt(winId: Int): MediaChannel? = sourceAt(winId)?.let { ChannelCache.getChannel(it.signKey) }

    /** Sound goes to the windows whose window adapter lets it have sound (all when there is none). */
    fun openAudio() {
        controller.enableSound()
        for (winId in sources.indices) {
            // With no window adapter every window is reported as having sound; closeAudio reports
            // every window as silent.
            val open = windowAdapter?.isAudioEnabled(winId) ?: true
            observers.forEach { it.onAudioStateChanged(winId, open) }
        }
    }

    fun closeAudio() {
        controller.disableSound()
        for (winId in sources.indices) observers.forEach { it.onAudioStateChanged(winId, false) }
    }

    fun isRecording(): Boolean = controller.videoDataIsRecording()

    /** Saves the current window's picture under path (with its window id for a second window). */
    fun snapshot(path: String?) {
        if (path == null) return
        val winId = currentWinId()
        // coverPath builds the file name from path and the selected window id.
        val file = coverPath(path, winId)
        // Observers hear of the snapshot only when the window reports success, through both
        // onSnapshotSuccess and onSnapshotSaved.
        if (playWindow.snapshot(winId, file)) {
            observers.forEach { it.onSnapshotSuccess(winId, file); it.onSnapshotSaved(winId, file) }
        }
    }

    /** Records what the current window plays into recordPath (its cover is saved beside it). */
    fun startRecord(coverPath: String, recordPath: String) {
        val winId = currentWinId()
        controller.startRecord(coverPath(recordPath, winId))
        // onRecordStart goes out right after the controller is asked to record, not on any
        // confirmation from it.
        observers.forEach { it.onRecordStart(winId) }
    }

    fun stopRecord() = controller.stopRemoteRecord()

    fun playSpeed(): Float = controller.getPlaySpeed()

    fun setPlaySpeed(speed: Float) {
        // The old speed is read first so PlayerWindowAdapter observers get both the old and the
        // new speed; other observers are not told.
        val old = controller.getPlaySpeed()
        controller.setPlaySpeed(speed)
        val winId = currentWinId()
        observers.filterIsInstance<PlayerWindowAdapter>().forEach { it.onSpeedChanged(winId, old, speed) }
    }

    /** Seeks to startTime within the playing record; false when it lies outside (a new source is needed). */
    fun crossSeek(preCrossSeek: () -> Unit, startTime: Long, endTime: Long): Boolean =
        controller.seekByTime(preCrossSeek, startTime)

    /** The thumbnail frames a drag of the progress bar shows: decoded by the player SDK onto the surface. */
    fun startThumbFrame(winId: Int, surface: Surface?, width: Int, height: Int, type: Int) {
        thumbSurfaces[winId] = surface
    }

    fun seekThumbFrame(winId: Int, frameTime: Long) {
        // Frame times are kept only for windows that startThumbFrame has registered.
        if (thumbSurfaces.containsKey(winId)) thumbTimes[winId] = frameTime
    }

    fun stopThumbFrame(winId: Int) {
        thumbSurfaces.remove(winId)
        thumbTimes.remove(winId)
    }

    fun screenMode(): Int = screenMode

    fun setScreenMode(mode: Int) {
        screenMode = mode
        // In mode 0 only the big window stays visible; any other mode shows every window.
        val small = sources.indices.filter { it != bigWinId }
        for (winId in sources.indices) showSmallWindow(winId, mode != 0 || winId == bigWinId, false)
        // Listeners get the small ids, the big id, and whether the mode is the big plus small one.
        onSwapWindows?.invoke(small, listOf(bigWinId), mode == 1)
    }

    /** Small: window cid shows big and the others small; otherwise cid alone. A swap (another big window) is reported. */
    fun switchScreen(isSmall: Boolean, cid: Int) {
        val oldBigWinId = bigWinId
        // Clamped into the source range, e.g. cid 5 with 3 sources gives 2; with no sources it is
        // 0.
        bigWinId = cid.coerceIn(0, (sources.size - 1).coerceAtLeast(0))
        screenMode = if (isSmall) 1 else 0
        val small = sources.indices.filter { it != bigWinId }
        // Small windows are visible only in small mode; the big window is always shown.
        for (winId in small) showSmallWindow(winId, isSmall, false)
        showSmallWindow(bigWinId, true, false)
        // Reported only when the big window actually changed and there are other windows to swap
        // with.
        if (bigWinId != oldBigWinId && small.isNotEmpty()) onSwapSmallBig?.invoke(small, listOf(bigWinId))
    }

    /**
     * Example: in mode 1 with big window 0 and three sources, windows 1 and 2 qualify, while 0 and
     * 3 do not.
     */
    fun hasSmallWindow(winId: Int): Boolean = screenMode == 1 && winId != bigWinId && winId in sources.indices

    fun showSmallWindow(winId: Int, isShow: Boolean, isNeedAnimator: Boolean) {
        val window = playWindow.window(winId) ?: return
        if (isNeedAnimator) {
            // When animated, visibility changes only once the fade ends, so a GONE window being
            // shown stays hidden during its fade in.
            window.animate().alpha(if (isShow) 1f else 0f).withEndAction {
                window.visibility = if (isShow) View.VISIBLE else View.GONE
            }.start()
        } else {
            // Alpha is reset so that a window left transparent by an earlier fade out shows fully.
            window.alpha = 1f
            window.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    fun bringToFront(winId: Int) {
        playWindow.window(winId)?.bringToFront()
    }

    fun setTouchEnabled(winId: Int, enabled: Boolean) {
        playWindow.window(winId)?.isEnabled = enabled
    }

    fun spreadWindow(winId: Int, isSpread: Boolean) {
        // Spreading one window fades the others out; unspreading fades them back in.
        controller.setSpread(winId, isSpread)
        for (other in sources.indices) {
            if (other != winId) showSmallWindow(other, !isSpread, true)
        }
    }

    fun setQuality(qua: Int) {
        // The listener is called only when the quality changes.
        if (quality != qua) {
            quality = qua
            onQualityChanged?.invoke(qua)
        }
    }

    fun setOnQualityChangedListener(listener: (Int) -> Unit) {
        onQualityChanged = listener
    }

    /** Selects the window before (toLeft) or after the current one. */
    fun slide(toLeft: Boolean, isAnimator: Boolean) {
        if (sources.isEmpty()) return
        // Moves one window and stops at the ends, e.g. sliding left from window 0 stays on 0.
        val next = (currentWinId() + if (toLeft) -1 else 1).coerceIn(0, sources.size - 1)
        playWindow.setSelectWindow(next)
    }

    fun setGestureEnabled(enabled: Boolean) {
        gestureEnabled = enabled
    }

    fun setFishColor(color: Int) {
        fishColor = color
    }

    fun setFishEyeMode(mode: Int) {
        fishEyeMode = mode
    }

    fun scaleOf(winId: Int): Float = controller.getScale(winId)

    fun resetScale(winId: Int) {
        controller.resetScale(winId)
        // Observers are told the scale is back to 1.
        gestureObservers.forEach { it.onScale(winId, 1.0f) }
    }

    private fun scaleBy(winId: Int, scaleSize: Float) {
        // The gesture factor multiplies the current scale, which is kept between 1x and 4x: 3.0
        // times 1.5 gives 4.0, and 1.2 times 0.5 gives 1.0.
        val scale = (controller.getScale(winId) * scaleSize).coerceIn(1.0f, 4.0f)
        controller.setScale(winId, scale)
        gestureObservers.forEach { it.onScale(winId, scale) }
    }

    fun setMargins(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        // Margins are applied as the container's padding, so the windows sit inset inside it.
        container?.setPadding(marginLeft, marginTop, marginRight, marginBottom)
    }

    /** Back to one unscaled window per source. */
    fun reset() {
        // Resets the scale and shows each window without animation; no listener or observer is
        // told.
        for (winId in sources.indices) {
            controller.resetScale(winId)
            showSmallWindow(winId, true, false)
        }
        screenMode = 0
        bigWinId = 0
    }

    fun setWindowLayoutParams(params: ViewGroup.LayoutParams) {
        container?.layoutParams = params
    }

    fun refresh() {
        container?.requestLayout()
    }

    fun setPairCount(count: Int) {
        // Sets the window count directly; a later play lays out again when its source count
        // differs.
        pairCount = count
        layoutWindows(count)
    }

    fun setSupportHardDecoding(support: Boolean) {
        // Applies to the sources held now; sources that a later play adds are not set here.
        sources.forEach { it.setSupportHardDecoding(support) }
    }
}
