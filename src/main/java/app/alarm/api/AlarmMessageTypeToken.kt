package app.alarm.api

import com.google.gson.reflect.TypeToken
import com.lc.base.mvvm.TransforMode
import com.mm.lc.media.professional.plugin.api.GetAlarmMessageTypeResponse

/**
 * TransforMode<GetAlarmMessageTypeResponse> 的类型令牌
 */
class AlarmMessageTypeToken : TypeToken<TransforMode<GetAlarmMessageTypeResponse>>()
