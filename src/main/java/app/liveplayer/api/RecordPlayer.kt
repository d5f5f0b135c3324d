/*
 * Contract for playing remote records: sources, speed, seeking, and starting or stopping playback.
 */
package app.liveplayer.api

import com.lc.media.components.source.RecordRemoteSource

interface RecordPlayer : PlayerBase {
	fun getRecordSources(): ArrayList<RecordRemoteSource>?
	fun getPlaySource(winId: Int = -1): RecordRemoteSource?
	fun getPlaySpeed(): Float
	/**
	 * endTime defaults to -1 when the caller omits it.
	 */
	fun corssSeek(preCorssSeek: (() -> Unit)?, startTime: Long, endTime: Long = -1): Boolean
	fun seekToFrame(frameTime: Long)
	fun setPlaySpeed(speed: Float)
	fun stopPlayback()
	fun startPlayback()
}
