package app.plugin.functions

import androidx.fragment.app.Fragment
import com.mm.lc.media.professional.plugin.FunctionPlugin

/**
 * The white light a live page's function bar turns on (while the page is shown): it is on from
 * show() until stop(), which also turns the bar's light button off and ends its countdown.
 */
class CameraController(private val plugin: FunctionPlugin, private val fragment: Fragment) {
    private var playing = false

    fun show() {
        playing = fragment.isAdded
    }

    fun isPlaying(): Boolean = playing

    fun stop() {
        playing = false
        plugin.setOpen(false)
        plugin.stopWhiteLightProgress()
    }
}
