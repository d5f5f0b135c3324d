/*
 * Plays cloud-stored recordings through a CloudPlugin and forwards playback events to an optional
 * CloudPlayCallback. Construction attaches an inner window listener and marks window 0 as the
 * playing window, and that listener turns stop, position, error and window-ready events into
 * callback calls. startPlay picks one of three paths: a known recordInfo replays currentSource, an
 * alarm message with a channel queries records around the alarm time, and otherwise currentSource
 * plays directly. A successful query stores recordInfo and recordInfoMap, builds a cloud source
 * (with attached sources for the other cameras of a multi-camera channel) and starts it. A query
 * with no record, or one that fails, ends in onSearchFailed.
 */
package com.mm.simple.playmodule

import android.text.TextUtils
import app.channel.cache.ChannelCache
import app.record.CloudRecordsCallback
import com.lc.device.manager.BasicInfoCacheManager
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.message.bean.UniAlarmMessageInfo
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.QueryMessageRecordRequest
import com.mm.lc.baseplaymodule.helper.ChannelUuidHelper
import com.mm.lc.baseplaymodule.helper.PlayErrorHelper
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import listener.PlayWindowListener
import app.media.DeviceChannel
import playbase.BasePlayMediaManager
import plugin.CloudPlugin
import query.CloudRequest
import query.PlayNetworkCallback
import app.device4.RecordManager
import holder.RecordListHolder

class CloudPlayMediaManager(private val cloudPlugin: CloudPlugin, val callback: CloudPlayCallback?) : BasePlayMediaManager() {
	/**
	 * Every method is abstract, so a receiver must implement all seven events.
	 */
	abstract class CloudPlayCallback {
		abstract fun onPlayStart()
		abstract fun onSearchFailed()
		abstract fun onAuthFailed(isRTSPAuthFailed: Boolean)
		abstract fun onPlayReady()
		abstract fun onProgress(time: Long, startTime: Long, endTime: Long)
		abstract fun onError(errorCode: Int)
		abstract fun onTimeRange(startTime: Long, endTime: Long)
	}
	
	/**
	 * RecordManager is built only on the first use of cloudManager, which happens in
	 * searchCalreRioInfo.
	 */
	private val cloudManagerLazy = lazy { RecordManager() }
	private val cloudManager by cloudManagerLazy
	
	/**
	 * Filled by a successful record query; a non-null recordInfo makes startPlay replay
	 * currentSource instead of querying again.
	 */
	var recordInfoMap: HashMap<String, RecordInfo>? = null
	var recordInfo: RecordInfo? = null
	/**
	 * Set only by searchCalreRioInfo; together with mediaChannel it selects the query path in
	 * startPlay while recordInfo is null.
	 */
	var alarmMessageInfo: UniAlarmMessageInfo? = null
		private set
	var mediaChannel: DeviceChannel? = null
		private set
	
	init {
		// The listener is attached before any playback so that window events from the plugin reach
		// this manager.
		cloudPlugin.setWindowListener(CloudPlayWindowListener())
		cloudPlugin.setPlayingWindow(true, 0)
	}
	
	
	inner class CloudPlayWindowListener : PlayWindowListener("cloud_simpleplay") {
		
		override fun onStopped(winId: Int) {
			super.onStopped(winId)
			// A stop event stops playback with the last frame kept, then reports onPlayStart to
			// the callback.
			playCloudStop(true)
			callback?.onPlayStart()
		}
		
		
		override fun onPositionChanged(winId: Int, playTime: Long) {
			super.onPositionChanged(winId, playTime)
			// No progress is reported while currentSource is null; otherwise playTime goes out
			// with that source's start and end times.
			currentSource?.let {
				callback?.onProgress(playTime, it.startTime, it.endTime)
			}
			
		}
		
		override fun getPlaySource(winId: Int): RecordRemoteSource? {
			return cloudPlugin.currentRecordSource
		}
		
		override fun onError(winId: Int, code: Int, info: String?) {
			super.onError(winId, code, info)
			// Auth failures are reported with isRTSPAuthFailed false, and every other code passes
			// through onError unchanged.
			if (PlayErrorHelper.isAuthFailure(code)) {
				callback?.onAuthFailed(false)
			} else {
				callback?.onError(code)
			}
		}
		
		override fun onWindowReady(winId: Int) {
			super.onWindowReady(winId)
			
			mediaChannel?.let {
				// A channel with multiViewCount 3 resets the window; otherwise an alarm selects
				// its viewIndex (0 when absent). With neither, the window is left as is, and
				// onPlayReady runs in every case.
				when {
					it.channelSet.multiViewCount == 3 -> cloudPlugin.resetWindow()
					
					alarmMessageInfo != null -> {
						cloudPlugin.setPlayingWindow(true, alarmMessageInfo?.viewIndex ?: 0)
					}
				}
			}
			
			onPlayReady()
		}
	}
	
