package app.anim

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.WeakHashMap

/**
 * Scales the parts of a play window's tips with the window: a tip laid out for the full-size
 * window shrinks by the window's scale. Sizes are taken from the view as first laid out, so a
 * scale applied again replaces the earlier one instead of compounding it.
 */
object AnimationUtil {
    private val baseTextSizes = WeakHashMap<TextView, Float>()
    private val baseSizes = WeakHashMap<View, IntArray>()
    private val basePaddings = WeakHashMap<View, IntArray>()

    /** Scales the whole view about its centre. */
    @JvmStatic
    fun scaleView(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    @JvmStatic
    fun applyScale(view: View, scale: Float) = scaleView(view, scale)

    /** The text size as first laid out, times the scale. */
    @JvmStatic
    fun scaleText(view: TextView, scale: Float) {
        val base = baseTextSizes.getOrPut(view) { view.textSize }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, base * scale)
    }

    /**
     * type 0 scales a text view's text; type 1 (or a view without text) scales its laid-out width
     * and height, those that are fixed sizes.
     */
    @JvmStatic
    fun scaleSize(view: View, scale: Float, type: Int) {
        if (type == 0 && view is TextView) {
            scaleText(view, scale)
            return
        }
        val params = view.layoutParams ?: return
        val base = baseSizes.getOrPut(view) { intArrayOf(params.width, params.height) }
        if (base[0] > 0) params.width = (base[0] * scale).toInt()
        if (base[1] > 0) params.height = (base[1] * scale).toInt()
        view.layoutParams = params
    }

    /** Sets the view's margins, given in dp for the full-size window, times the scale. */
    @JvmStatic
    fun scaleMargins(view: View, scale: Float, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val density = view.resources.displayMetrics.density
        params.setMargins(
            (left * density * scale).toInt(),
            (top * density * scale).toInt(),
            (right * density * scale).toInt(),
            (bottom * density * scale).toInt()
        )
        view.layoutParams = params
    }

    /** The padding as first laid out, times the scale. */
    @JvmStatic
    fun scalePadding(view: View, scale: Float) {
        val base = basePaddings.getOrPut(view) {
            intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        }
        view.setPadding(
            (base[0] * scale).toInt(), (base[1] * scale).toInt(),
            (base[2] * scale).toInt(), (base[3] * scale).toInt()
        )
    }
}
