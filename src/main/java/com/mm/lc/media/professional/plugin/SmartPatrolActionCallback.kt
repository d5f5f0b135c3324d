/*
 * Success and failure both end in a single debug log line; the success payload is ignored, and a
 * failure's code and message are printed as given, nulls included.
 */
package com.mm.lc.media.professional.plugin

import com.lc.lib.dispatch.callback.Callback
import com.mm.lc.media.professional.utils.LoggerProvider

/**
 * 打开设备模块的智能巡航（空闲位置）页面的结果，只记入日志。
 */
class SmartPatrolActionCallback : Callback<Any?> {
    override fun onSuccess(t: Any?) {
        LoggerProvider.professionalLogger().debug("smart patrol page opened")
    }

    override fun onFail(code: String?, msg: String?) {
        LoggerProvider.professionalLogger().debug("smart patrol page failed: $code $msg")
    }
}