	val recordTimes: LongArray?
		get() = cloudPlugin.playTimeRange()
	
	override fun close() {
		super.close()
		AppLogger.log("CloudPlayMediaManager closeCloudPlay")
		cloudPlugin.release()
	}
	
	override fun pausePlay() {
		// Only the "PLAYING" state is paused; any other state stops playback without keeping the
		// last frame.
		if (playState == "PLAYING") {
			super.pausePlay()
			cloudPlugin.pausePlayback()
			
		} else {
			playCloudStop(false)
		}
	}
	
	override fun playCloudStart(source: LCCloudSource) {
		super.playCloudStart(source)
		AppLogger.log("CloudPlayMediaManager playCloudStart")
		
		// The device refs are matched against "cm_fishEye" ignoring case; a fisheye device gets
		// rotation 0 and any other gets -1.
		val isFishEye = BasicInfoCacheManager.getDeviceRefs(source.pid, source.did)
			.contains("cm_fishEye", true)
		cloudPlugin.setBackgroundColor(R.color.c72)
		cloudPlugin.setRotation(if (isFishEye) 0 else -1)
		cloudPlugin.playCloudSource(source)
	}
	
	override fun playCloudStop(saveLastFrame: Boolean) {
		super.playCloudStop(saveLastFrame)
		AppLogger.log("CloudPlayMediaManager playCloudStop")
		cloudPlugin.stopPlayback(saveLastFrame)
	}
	
	override fun onPlayReady() {
		super.onPlayReady()
		if (callback != null) {
			callback!!.onPlayReady()
		}
	}
	
	override fun startPlay() {
		super.startPlay()
		
		
		// Local copies keep the null checks valid for the rest of the method, even though the
		// properties are mutable.
		val localRecordInfo = recordInfo
		val localAlarmMessageInfo = alarmMessageInfo
		val channel = mediaChannel
		
		
		if (localRecordInfo != null) {
			// When currentSource is null nothing is started on this path; the source is cast to
			// LCCloudSource.
			currentSource?.let { playCloudStart(it as LCCloudSource) }
			
		} else if (localAlarmMessageInfo != null && channel != null) {
			searchCalreRioInfo(localAlarmMessageInfo, channel)
		} else {
			val remoteSource = currentSource ?: return
			playCloudStart(remoteSource as LCCloudSource)
		}
	}
	
