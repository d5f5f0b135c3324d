/*
 * Handles the regular cruise reply. It ORs the returned boolean into the shared Ref.BooleanRef and
 * passes the combined flag to the intercom controller. A failed request is logged and changes
 * nothing.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.utils.LoggerProvider
import kotlin.jvm.internal.Ref

class RegularCruiseCallback(private val ref: Ref.BooleanRef, private val plugin: LivePreviewPlugin) :
    FailureInterceptor<Boolean>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getRegularCruise failure")
        return true
    }

    override fun onSuccess(result: HttpResponse<Boolean>?) {
        super.onSuccess(result)
        // A null reply or null data counts as false, and an earlier true is kept.
        ref.element = ref.element || result?.data() == true
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getRegularCruise ${result?.data()}")
        LivePreviewPlugin.getIntercomController(plugin)?.setActive(ref.element)
    }
}
