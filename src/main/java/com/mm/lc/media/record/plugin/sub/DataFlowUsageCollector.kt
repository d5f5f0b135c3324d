/*
 * Copies each data-flow usage response's status and recharge URL into the plugin, and may then
 * show the plugin controls for the current play and channel.
 */
package com.mm.lc.media.record.plugin.sub

import com.hsview.client.api.vas.netcard.DataFlowUsageQuery

import kotlinx.coroutines.flow.FlowCollector

// Flow collector for PlayPlugin data flow response handling
internal class DataFlowUsageCollector(
    private val plugin: PlayPlugin
) : FlowCollector<DataFlowUsageQuery.Response> {

    override suspend fun emit(value: DataFlowUsageQuery.Response) {
        handleResponse(value)
    }

    private fun handleResponse(response: DataFlowUsageQuery.Response) {
        // A response without data is skipped, so the plugin keeps its previous status and URL.
        val data = response.data ?: return

        plugin.dvcClear = data.status ?: ""
        plugin.mPayUrl = response.data.rechargeUrl ?: ""

        if (plugin.mCoverTitle.isNotEmpty()) {
            // The controls appear only when a cover title is set and flow_println returns true.
            val isShowPop = plugin.flow_println(plugin.mPlayInfo.getCurrentPlayId(), plugin.mPlayInfo.getCurrentChannelId(), plugin.mCoverTitle)
            if (isShowPop) {
                plugin.showPluginControls()
            }
        }
    }
}
