/*
 * Each emitted finish protocol clears the detail state, then shows the vertical collect button
 * only if the alarm helper allows speed control.
 */
package com.mm.lc.media.message.plugin

import kotlinx.coroutines.flow.FlowCollector
import protocol.FinishActivityProtocol

internal class MessageRefreshCollector(
    private val plugin: MessageBusinessPlugin,
) : FlowCollector<FinishActivityProtocol> {
    override suspend fun emit(value: FinishActivityProtocol) {
        plugin.clearDetailState()
        plugin.vertical?.setCollectVisible(plugin.getAlarmHelper()?.canShowSpeedControl() == true)
    }
}
