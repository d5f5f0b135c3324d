package com.mm.lc.media.record.plugin.sub

import com.google.gson.Gson
import com.lc.base.mvvm.TransforMode
import com.lc.stl.exception.BusinessException
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each raw JSON string into a VasUpgradeInfoResponse for the wrapped collector.
 */
class TransforCollector(private val collector: FlowCollector<VasUpgradeInfoResponse>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val transfor =
            Gson().fromJson<TransforMode<VasUpgradeInfoResponse>>(value, TransforModeTypeToken().type)
        // Only the envelope's data reaches downstream; malformed JSON throws out of emit, and an
        // envelope without data (the server's error reply) throws its code and description.
        collector.emit(
            Gson().fromJson(
                Gson().toJson(transfor.data ?: throw BusinessException(transfor.code, transfor.desc)), VasUpgradeInfoResponse::class.java
            )
        )
    }
}
