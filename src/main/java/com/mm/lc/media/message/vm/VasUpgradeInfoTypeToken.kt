/*
 * Keeps the generic TransforMode<VasUpgradeInfoResponse?> type so Gson can parse the wrapped
 * upgrade info.
 */
package com.mm.lc.media.message.vm

import com.google.gson.reflect.TypeToken
import com.lc.base.mvvm.TransforMode
import com.mm.lc.media.record.api.VasUpgradeInfoResponse

internal class VasUpgradeInfoTypeToken : TypeToken<TransforMode<VasUpgradeInfoResponse?>?>()
