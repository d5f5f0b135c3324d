/*
 * Handles the smart-locate reply. A true value sets the shared flag, and the combined flag is then
 * handed to the intercom controller. A failed request is only logged.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.utils.LoggerProvider
import kotlin.jvm.internal.Ref

class SmartLocateCallback(private val ref: Ref.BooleanRef, private val plugin: LivePreviewPlugin) :
    FailureInterceptor<Boolean>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoggerProvider.loggers.professionalLogger().log("getSmartLocate failure")
        return true
    }

    override fun onSuccess(result: HttpResponse<Boolean>?) {
        super.onSuccess(result)
        // The OR means this reply can turn the flag on but never off.
        ref.element = ref.element || result?.data() == true
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getSmartLocate ${result?.data()}")
        LivePreviewPlugin.getIntercomController(plugin)?.setActive(ref.element)
    }
}
