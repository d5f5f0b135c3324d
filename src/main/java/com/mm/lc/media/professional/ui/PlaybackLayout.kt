package com.mm.lc.media.professional.ui

import android.app.Activity
import android.view.View
import com.mm.lc.media.recordplay.dialog.SpeedPopupWindow

/**
 * The professional player's portrait speed list (the record player's speed popup) under the page:
 * cloud records offer slow play, the current speed is marked, a pick goes to the handler.
 */
class PlaybackLayout(activity: Activity, isCloud: Boolean, playSpeed: Float, onSpeedSelected: (Float) -> Unit) {

    private val popup = SpeedPopupWindow(activity, isCloud, false, playSpeed, object : SpeedPopupWindow.OnSpeedSelectListener {
        override fun onSpeedSelect(speed: Float) = onSpeedSelected(speed)
    })

    fun show(anchor: View?) = popup.showAt(anchor)

    fun dismiss() = popup.dismiss()
}
