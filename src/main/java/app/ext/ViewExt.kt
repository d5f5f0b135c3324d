package app.ext

import android.view.View

/**
 * Fixes the view's layout height (px) and asks for a new layout.
 */
fun View.setViewHeight(height: Int) {
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}

/**
 * Fixes the view's layout width (px) and asks for a new layout.
 */
fun View.setViewWidth(width: Int) {
    val params = layoutParams ?: return
    params.width = width
    layoutParams = params
}

/**
 * True when the view itself is set VISIBLE.
 */
fun View.isViewVisible(): Boolean = visibility == View.VISIBLE

/**
 * A null string becomes "".
 */
fun String?.orDefault(): String = this ?: ""
