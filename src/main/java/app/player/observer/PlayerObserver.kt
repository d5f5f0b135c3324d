/*
 * Turns local playback events from a talker into typed callbacks. update first lets the base
 * observer handle the event. It then matches the event against the finished, file time, player
 * time and pause types and calls the matching open method with the event's fields. Each default
 * method only logs at level 4, so subclasses override the ones they need.
 */
package app.player.observer

import app.logger.Logger
import app.playback.BaseObserver as FishEyeListener
import playevent.FileTimeEvent
import playevent.PlayFinishedEvent
import playevent.PlayPauseEvent
import playevent.PlayerTimeEvent
import talker.BaseTalker

open class PlayerObserver : FishEyeListener() {
	open fun onLocalFileTime(position: Int, startTime: Long, endTime: Long) {
		Logger.instance.log(
			4, "com.lc.media.components.base.BaseObserver",
			"onLocalFileTime" + " winId:" + position + "  begineTime:" + startTime + "  endTime:" + endTime
		)
	}
	
	open fun onLocalPlayFinished(winId: Int) {
		Logger.instance.log(
			4,
			"com.lc.media.components.base.BaseObserver",
			"onLocalPlayFinished" + " winId:" + winId
		)
	}
	
	open fun onLocalPlayPause(winId: Int) {
		Logger.instance.log(
			4,
			"com.lc.media.components.base.BaseObserver",
			"onLocalPlayPuase" + " winId:" + winId
		)
	}
	
	open fun onLocalPlayerTime(winId: Int, time: Long) {
		Logger.instance.log(
			4,
			"com.lc.media.components.base.BaseObserver",
			"onLocalPlayerTime" + " winId:" + winId + "  playTime:" + time
		)
	}
	
	/**
	 * Null data and events of any other type stop after the base class handling. Only the first
	 * matching type is dispatched.
	 */
	override fun update(obs: BaseTalker, data: Any?) {
		super.update(obs, data)
		if (data == null) return
		if (data is PlayFinishedEvent) {
			onLocalPlayFinished(data.winId)
		} else if (data is FileTimeEvent) {
			onLocalFileTime(data.winId, data.beginTime, data.endTime)
		} else if (data is PlayerTimeEvent) {
			onLocalPlayerTime(data.winId, data.playTime)
		} else if (data is PlayPauseEvent) {
			onLocalPlayPause(data.winId)
		}
	}
}
