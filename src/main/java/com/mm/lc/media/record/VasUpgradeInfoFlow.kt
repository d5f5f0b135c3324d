/*
 * Turns a flow of raw response strings into a flow of VasUpgradeInfoResponse by wrapping each
 * downstream collector in VasUpgradeInfoCollector.
 */
package com.mm.lc.media.record

import com.mm.lc.media.record.api.VasUpgradeInfoResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 将响应字符串流转换为 VasUpgradeInfoResponse 流
 */
class VasUpgradeInfoFlow(
    private val flow: Flow<String>
) : Flow<VasUpgradeInfoResponse> {

    override suspend fun collect(collector: FlowCollector<VasUpgradeInfoResponse>) {
        // 将收集的数据传递给下游的 collector
        flow.collect(VasUpgradeInfoCollector(collector))
    }
}
