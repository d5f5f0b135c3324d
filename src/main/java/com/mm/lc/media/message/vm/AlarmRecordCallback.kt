/*
 * As the record query reports each step, this callback times the step it leaves: every switch
 * stores the cost of the ending phase and sets query_type to the new one. Success or error closes
 * the last phase and writes the total cost and the result code.
 */
package com.mm.lc.media.message.vm

import app.record.MessageRecordsCallback
import holder.RecordListHolder

/**
 * 消息录像查询的进度：每换一种查询方式，记下上一种的耗时和最后生效的方式（3 token、4 云列表、5 设备时间段、
 * 6 设备时间点、7 云图片），结束时记总耗时与结果，写进视图模型的查询上报。
 */
class AlarmRecordCallback(private val viewModel: MediaMessageViewModel) : MessageRecordsCallback() {
    /**
     * Stays 0 until the first switch, and closePhase stores nothing for 0, so the time from
     * onBegin to the first switch is dropped.
     */
    private var phase = 0
    private var phaseStart = 0L

    override fun onBegin() {
        val report = viewModel.getReportRecord()
        report.timestamp = System.currentTimeMillis()
        phaseStart = report.timestamp
    }

    override fun onTokenQuery() = switchTo(3)

    override fun onCloudQuery() = switchTo(4)

    override fun onLocalTimeQuery() = switchTo(5)

    override fun onLocalQuery() = switchTo(6)

    override fun onCloudImageQuery() = switchTo(7)

    override fun onSuccess(records: RecordListHolder<*>?) = finish(0, "success")

    override fun onError(error: Throwable?) = finish(-1, error?.message ?: "error")

    private fun switchTo(next: Int) {
        closePhase()
        phase = next
        viewModel.getReportRecord().query_type = next
    }

    private fun closePhase() {
        val now = System.currentTimeMillis()
        // Example: a phase begun at 1000 ms and closed at 1250 ms stores 250; phaseStart then
        // moves to now for the next phase.
        val cost = (now - phaseStart).toInt()
        phaseStart = now
        val report = viewModel.getReportRecord()
        when (phase) {
            3 -> report.query_cloud_token_cost_ms = cost
            4 -> report.query_cloud_time_cost_ms = cost
            5 -> report.query_device_time_cost_ms = cost
            6 -> report.query_device_point_cost_ms = cost
            7 -> report.query_cloud_picture_cost_ms = cost
        }
    }

    private fun finish(code: Int, result: String) {
        closePhase()
        val report = viewModel.getReportRecord()
        // Skipped when onBegin never set a start time, leaving total_cost_ms as it was.
        if (report.timestamp > 0) {
            report.total_cost_ms = (System.currentTimeMillis() - report.timestamp).toInt()
        }
        report.res_code = code
        report.res = result
    }
}
