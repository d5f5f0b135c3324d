package app.anim

import android.view.View
import app.util4.varargEquals
import app.util4.animateScale as animateViewScale

/**
 * The play windows' scale helpers under the names the window holders call: each part of a
 * window's overlay is sized by the window's scale through AnimationUtil.
 */

/** type 0 scales a text view's text, another type the laid-out width and height. */
fun View.scaleSize(scale: Float, type: Int = 0) {
    AnimationUtil.scaleSize(this, scale, type)
}

/** The margins, in dp for the full-size window, times the scale (end is the right margin). */
fun View.scaleMargin(scale: Float, left: Float = 0f, top: Float = 0f, end: Float = 0f, bottom: Float = 0f) {
    AnimationUtil.scaleMargins(this, scale, left, top, end, bottom)
}

/** Animates the scale from one value to another, handing each frame's value on. */
fun View.startScaleAnimation(from: Float, to: Float, onScale: (Float) -> Unit) {
    animateViewScale(from, to, onScale)
}

fun animateScale(view: View, from: Float, to: Float, onScale: (Float) -> Unit) {
    view.animateViewScale(from, to, onScale)
}

/** The size of a label or button by the window's scale (type as in scaleSize). */
fun offsetView(view: View, scale: Float, type: Int) {
    AnimationUtil.scaleSize(view, scale, type)
}

/** The margins, in dp for the full-size window, times the scale. */
fun View.transformView(scale: Float, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f) {
    AnimationUtil.scaleMargins(this, scale, left, top, right, bottom)
}

/** The padding as first laid out, times the window's scale. */
fun View.applyPadding(scale: Float) {
    AnimationUtil.scalePadding(this, scale)
}

object ListUtil {
    /** True when the list holds the same items, in the same order, as given. */
    @JvmStatic
    fun <T> varargEquals(list: List<T>, vararg items: T): Boolean = list.varargEquals(*items)
}
