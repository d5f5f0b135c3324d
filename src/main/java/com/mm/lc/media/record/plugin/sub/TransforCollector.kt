package com.mm.lc.media.record.plugin.sub

import com.google.gson.Gson
import com.lc.base.mvvm.TransforMode
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each raw JSON string into a VasUpgradeInfoResponse for the wrapped collector.
 */
class TransforCollector(private val collector: FlowCollector<VasUpgradeInfoResponse>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val transfor =
            Gson().fromJson<TransforMode<VasUpgradeInfoResponse>>(value, TransforModeTypeToken().type)
        // Only the envelope's data reaches downstream; malformed JSON throws out of emit.
        collector.emit(
            Gson().fromJson(
                Gson().toJson(transfor.data), VasUpgradeInfoResponse::class.java
            )
        )
    }
}
