/*
 * Handles the smart-track reply by ORing its boolean into the flag shared through Ref.BooleanRef,
 * then setting the intercom controller active from that flag. A failed request is logged and
 * nothing else.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.utils.LoggerProvider
import kotlin.jvm.internal.Ref

class SmartTrackCallback(private val ref: Ref.BooleanRef, private val plugin: LivePreviewPlugin) :
    FailureInterceptor<Boolean>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getSmartTrack failure")
        return true
    }

    override fun onSuccess(result: HttpResponse<Boolean>?) {
        super.onSuccess(result)
        // If an earlier reply left the flag true, a false here still yields true.
        ref.element = ref.element || result?.data() == true
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getSmartTrack ${result?.data()}")
        LivePreviewPlugin.getIntercomController(plugin)?.setActive(ref.element)
    }
}
