/*
 * Drives the vertical view's download button from the emitted selection states.
 */
package com.mm.lc.media.message.plugin

import ext.orDefault
import kotlinx.coroutines.flow.FlowCollector
import model.SelectionStates

internal class MessageSelectionCollector(
    private val plugin: MessageBusinessPlugin,
) : FlowCollector<SelectionStates?> {
    override suspend fun emit(value: SelectionStates?) {
        // Enabled only if every state value is 1 (an empty map counts); null input uses orDefault.
        plugin.vertical?.setDownloadEnable(
            value?.states()?.all { it.value.toInt() == 1 }.orDefault(),
        )
    }
}
