/*
 * Sends the data-flow usage query through the shared API client and returns its response.
 */
package com.mm.lc.media.record.plugin.sub

import network.ApiClient
import com.hsview.client.api.vas.netcard.DataFlowUsageQuery

// Wrapper for PlayPlugin API call
suspend fun playPluginRequestDataFlowUsage(query: DataFlowUsageQuery): DataFlowUsageQuery.Response {
    return ApiClient.instance().query(query, 45000)
}
