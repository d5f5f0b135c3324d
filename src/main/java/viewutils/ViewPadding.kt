package viewutils

import android.view.View

/** Sets the view's left, top, right and bottom padding in pixels. */
fun View.setViewPadding(left: Int, top: Int, right: Int, bottom: Int) {
    setPadding(left, top, right, bottom)
}
