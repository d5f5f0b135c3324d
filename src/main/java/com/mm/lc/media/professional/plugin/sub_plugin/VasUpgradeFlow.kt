/*
 * Adapts a string flow by wrapping each collector; every collect re-collects the source.
 */
package com.mm.lc.media.professional.plugin.sub_plugin

import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the raw responses of [flow] to [VasUpgradeInfoResponse].
 */
class VasUpgradeFlow(private val flow: Flow<String>) : Flow<VasUpgradeInfoResponse> {
	override suspend fun collect(collector: FlowCollector<VasUpgradeInfoResponse>) {
		// A BusinessException thrown while converting ends this collect call.
		flow.collect(VasUpgradeCollector(collector))
	}
}
