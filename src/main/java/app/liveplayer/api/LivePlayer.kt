package app.liveplayer.api

import com.lc.media.components.live.source.LCRealSource
import live.TrackLiveController

/**
 * Live-stream player that adds per-window sources, preview and recording to PlayerBase.
 */
interface LivePlayer : PlayerBase {
	/**
	 * winId defaults to -1 when the caller names no window.
	 */
	fun getPlaySource(winId: Int = -1): LCRealSource
	
	fun getPlaySources(): MutableList<LCRealSource>?
	
	fun getPlayTimes(): LongArray?
	
	fun isPlaying(): Boolean
	
	fun setAudioEnabled(bEnable: Boolean)
	
	fun setRender(isRender: Boolean)
	
	fun setZoomRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int)
	
	fun stopAll()
	
	fun refresh()
	
	fun reset()
	
	fun release()
	
	fun startPreview(
		isPip: Boolean,
		isVisible: Boolean,
		imageSize: Int?,
		listener: TrackLiveController.TrackCallback?
	): Boolean
	
	fun startRecording(filePath: String?, cid: Int, isCallback: Boolean): Boolean

	/** The sources being played, one per window. */
	fun sources(): List<LCRealSource> = getPlaySources().orEmpty()

	fun playState(): String = if (isPlaying()) "PLAYING" else "STOPPED"

	/** The page leaves the player: it is released. */
	fun exit() = release()

	// live preview plugin
	/** The selected window's source. */
	fun getSource(): LCRealSource = getPlaySource()

	val playStatus: String
		get() = playState()

	/** Whether the page's sound is on (setAudioEnabled / setSoundOn). */
	fun isAudioEnabled(): Boolean
}
