/*
 * Handles the record-list query for one alarm message. On either outcome, it schedules hiding the
 * loading dialog one second later and sends a MessageQueryReporter record with the message's ids,
 * the cached device model and the presenter's queryRecordReport. On success, the records go
 * through PlayerPlugin.runWithRecords, whose block stamps them with the elapsed time and hands
 * them to the view. On failure, the view receives the exception and the message.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import player.PlayerPlugin
import holder.RecordListHolder
import android.os.Handler
import app.report2.RecordReport
import com.lc.device.cache.DeviceLitesMemoryCache
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.baseplaymodule.base_presenter.ResultCallback
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.professional.utils.LoggerProvider
import messagereport.MessageQueryReporter
import loading.LoadingDialogHelper

internal class RecordQueryCallback(
    private val info: UniAlarmMessageInfo,
    private val presenter: MessagePresenter
) : ResultCallback<RecordListHolder<RecordInfo>> {
    override fun onSuccess(holder: RecordListHolder<RecordInfo>?) {
        // Handler() binds to the calling thread's Looper, so this callback must run on a thread
        // that has one.
        Handler().postDelayed({ flushLogOnSuccess() }, 1000)
        val recordStartTime = holder?.firstRecord?.startTime
        val recordEndTime = holder?.firstRecord?.endTime
        LoggerProvider.messageLogger.debug(
            "PlayMessagePresenter", "recordStartTime:$recordStartTime  endTime:$recordEndTime"
        )
        // Captured before runWithRecords starts. The block subtracts it from its own run time, so
        // m3uCost is the delay until the block runs; for example, 1000 ms at capture and 1250 ms
        // in the block give 250.
        val m3uEndTime = System.currentTimeMillis()
        PlayerPlugin.runWithRecords(holder?.records) {
            reportM3uCostAndNotify(m3uEndTime, holder, presenter, info)
        }
        // A device missing from the memory cache gives a null model instead of an error, and the
        // report is still sent.
        MessageQueryReporter(
            info.productId,
            info.deviceId,
            info.channelId.toString(),
            DeviceLitesMemoryCache.getDeviceLiteById(
                -1,
                info.productId,
                info.deviceId
            )?.deviceModel,
            presenter.queryRecordReport
        ).reportQueryRecord()
    }

    override fun onFailure(e: Exception) {
        Handler().postDelayed({ flushLogOnFailure() }, 1000)
        presenter.viewReference?.get()?.onRecordError(e, info)
        MessageQueryReporter(
            info.productId,
            info.deviceId,
            info.channelId.toString(),
            DeviceLitesMemoryCache.getDeviceLiteById(-1, info.productId, info.deviceId)?.deviceModel,
            presenter.queryRecordReport
        ).reportQueryRecord()
    }

    private fun flushLogOnSuccess() {
        LoadingDialogHelper.hide()
    }

    private fun flushLogOnFailure() {
        LoadingDialogHelper.hide()
    }

    private fun reportM3uCostAndNotify(
        m3uEndTime: Long,
        holder: RecordListHolder<RecordInfo>?,
        presenter: MessagePresenter,
        info: UniAlarmMessageInfo
    ) {
        val m3uCost = System.currentTimeMillis() - m3uEndTime
        LoggerProvider.messageLogger.debug("m3u cost --- $m3uCost")
        // Every record gets the same RecordReport. With a null holder or record list, stamping is
        // skipped, but the view is still called.
        holder?.records?.forEach { it.recordReport = RecordReport(m3uCost) }
        // This is the only view notification on the success path. It passes the possibly null
        // holder and false.
        presenter.viewReference?.get()?.showRecordsError(holder, info, false)
    }
}
