/*
 * Handles the human-detect tracking reply, which is an integer. Only the value 1 turns on the
 * shared flag, and the combined flag is then pushed to the intercom controller. A failed request
 * is only logged.
 */
package com.mm.lc.media.professional.plugin

import app.http.FailureInterceptor
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.professional.utils.LoggerProvider
import kotlin.jvm.internal.Ref

class HumanDetectTrackCallback(private val ref: Ref.BooleanRef, private val plugin: LivePreviewPlugin) :
    FailureInterceptor<Int>() {
    override fun onFailure(result: HttpResponse<*>?): Boolean {
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getHumanDetectTrack failure")
        return true
    }

    override fun onSuccess(result: HttpResponse<Int>?) {
        super.onSuccess(result)
        // Only exactly 1 counts as on, so 0, 2 or null leave the flag as it was. A flag that is
        // already true is never cleared.
        ref.element =
            ref.element || result?.data() == 1
        LoggerProvider.loggers.professionalLogger().log("LivePreviewPlugin getHumanDetectTrack ${result?.data()}")
        LivePreviewPlugin.getIntercomController(plugin)?.setActive(ref.element)
    }
}
