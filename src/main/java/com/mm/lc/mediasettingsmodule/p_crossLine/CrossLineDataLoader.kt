/*
 * Adapts the cross-line editor fragment to ContextCallbackBase by supplying that fragment's media
 * channel through its static getMediaChannel accessor.
 */
package com.mm.lc.mediasettingsmodule.p_crossLine

import android.content.Context
import callback.ContextCallbackBase
import media.MediaChannel

class CrossLineDataLoader internal constructor(private val fragment: LCIoTCrossLineEditorFragment, context: Context, l: (Int) -> Unit) : ContextCallbackBase(context, l) {

    override fun getMediaChannel(): MediaChannel {
        return LCIoTCrossLineEditorFragment.getMediaChannel(fragment)
    }

}
