/*
 * Adapts the passenger-flow editor fragment to ContextCallbackBase by supplying that fragment's
 * media channel through its static getMediaChannel accessor.
 */
package com.mm.lc.mediasettingsmodule.p_passengerflow

import android.content.Context
import callback.ContextCallbackBase
import media.MediaChannel

class PassengerFlowDataLoader internal constructor(private val fragment: LCPassengerFlowEditorFragment, context: Context, l: (Int) -> Unit) : ContextCallbackBase(context, l) {

    override fun getMediaChannel(): MediaChannel {
        return LCPassengerFlowEditorFragment.getMediaChannel(fragment)
    }

}
