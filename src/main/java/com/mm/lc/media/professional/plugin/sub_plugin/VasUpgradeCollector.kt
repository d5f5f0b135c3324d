package com.mm.lc.media.professional.plugin.sub_plugin

import com.google.gson.Gson
import com.lc.base.mvvm.TransforMode
import com.lc.stl.exception.BusinessException
import com.mm.lc.media.record.api.VasUpgradeInfoResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts each raw response into a [VasUpgradeInfoResponse] taken from its data part.
 */
class VasUpgradeCollector<T>(
	private val flowCollector: FlowCollector<VasUpgradeInfoResponse>
) : FlowCollector<T> {
	/**
	 * value must be a String, or the cast throws.
	 */
	override suspend fun emit(value: T) {
		val gson = Gson()
		// The data part is re-serialised and parsed again to bind it to VasUpgradeInfoResponse; an
		// envelope without data (the server's error reply) throws its code and description.
		flowCollector.emit(
			gson.fromJson(
				gson.toJson(
					(value as String).let {
						gson.fromJson<TransforMode<*>>(it, TransforModeTypeToken().type).let { mode -> mode.data ?: throw BusinessException(mode.code, mode.desc) }
					}), VasUpgradeInfoResponse::class.java
			)
		)
	}
}
