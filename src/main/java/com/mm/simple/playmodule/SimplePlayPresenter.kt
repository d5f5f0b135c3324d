/*
 * Connects a CloudPlayListener view to a PlayerPlugin wrapped around a LCLiveBusPlayer.
 * attachPlayWindow has to be called first: until then player is null, every player call does
 * nothing, and isPlaying and isReady return false. A successful live view notifies the view and
 * launches snapEvent, while a view failure or a password error ends in playStop. gotoPreview stops
 * local playback and either closes the channel in the media aggregation provider or hands it a
 * stream with the played time range.
 */
package com.mm.simple.playmodule

import app.host.AnalyticsReporter
import app.channel.cache.ChannelCache
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.lib.coroutine.lazyCoroutineManager
import com.lc.lib.coroutine.withJobContext
import com.lc.media.components.live.source.LCRealSource
import app.mine.filemanager.FileManagerHolder
import storage.PreferenceStore
import app.mediaprovider.MediaProviders
import java.util.Observer

class SimplePlayPresenter(private val view: CloudPlayListener) {
	/**
	 * The coroutine manager is created lazily and bound to this presenter.
	 */
	private val coroutineManagerLazy = lazyCoroutineManager(this)
	private val coroutineManager by coroutineManagerLazy
	
	private var player: PlayerPlugin? = null
	
	// Shows the last cached snapshot of each related channel and records a new snapshot time for it
	private fun snapEvent() {
		coroutineManager.launch {
			// Without a player or a source the coroutine ends; signKey serves as the channel uuid
			// for the cache lookup.
			val source = player?.remoteSource() ?: return@launch
			val channelUuid = source.signKey
			
			val channel = ChannelCache.getChannel(channelUuid) ?: return@launch
			
			channel.relatedChannels?.forEach { relatedChannel ->
				val lastSnapImg = FileManagerHolder.fileManager()
					.getLatestSnapPath(relatedChannel.deviceId, relatedChannel.channelId.toString() + "")
				
				// Only a non-empty path is saved, under the related channel's id.
				if (!lastSnapImg.isNullOrEmpty()) {
					player?.saveSnapshot(lastSnapImg, relatedChannel.channelId)
				}
				
				withJobContext {
					val snapPath = FileManagerHolder.fileManager()
						.buildSnapPath(relatedChannel.deviceId, relatedChannel.channelId.toString())
					
					PreferenceStore.instance()
						.saveSnapTime(snapPath, System.currentTimeMillis())
					
					val picConfig = channel.picConfig
					// The auto check reads the parent channel's picConfig, while the report names
					// the related channel.
					if (picConfig?.picType == "auto") {
						AnalyticsReporter.instance().reportSnap(relatedChannel.productId, relatedChannel.deviceId, relatedChannel.channelId.toString() + "")
					}
				}
				
			}
		}
		
	}
	
	fun addObserver(observer: Observer) {
		player?.addObserver(observer)
	}
	
	fun isPlaying(): Boolean = player?.isPlaying() ?: false
	
	
	fun isReady(): Boolean = player?.isReady() ?: false
	
	fun playDeviceRTStream(source: LCRealSource, picUrl: String?) {
		AppLogger.log("SimplePlayPresenter playDeviceRTStream pid:${source.pid}  did:${source.did} cid:${source.cid}")
		view.showCover(picUrl, source.did)
		player?.playRealStream(source)
	}
	
	fun playStop() {
		// Skipped when already "PLAY_STOP"; with no player the state is null, so the view is still
		// told to stop.
		if (player?.playState() != "PLAY_STOP") {
			AppLogger.log("SimplePlayPresenter playStop")
			view.onPlayStop()
			player?.stopPlayer(false)
		}
	}
	
	
	fun attachPlayWindow(playWindow: LCLiveBusPlayer) {
		// Each call replaces the player, and the previous plugin is not stopped here.
		player = PlayerPlugin(playWindow, object : PlayerPlugin.PlayerListener {
			override fun onViewFailure(desc: String?, errorCode: Int) {
				AppLogger.log("SimplePlayPresenter onLiveViewFailure")
				playStop()
			}
			
			override fun onPwdError(isRTSPAuthFailed: Boolean) {
				AppLogger.log("SimplePlayPresenter onLiveViewPwdError")
				playStop()
			}
			
			override fun onViewSuccess() {
				AppLogger.log("SimplePlayPresenter onLiveViewSuccess")
				view.onPlaySuccess()
				snapEvent()
			}
		})
		
	}
	
	fun pausePlayer() {
		player?.pause()
	}
	
	fun resumePlayer() {
		player?.resume()
	}
	
	fun gotoPreview() {
		val playPlugin: PlayerPlugin = player ?: return
		val remoteSource = playPlugin.remoteSource() ?: return
		
		AppLogger.log("1234567890 source: " + remoteSource.did)
		
		val mediaAggProvider = MediaProviders.getMediaAggProvider() ?: return
		
		
		val channelUuid = remoteSource.signKey
		
		val channel = ChannelCache.getChannel(channelUuid)
		
		// Only a single-view channel in "PLAY_SUCCESS" may hand over its time range. For example,
		// a range [t0, 0] closes the channel, while [t0, t1] with t1 non-zero restarts the player
		// and passes t1 and then t0 to attachStream.
		if (playPlugin.playState() == "PLAY_SUCCESS"
			&& (channel?.channelSet?.multiViewCount ?: 0) == 1
		) {
			val timeRange = player!!.playTimeRange()
			if (timeRange.size == 2) {
				if (timeRange[1] == 0L) {
					player?.hideControls()
					player?.stopPlayer(false)
					
					AppLogger.log("SimplePlayPresenter gotoPreview1 channelUuid : $channelUuid")
					mediaAggProvider.closeChannel(channelUuid)
				} else {
					AppLogger.log("SimplePlayPresenter gotoPreview2 channelUuid : $channelUuid")
					player?.restartPlayer(false)
					mediaAggProvider.attachStream(channelUuid, timeRange[1], timeRange[0])
				}
				
				return
			}
			
			// A range that does not hold exactly two values closes the channel as well.
			player?.hideControls()
			player?.stopPlayer(false)
			AppLogger.log("SimplePlayPresenter gotoPreview3 channelUuid : $channelUuid")
			mediaAggProvider.closeChannel(channelUuid)
			return
		}
		
		// Every other state or view count stops playback and closes the channel.
		player?.hideControls()
		player?.stopPlayer(false)
		AppLogger.log("SimplePlayPresenter gotoPreview4 channelUuid : $channelUuid")
		mediaAggProvider.closeChannel(channelUuid)
	}
	
	fun muteWindow() {
		player?.mute()
	}
	
	fun showPlayControls() {
		(player ?: return).showControls()
	}
	
	fun hidePlayControls() {
		(player ?: return).hideControls()
	}
	
	companion object
}
