package viewmargin

import android.view.View
import android.view.ViewGroup

/** Sets the view's start margin, keeping its other layout params. */
fun View.updateMarginStart(start: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.marginStart = start
    layoutParams = params
}
