/*
 * Collects record-query results for a message from a flow and picks the playback path. Each
 * emission switches to record playback and dismisses the loading dialog first. The result then
 * either plays the returned records or falls back to processImageAlarm.
 */
package com.mm.lc.media.preview.plugin

import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import loading.LoadingDialogHelper
import com.mm.lc.media.preview.plugin.view_model.MessageViewModel
import com.mm.lc.media.preview.plugin.view_model.MessageViewModel.MsgRecordQueryRes
import kotlinx.coroutines.flow.FlowCollector

/**
 * 消息收集器
 * 处理消息录像查询结果
 */
internal class MessageCollector(private val plugin: LivePlayRecordPlugin) : FlowCollector<MsgRecordQueryRes?> {

    override suspend fun emit(value: MsgRecordQueryRes?) {
        handleMessage(value)
    }

    suspend fun handleMessage(result: MessageViewModel.MsgRecordQueryRes?) {
        PlayStatusManager.getInstance().switchToRecordPlayback()
        LoadingDialogHelper.dismiss()
        val response = result?.response
        if (result != null && response != null) {
            val records = response.records
            // A null or empty record list falls back to the image alarm, the same as a missing
            // response.
            if (records == null || records.isEmpty()) {
                plugin.processImageAlarm(result.messageInfo)
            } else {
                // filterIsInstance keeps only RecordInfo entries, so any other element type is
                // dropped before playback.
                plugin.playMessageRecord(result.messageInfo, records.filterIsInstance<RecordInfo>())
            }
        } else if (result != null) {
            plugin.processImageAlarm(result.messageInfo)
        } else {
            // With no result at all, no message is known, so null is passed.
            plugin.processImageAlarm(null)

        }

    }
}
