package app.plugin.functions

import androidx.fragment.app.Fragment
import com.mm.lc.media.professional.plugin.FunctionPlugin

/**
 * The siren a live page's function bar sounds on the page (while the page is shown): it sounds from
 * show() until stop(), which also ends the bar's siren countdown.
 */
class AlarmSoundHelper(private val plugin: FunctionPlugin, private val fragment: Fragment) {
    private var playing = false

    fun show() {
        playing = fragment.isAdded
    }

    fun isPlaying(): Boolean = playing

    fun stop() {
        playing = false
        plugin.stopSirenProgress()
    }
}
