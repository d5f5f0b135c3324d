/*
 * Handles the result of saving one cross line at index. On failure it restores that line in the
 * fragment's cover view and shows an error toast. On success it confirms the line and reports
 * state 0 to the play-window listener.
 */
package com.mm.lc.mediasettingsmodule.p_crossLine

import com.lc.stl.http.HttpResponse
import com.mm.lc.mediasettingsmodule.helper.ErrorHelperHolder
import app.http.FailureInterceptor

class CrossLineSaveCallback internal constructor(private val crossLineEditorFragment: LCIoTCrossLineEditorFragment,
                                                 private val index: Int,
                                                 private val listener: LCIoTCrossLineEditorFragment.PlayWindowListener) : FailureInterceptor<Void>() {


    override fun onFailure(response: HttpResponse<*>?): Boolean {
        LCIoTCrossLineEditorFragment.getCoverView(crossLineEditorFragment).resetLine(index, true)
        val errorHelper = ErrorHelperHolder.getInstance()
        if (null != errorHelper) {
            // A missing response is looked up as code -1000. No toast appears when
            // ErrorHelperHolder has no instance.
            crossLineEditorFragment.showToast(errorHelper.getErrorStringRes(if (null != response) response.code() else -1000));
        }

        return true
    }

    override fun onSuccess(result: HttpResponse<Void>) {
        super.onSuccess(result)
        LCIoTCrossLineEditorFragment.getCoverView(crossLineEditorFragment).confirmLine(index)
        listener.updateState(0)
    }
}
