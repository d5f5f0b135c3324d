/*
 * Builds the cloud recording viewing event. Chained setters collect the entry point, success,
 * whether playback finished, a segment count and the seconds watched. report(source) then fills
 * the device fields from the played source before sending through BaseEventReport.
 */
package com.biz.media.player.base.report

import com.lc.media.components.source.BaseSource
import com.mm.lc.baseplaymodule.report.BaseEventReport
import com.mm.lc.baseplaymodule.report.annotation.MediaMode

/**
 * 云录像观看埋点：从哪里进入、是否播放成功、是否播完、看了几段与实际观看秒数，
 * 播放停止时连同正在播放的录像源（设备、通道）一起上报。
 */
class CloudRecordingLook(private var enter_from: String) : BaseEventReport() {
    /**
     * pid, did and cid are written only by setDeviceInfo and report(source).
     */
    override var pid: String? = null
        private set
    override var did: String = ""
        private set
    override var cid: String? = null
        private set
    override val deviceModel: String?
        get() = null
    override val mediaMode: String
        get() = MediaMode.Standard.mode
    override val screenName: String?
        get() = enter_from
    override val event_id: String
        get() = "cloud_recording_look"

    private var res = false
    private var playOver = false
    /**
     * A count of segments, raised by one on each addDuration call. The seconds watched are in
     * actualVideoDuration.
     */
    private var duration = 0
    private var actualVideoDuration = 0

    fun setEnter_from(enterFrom: String): CloudRecordingLook {
        enter_from = enterFrom
        return this
    }

    fun setEntrance(entrance: String): CloudRecordingLook = setEnter_from(entrance)

    fun setRes(res: Boolean): CloudRecordingLook {
        this.res = res
        return this
    }

    fun setPlayOver(playOver: Boolean): CloudRecordingLook {
        this.playOver = playOver
        return this
    }

    /** 又看了一段录像 */
    fun addDuration() {
        duration++
    }

    fun setActualVideoDuration(seconds: Int): CloudRecordingLook {
        actualVideoDuration = seconds
        return this
    }

    /** The record's device and channel, until the played source names them. */
    fun setDeviceInfo(deviceId: String?, productId: String?, channelIndex: String?): CloudRecordingLook {
        did = deviceId ?: ""
        pid = productId
        cid = channelIndex
        return this
    }

    fun report(source: BaseSource?) {
        // The source's values win where present. A null source or null field keeps what
        // setDeviceInfo set; for example, a source with cid 3 reports "3".
        did = source?.did ?: did
        pid = source?.pid ?: pid
        cid = source?.cid?.toString() ?: cid
        report()
    }
}
