package tips

import android.view.View
import app.base.BaseWindowPart
import com.mm.lc.media.preview.R

/** The record window's tip of its gestures (a double tap on either side skips 10 seconds). */
class PlayTipPlugin : BaseWindowPart() {
    override fun getLayoutRes(): Int = R.layout.live_record_play_tip_part

    override fun onViewReady(root: View) {}

    override fun onBind(root: View) {
        root.visibility = View.VISIBLE
    }

    override fun onRelease() {
        view?.visibility = View.GONE
    }
}
