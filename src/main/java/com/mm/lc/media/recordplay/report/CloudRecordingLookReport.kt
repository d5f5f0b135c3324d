/*
 * Collects the fields of one playback-view event through chained setters, each returning the same
 * report, then report() hands the whole object to EventReporter; set every field before calling
 * report(), since it reads them as they are at that moment.
 */
package com.mm.lc.media.recordplay.report

import java.io.Serializable

import reporting.EventReporter

/**
 * 回放观看指标：一次播放会话观看了多久、是否看完、录像时长与结果，云录像与设备录像用不同的事件号。
 */
class CloudRecordingLookReport : Serializable {

    private var event_id = "a_CloudRecordingLook"
    private var pid: String = ""
    private var did: String = ""
    private var cid: String = ""
    private var result: String = ""
    private var duration: Int = 0
    /**
     * Kept as text, "0" until setIsPlayOver changes it.
     */
    private var isPlayOver: String = "0"
    private var videoDuration: Int = 0
    private var timestamp: Long = 0
    private var serviceType: String = ""

    fun setEventId(eventId: String) = apply { this.event_id = eventId }
    fun setPid(pid: String) = apply { this.pid = pid }
    fun setDid(did: String) = apply { this.did = did }
    fun setCid(cid: String) = apply { this.cid = cid }
    fun setResult(result: String) = apply { this.result = result }
    fun setDuration(duration: Int) = apply { this.duration = duration }
    fun setIsPlayOver(isPlayOver: String) = apply { this.isPlayOver = isPlayOver }
    fun setVideoDuratin(videoDuration: Int) = apply { this.videoDuration = videoDuration }
    fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }
    fun setServiceType(serviceType: String) = apply { this.serviceType = serviceType }

    fun report() {
        // The start time stays 0 unless setTimestamp ran; the end time is taken at the moment of
        // this call.
        EventReporter.trackEvent("CloudRecordingLookReport", timestamp, System.currentTimeMillis(), this, "V3")
    }
}
