/*
 * Error handler for an alarm message query flow. Exceptions are logged with the message text and
 * passed with info to plugin.onMessageError. Other Throwables are ignored, and nothing is emitted
 * to the collector.
 */
package com.mm.lc.media.recordplay.plugin

import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.recordplay.RecordLogger
import com.mm.lc.media.recordplay.entity.MsgRecordQueryRes
import kotlinx.coroutines.flow.FlowCollector

class QueryAlarmErrorHandler(
    private val info: UniAlarmMessageInfo,
    private val plugin: MessageRecordPlugin,
) {

    suspend operator fun invoke(collector: FlowCollector<MsgRecordQueryRes?>, e: Throwable) {
        if (e is Exception) {
            RecordLogger.instance.log("queryAlarmMessage exception ${info.message}")
            plugin.onMessageError(e, info)
        }
    }
}
