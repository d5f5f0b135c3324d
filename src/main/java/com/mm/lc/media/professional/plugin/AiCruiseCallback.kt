/*
 * Handles the reply to the AI cruise query by folding its boolean into a shared Ref.BooleanRef
 * flag and pushing the result to the plugin's intercom controller. A failed request is only
 * logged.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.utils.LoggerProvider
import kotlin.jvm.internal.Ref

class AiCruiseCallback(private val ref: Ref.BooleanRef, private val plugin: LivePreviewPlugin) :
    FailureInterceptor<Boolean>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getAICruise failure")
        return true
    }

    override fun onSuccess(result: HttpResponse<Boolean>?) {
        super.onSuccess(result)
        // Once the flag is true it stays true, because a false or null reply cannot clear it.
        ref.element = ref.element || result?.data() == true
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getAICruise ${result?.data()}")
        LivePreviewPlugin.getIntercomController(plugin)?.setActive(ref.element)
    }
}
