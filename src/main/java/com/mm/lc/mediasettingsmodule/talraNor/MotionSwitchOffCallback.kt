/*
 * Handles a request's reply for the play window at position in LcTalraNorEditorFragment. Success
 * ends that window's play and reports 0 to the listener. Failure hides the window's progress bar
 * and toasts the service's error text for the response code.
 */
package com.mm.lc.mediasettingsmodule.talraNor

import com.lc.stl.http.HttpResponse
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import app.http.FailureInterceptor

internal class MotionSwitchOffCallback(
    private val fragment: LcTalraNorEditorFragment,
    private val position: Int,
    private val listener: LcTalraNorEditorFragment.WindowListener
) : FailureInterceptor<Void?>() {

    /**
     * super.onSuccess runs first, before the window is told its play ended and the listener gets
     * 0.
     */
    override fun onSuccess(result: HttpResponse<Void?>?) {
        super.onSuccess(result)
        val windowCallback = LcTalraNorEditorFragment.getWindowCallback(fragment)
        windowCallback.onPlayEnd(position)
        listener.onComplete(0)
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        val windowCallback = LcTalraNorEditorFragment.getWindowCallback(fragment)
        windowCallback.setProgressBarHidden(position, true)
        // With no MediaSettingsService installed, no toast appears, but the progress bar is still
        // hidden.
        ErrorHelperHolder.service?.let { service ->
            // -1000 is used when there is no response
            val requestFailureTips = service.getErrorStringRes(result?.code() ?: -1000)
            fragment.showToast(requestFailureTips)
        }
        return true
    }
}
