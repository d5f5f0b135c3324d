package app.mediasettings.view

import com.mm.lc.baseplaymodule.base_presenter.PlayView
import com.mm.lc.mediasettingsmodule.api.PtzLocGetRequest

/** The linkage video page as its presenter reports to it: the PTZ position read, a linkage saved or refused. */
interface PtzLocationView : PlayView {
    fun onPtzLocation(data: PtzLocGetRequest.ResponseData)

    fun onPtzError(errorCode: Int)

    /** The linkage was saved. */
    fun onPtzLocationEmpty()

    fun onLinkageFailed(errorCode: Int)

    /** A linkage save refused with the code, as the presenter names it. */
    fun onPtzRequestFailed(errorCode: Int) = onLinkageFailed(errorCode)
}
