/*
 * Collects a device-local record list query's figures through chained setters and sends them as
 * the event "AndroidLocalRecordList" with the tag "V3". It is Serializable, so the report object
 * can travel in Bundles or Intents as a whole.
 */
package com.mm.lc.media.record.report

import java.io.Serializable

import reporting.EventReporter

/**
 * 设备本地录像列表查询的统计上报：总数、总耗时、通道数、设备型号、循环次数、每页条数、请求耗时和各次循环耗时
 */
class AndroidLocalRecordList : Serializable {

    private val event_id = "a_local_record_list"
    private var did: String = ""
    private var pid: String = ""
    private var totalCount: Int = 0
    private var totalCostMs: Long = 0
    /**
     * Defaults to a single channel when the caller sets no count.
     */
    private var productChannelNum: Int = 1
    private var deviceModel: String = ""
    private var loopCount: Int = 0
    private var limit: Int = 0
    private var requestDuration: Long = 0
    /**
     * Per-loop durations keyed by name. It is empty unless setExt is called.
     */
    private var ext: Map<String, Long> = emptyMap()

    fun setDid(did: String) = apply { this.did = did }
    fun setPid(pid: String) = apply { this.pid = pid }
    fun setTotalCount(totalCount: Int) = apply { this.totalCount = totalCount }
    fun setTotalCostMs(totalCostMs: Long) = apply { this.totalCostMs = totalCostMs }
    fun setProductChannelNum(productChannelNum: Int) = apply { this.productChannelNum = productChannelNum }
    /**
     * A null model is stored as an empty string.
     */
    fun setDeviceModel(deviceModel: String?) = apply { this.deviceModel = deviceModel ?: "" }
    fun setLoopCount(loopCount: Int) = apply { this.loopCount = loopCount }
    fun setLimit(limit: Int) = apply { this.limit = limit }
    fun setRequestDuration(requestDuration: Long) = apply { this.requestDuration = requestDuration }
    fun setExt(ext: Map<String, Long>) = apply { this.ext = ext }

    fun report() {
        // Both timestamps are taken at the moment of reporting. The measured durations travel
        // inside the object itself.
        EventReporter.trackEvent("AndroidLocalRecordList", System.currentTimeMillis(), System.currentTimeMillis(), this, "V3")
    }
}
