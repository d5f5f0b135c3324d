/*
 * Captures the nullable generic type TransforMode<VasUpgradeInfoResponse> so Gson can deserialize
 * it, because the anonymous TypeToken subclass keeps its type argument at runtime.
 */
package com.mm.lc.media.professional.plugin.sub_plugin.sub_presenter

import com.google.gson.reflect.TypeToken
import com.lc.base.mvvm.TransforMode
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

class VasUpgradeInfoToken : TypeToken<TransforMode<VasUpgradeInfoResponse>?>() {
}
