/*
 * Sets the view's enabled flag and matching alpha in one call.
 */
package s8

import android.view.View

/** 可用时不透明，不可用时半透明显示。 */
fun setEnableAndElseAlpha(isEnable: Boolean, view: View) {
    view.isEnabled = isEnable
    view.alpha = if (isEnable) 1.0f else 0.5f
}
