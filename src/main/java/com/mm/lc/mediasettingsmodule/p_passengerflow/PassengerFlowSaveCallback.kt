/*
 * Handles the result of saving one passenger-flow line at index. On failure it restores that line
 * in the cover view and toasts an error. On success it confirms the line and reports state 0 to
 * the listener.
 */
package com.mm.lc.mediasettingsmodule.p_passengerflow

import com.lc.stl.http.HttpResponse
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import app.http.FailureInterceptor

class PassengerFlowSaveCallback internal constructor(private val editorFragment: LCPassengerFlowEditorFragment,
                                private val index: Int,
                                private val listener: LCPassengerFlowEditorFragment.PlayWindowListener) : FailureInterceptor<Void>() {


    override fun onFailure(response: HttpResponse<*>?): Boolean {
        LCPassengerFlowEditorFragment.getCoverView(editorFragment).resetLine(index, true)
        val errorHelper = ErrorHelperHolder.getInstance()
        if (null != errorHelper) {
            // A null response is looked up as code -1000. The toast is skipped when no error
            // helper instance exists.
            editorFragment.showToast(errorHelper.getErrorStringRes(if (null != response) response.code() else -1000));
        }

        return true
    }

    override fun onSuccess(result: HttpResponse<Void>) {
        super.onSuccess(result)
        LCPassengerFlowEditorFragment.getCoverView(editorFragment).confirmLine(index)
        listener.updateState(0)
    }
}
