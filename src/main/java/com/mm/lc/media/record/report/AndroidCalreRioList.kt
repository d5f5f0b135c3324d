/*
 * Builds a cloud record list query report with chained setters and sends it as the event
 * "AndroidCalreRioList". The report runs from the query's start, which is the current time minus
 * the cost, to now.
 */
package com.mm.lc.media.record.report

import reporting.EventReporter

/**
 * 云录像列表查询的统计上报：设备、查询耗时与录像条数、设备的画面数与型号
 */
class AndroidCalreRioList {
    private var did: String = ""
    private var pid: String = ""
    private var total_cost_ms: Long = 0
    private var total_count: Int = 0
    /**
     * Defaults to a single channel when the caller sets no count.
     */
    private var product_channel_num: Int = 1
    private var device_model: String = ""

    fun setDid(did: String): AndroidCalreRioList = apply { this.did = did }

    fun setPid(pid: String): AndroidCalreRioList = apply { this.pid = pid }

    fun setTotalCostMs(totalCostMs: Long): AndroidCalreRioList = apply { this.total_cost_ms = totalCostMs }

    fun setTotalCount(totalCount: Int): AndroidCalreRioList = apply { this.total_count = totalCount }

    fun setProductChannelNum(channelNum: Int): AndroidCalreRioList = apply { this.product_channel_num = channelNum }

    fun setDeviceModel(deviceModel: String): AndroidCalreRioList = apply { this.device_model = deviceModel }

    fun report() {
        val now = System.currentTimeMillis()
        // The start is now minus the cost. For example, a cost of 350 ms spans now−350 to now. The
        // object itself is passed to the reporter with the tag "V3".
        EventReporter.report("AndroidCalreRioList", now - total_cost_ms, now, this, "V3")
    }
}
