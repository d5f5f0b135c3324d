/*
 * Gives ContextCallbackBase the channel LcTalraNorEditorFragment holds, read again on each call;
 * context must not be null, since !! throws.
 */
package com.mm.lc.mediasettingsmodule.talraNor

import android.content.Context
import callback.ContextCallbackBase
import app.media.DeviceChannel

internal class ChannelContextCallback(
    private val fragment: LcTalraNorEditorFragment,
    context: Context?,
    implicitCallback: (Int) -> Unit
) : ContextCallbackBase(context!!, implicitCallback) {

    override fun getMediaChannel(): DeviceChannel? {
        return LcTalraNorEditorFragment.getMediaChannel(fragment)
    }
}
