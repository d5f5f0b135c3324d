/*
 * Clears the plugin's detail state when the alarm message is null or is one the alarm helper
 * matches as current.
 */
package com.mm.lc.media.message.plugin

import com.lc.message.bean.UniAlarmMessageInfo
import kotlinx.coroutines.flow.FlowCollector

internal class MessageAlarmInfoCollector(
    private val plugin: MessageBusinessPlugin,
) : FlowCollector<UniAlarmMessageInfo?> {
    override suspend fun emit(value: UniAlarmMessageInfo?) {
        value?.also {
            // A null helper also counts as no match, so nothing is cleared.
            if ((plugin.getAlarmHelper()?.matchesCurrentMessage(value) == true).not()) return
        }
        plugin.clearDetailState()
    }
}
