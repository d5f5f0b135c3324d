/*
 * Passes each emitted header state's keys to the vertical and landscape views; either view being
 * null just skips that call.
 */
package com.mm.lc.media.message.plugin

import kotlinx.coroutines.flow.FlowCollector
import messagestate.HeaderState

internal class MessageBadgeCollector(
    private val plugin: MessageBusinessPlugin,
) : FlowCollector<HeaderState> {
    override suspend fun emit(value: HeaderState) {
        plugin.vertical?.refreshDeviceId(value.keys())
        plugin.land?.notifyDeviceDataChangedPublic(value.keys())
    }
}
