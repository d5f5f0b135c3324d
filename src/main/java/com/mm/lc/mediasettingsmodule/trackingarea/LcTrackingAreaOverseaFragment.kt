package com.mm.lc.mediasettingsmodule.trackingarea

import android.os.Bundle
import android.view.View
import com.lc.base.ui.LCFragment
import com.mm.lc.mediasettingsmodule.R

/**
 * The tracking area page of the overseas settings, on the app's fragment base: the same page as
 * LcTrackingAreaFragment.
 */
class LcTrackingAreaOverseaFragment : LCFragment() {

    override fun getRootLayoutId() = R.layout.iot_fragment_tracking_area

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        bindTrackingArea(rootView, arguments) { activity?.finish() }
    }

    override fun onClick(v: View?) {
    }

    companion object {
        @JvmStatic
        fun newInstance(deviceId: String?, channelId: String?, productId: String?) =
            LcTrackingAreaOverseaFragment().apply { arguments = trackingAreaArgs(deviceId, channelId, productId) }
    }
}