	override fun resumePlay() {
		super.resumePlay()
		// Only "PAUSE" resumes the plugin; any other state goes through startPlay, which may run a
		// new record query.
		if (playState == "PAUSE") {
			cloudPlugin.resumePlayback()
		} else {
			startPlay()
		}
	}
	
	
	override fun searchCalreRioInfo(messageInfo: UniAlarmMessageInfo, channel: DeviceChannel) {
		super.searchCalreRioInfo(messageInfo, channel)
		
		AppLogger.log("CloudPlayMediaManager searchCalreRioInfo")
		
		this.alarmMessageInfo = messageInfo
		this.mediaChannel = channel
		
		// A "human" alarm queries record type 1001 and any other type queries 0, in both the
		// message query and the record query.
		val recordType = if (TextUtils.equals(messageInfo.alarmMessageType, "human")) 1001 else 0
		// records from 30s before to 60s after the alarm
		val timeStart = messageInfo.time - 30 * 1000
		// For example, an alarm time of 100000 ms gives a range from 70000 to 160000, with at most
		// 30 records requested.
		val timeEnd = messageInfo.time + 60 * 1000
		val request = QueryMessageRecordRequest.Builder(channel.deviceId, channel.channelId, channel.productId)
			.messageQuery(PlayNetworkCallback.Builder().token(messageInfo.token ?: "").recordType(recordType).multiViewCount(channel.channelSet.multiViewCount).build())
			.recordQuery(CloudRequest.Builder().timeRange(timeStart, timeEnd).count(30).recordType(recordType).multiViewCount(channel.channelSet.multiViewCount).recordId("-1").build())
			.alarmTime(messageInfo.time)
			.build()
		
		cloudManager.queryMessageRecords(request, RecordInfo::class.java, object : CloudRecordsCallback<RecordInfo>() {
			override fun onSuccess(messageResponse: RecordListHolder<RecordInfo>?) {
				// Success depends only on record being present; recordMap may still be null.
				if (messageResponse?.record != null) {
					recordInfo = messageResponse.record
					recordInfoMap = messageResponse.recordMap
					
					callback?.onTimeRange(recordInfo!!.startTime, recordInfo!!.endTime)
					
					// The primary source is built from the alarm's own channel and the first
					// record.
					val remoteSource = PlaySourceFactory.createCloudSourceWithChannel(channel.mediaConfig, channel.productId, recordInfo!!, channel = channel)
					
					if (channel.channelSet.isMultiCamera) {
						messageResponse.recordMap?.let {
							if (it.isNotEmpty()) {
								val length = it.size
								// the other cameras of a multi-camera channel are keyed "1", "2", ...
								for (i in 1 until length) {
									
									val recordInfo = it[i.toString()] ?: continue
									
									val info = BasicInfoCacheManager.getBasicDevice(recordInfo.productId, recordInfo.deviceSnCode)?.nvrDevInfo
									
									// Without NVR info the uuid is built with empty NVR ids.
									val nvrDeviceId = info?.deviceId ?: ""
									val nvrProductId = info?.productId ?: ""
									
									val channel: DeviceChannel? = ChannelCache.getChannel(
										ChannelUuidHelper.buildChannelUuid(
											recordInfo.deviceSnCode, recordInfo.channelIndex, recordInfo.productId,
											nvrDeviceId, nvrProductId)
									)
									
									// Cameras whose channel is not in ChannelCache get no attached
									// source.
									channel?.let { chan ->
										val attach = PlaySourceFactory.createCloudSourceWithChannel(chan.mediaConfig, chan.productId, recordInfo, channel = chan)
										remoteSource.associcatChannels.add(attach)
									}
								}
								
							}
						}
					}
					
					playCloudStart(remoteSource)
				} else {
					searchFailed()
				}
			}
			
			override fun onFailure(result: HttpResponse<*>): Boolean {
				// The failure is reported to the callback first, and the return value is left to
				// the superclass.
				searchFailed()
				return super.onFailure(result)
			}
		})
	}
	
	
	override fun searchFailed() {
		super.searchFailed()
		if (callback != null) {
			callback.onSearchFailed()
		}
	}
	
	
	override fun setSound(iSound: Boolean) {
		super.setSound(iSound)
		// The base class is updated first, then plugin audio is started or stopped to match.
		if (iSound) {
			cloudPlugin.playAudio()
		} else {
			cloudPlugin.stopAudio()
		}
	}
	
	
	companion object
}
