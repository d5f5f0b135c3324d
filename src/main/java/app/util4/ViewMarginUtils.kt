/*
 * Extension functions that set a view's bottom or start margin, then assign layoutParams again so
 * the view picks up the change. Views whose params are not MarginLayoutParams are left as they
 * are.
 */
package app.util4

import android.view.View
import android.view.ViewGroup

fun View.setBottomMargin(start: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    params?.bottomMargin = start
    if (params != null) layoutParams = params
}

fun View.setStartMargin(start: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    params?.marginStart = start
    if (params != null) layoutParams = params
}
