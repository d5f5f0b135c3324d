package pluginext

import app.base.BaseWindowPart
import com.biz.media.player.base.player.RecordPlayerPresenter

/** Shows the window part over the player's selected window. */
fun <T : BaseWindowPart> T.attachTo(player: RecordPlayerPresenter): T {
    player.viewControl.showWindowParts(this)
    return this
}
