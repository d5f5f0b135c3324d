/*
 * Keeps the full generic TransforMode<GetAlarmMessageTypeResponse?> type for Gson, which erasure
 * would otherwise lose.
 */
package com.mm.lc.media.message.vm

import com.google.gson.reflect.TypeToken
import com.lc.base.mvvm.TransforMode
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse

internal class AlarmMessageTypeToken :
    TypeToken<TransforMode<GetAlarmMessageTypeResponse?>?>()
