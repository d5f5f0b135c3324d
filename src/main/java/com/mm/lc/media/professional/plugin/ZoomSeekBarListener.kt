/*
 * Sends the zoom to the view only when a drag ends, as progress divided by 100 with a fixed first
 * argument of 3. For example, progress 250 becomes 2.5.
 */
package com.mm.lc.media.professional.plugin

import android.widget.SeekBar

class ZoomSeekBarListener(private val view: PanoramaView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        view.setZoomFocus(3, seekBar.progress / 100.0)
    }
}
