package app.util4

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import app.anim.AnimationUtil

/**
 * A play window's overlay scaled with the window: the sizes, margins and text of its parts follow
 * the window's scale (AnimationUtil keeps each part's size as first laid out).
 */

/** type 0 scales a text view's text, another type the view's laid-out width and height. */
fun scaleViewSize(view: View, scale: Float, type: Int) {
    AnimationUtil.scaleSize(view, scale, type)
}

/** The margins, in dp for the full-size window, times the scale. */
fun scaleMargin(view: View, scale: Float, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f) {
    AnimationUtil.scaleMargins(view, scale, left, top, right, bottom)
}

fun scaleTextSize(view: TextView, scale: Float) {
    AnimationUtil.scaleText(view, scale)
}

/** Animates the scale from one value to another (300 ms), handing each frame's value to onScale. */
fun View.animateScale(from: Float, to: Float, onScale: (Float) -> Unit) {
    val animator = ValueAnimator.ofFloat(from, to)
    animator.duration = 300
    animator.addUpdateListener { onScale(it.animatedValue as Float) }
    animator.start()
}

/** True when the list holds the same items, in the same order, as given. */
fun <T> List<T>.varargEquals(vararg items: T): Boolean {
    if (size != items.size) return false
    return indices.all { this[it] == items[it] }
}

object ViewMarginUtils {
    /** The same margin, in px, on all four sides. */
    @JvmStatic
    fun setMargin(view: View, margin: Int) {
        val params = view.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        params.setMargins(margin, margin, margin, margin)
        view.layoutParams = params
    }

    @JvmStatic
    fun setStartMargin(view: View, start: Int) {
        view.setStartMargin(start)
    }
}
