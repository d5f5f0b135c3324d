package com.mm.lc.media.call.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The cover over the call's picture that marks where the PTZ has reached its limit; the page takes
 * it away (hideCover) a moment after it shows.
 */
class PtzCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    fun hideCover() {
        visibility = View.GONE
    }
}
