/*
 * Maps record query states to plugin actions: a missing message detail clears the detail state,
 * while no permission and no record both show the no-record state.
 */
package com.mm.lc.media.message.plugin

import com.mm.lc.media.message.state.MessageRecordQueryState
import kotlinx.coroutines.flow.FlowCollector

internal class MessageRecordQueryCollector(
    private val plugin: MessageBusinessPlugin,
) : FlowCollector<MessageRecordQueryState> {
    override suspend fun emit(value: MessageRecordQueryState) {
        when (value) {
            MessageRecordQueryState.NoMessageDetail -> plugin.clearDetailState()
            MessageRecordQueryState.NoPermission,
            MessageRecordQueryState.NoRecord,
            -> plugin.showNoRecordState()
            else -> Unit
        }
    }
}
