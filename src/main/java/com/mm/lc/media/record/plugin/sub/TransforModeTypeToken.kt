/*
 * Keeps the TransforMode<VasUpgradeInfoResponse> generic type for Gson to parse the envelope.
 */
package com.mm.lc.media.record.plugin.sub

import com.google.gson.reflect.TypeToken
import com.lc.base.mvvm.TransforMode
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

class TransforModeTypeToken : TypeToken<TransforMode<VasUpgradeInfoResponse>>()
