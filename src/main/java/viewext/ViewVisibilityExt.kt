package viewext

import android.view.View

/** Makes the view visible. */
fun View.setVisible() {
    visibility = View.VISIBLE
}

/** Takes the view out of the layout (GONE). */
fun View.setVisibleGone() {
    visibility = View.GONE
}

/** Visible when visible is true, else GONE. */
fun View.setVisibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.isVisibilityVisible(): Boolean = visibility == View.VISIBLE
