package com.mm.lc.media.preview.view_holder

import android.view.View
import ui.ViewUtils

/**
 * The mask laid over the live window while its sound is off.
 */
class SoundMaskViewHolder(private val maskView: View) {
    fun setVisible(isVisible: Boolean) {
        ViewUtils.setVisible(maskView, isVisible)
    }
}
