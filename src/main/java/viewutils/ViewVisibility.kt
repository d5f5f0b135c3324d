package viewutils

import android.view.View

/** Shows the view. */
fun View.showView() {
    visibility = View.VISIBLE
}

/** Hides the view and gives up its space. */
fun View.hideView() {
    visibility = View.GONE
}
