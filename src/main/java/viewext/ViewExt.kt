package viewext

import android.view.View

/** Shown when visible is true, else gone. */
fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
