package com.mm.lc.media.record

import com.google.gson.Gson
import com.lc.base.mvvm.TransforMode
import com.lc.stl.exception.BusinessException
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

import kotlinx.coroutines.flow.FlowCollector

/**
 * 将响应字符串解析为 VasUpgradeInfoResponse 并发射给下游
 */
class VasUpgradeInfoCollector<T>(
    private val collector: FlowCollector<VasUpgradeInfoResponse>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Upstream must emit Strings. Any other T throws ClassCastException.
        val rawJson = value as String
        val gson = Gson()
        // The envelope is parsed first, then its data is serialized again and parsed into the
        // typed response.
        val transforMode = gson.fromJson<TransforMode<Any>>(
            rawJson,
            TransformModeTypeToken().type
        )
        // 将 data 字段解析为 VasUpgradeInfoResponse; an envelope without data (the server's error
        // reply) throws its code and description.
        val data = gson.fromJson(gson.toJson(transforMode.data ?: throw BusinessException(transforMode.code, transforMode.desc)), VasUpgradeInfoResponse::class.java)
        // 将数据发射到流中
        collector.emit(data)
    }
}
