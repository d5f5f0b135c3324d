package com.mm.lc.media.professional.ui.dialog

import android.content.Context
import android.view.View
import com.mm.lc.media.recordplay.dialog.HorizontalSpeedDialog
import speed.OnSpeedSelectListener

/**
 * The professional player's landscape speed list (the record player's horizontal speed list):
 * cloud records offer slow play, the current speed is marked, a pick goes to the listener as text.
 */
class LCHorizontalSpeedDialog(context: Context, isCloud: Boolean, speed: String, listener: OnSpeedSelectListener) {

    private val dialog = HorizontalSpeedDialog(context, isCloud, speed.toFloatOrNull() ?: 1f) {
        listener.onSpeedSelected(it.toString())
    }

    fun show(anchor: View?) = dialog.showAt(anchor)

    fun dismissDialog() = dialog.dismissDialog()
}
