package toolbar

import android.view.View
import com.mm.lc.media.professional.R

/**
 * The playback page's portrait floating toolbar over its root view: its double-speed tip.
 */
class FloatingToolbar(val rootView: View) {

    fun setTipVisible(visible: Boolean) {
        rootView.findViewById<View>(R.id.tv_double_speed)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun dismissTip() = setTipVisible(false)
}
