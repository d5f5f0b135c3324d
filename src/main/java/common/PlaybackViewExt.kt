package common

import android.view.View
import com.lc.media.components.source.RecordRemoteSource

/** Fades the view in (visible) or out (then GONE) over 200 ms. */
fun View.animateVisibility(visible: Boolean) {
    animate().cancel()
    if (visible) {
        alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(200L).start()
    } else {
        animate().alpha(0f).setDuration(200L).withEndAction {
            visibility = View.GONE
            alpha = 1f
        }.start()
    }
}

/** Without a source nothing plays, so there is nothing to seek in. */
fun isUnavailable(source: RecordRemoteSource?): Boolean = source == null
