package com.mm.lc.media.message.plugin

import kotlinx.coroutines.flow.FlowCollector
import model.CacheKeys

internal class MessageBadgeCollector(
    private val plugin: MessageBusinessPlugin,
) : FlowCollector<CacheKeys> {
    override suspend fun emit(value: CacheKeys) {
        // Both layouts get the same keys, each through its own refresh method.
        plugin.vertical?.onDeviceChanged(value.keys())
        plugin.land?.notifyDeviceDataChanged(value.keys())
    }
}
