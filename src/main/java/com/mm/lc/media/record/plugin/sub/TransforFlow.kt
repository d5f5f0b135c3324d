/*
 * Wraps a String flow so that each JSON envelope it emits reaches collectors as a parsed
 * VasUpgradeInfoResponse.
 */
package com.mm.lc.media.record.plugin.sub

import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TransforFlow(private val flow: Flow<String>) : Flow<VasUpgradeInfoResponse> {
    override suspend fun collect(collector: FlowCollector<VasUpgradeInfoResponse>) {
        flow.collect(TransforCollector(collector))
    }
}
