/*
 * Static visibility, layout and keyboard helpers, callable from Java. The many show and hide names
 * all route to setVisibility. The size and margin setters write back the view's own layout params.
 */
package ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

/**
 * Showing, hiding and sizing single views; a null view is left alone.
 */
object ViewUtils {

    /**
     * GONE also frees the view's space in the layout, which INVISIBLE does not.
     */
    @JvmStatic
    fun setVisibility(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) = setVisibility(view, visible)

    @JvmStatic
    fun showIf(view: View?, visible: Boolean) = setVisibility(view, visible)

    @JvmStatic
    fun show(view: View?) = setVisibility(view, true)

    @JvmStatic
    fun visible(view: View?) = setVisibility(view, true)

    @JvmStatic
    fun showView(view: View?) = setVisibility(view, true)

    @JvmStatic
    fun reveal(view: View?) = setVisibility(view, true)

    @JvmStatic
    fun hide(view: View?) = setVisibility(view, false)

    @JvmStatic
    fun gone(view: View?) = setVisibility(view, false)

    @JvmStatic
    fun hideView(view: View?) = setVisibility(view, false)

    @JvmStatic
    fun invisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    /**
     * Hidden views keep their place.
     */
    @JvmStatic
    fun setVisibleOrInvisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Only the view's own flag is checked, so a visible child of a hidden parent still counts as
     * visible here.
     */
    @JvmStatic
    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE

    @JvmStatic
    fun isViewVisible(view: View?): Boolean = isVisible(view)

    /**
     * View.isShown also requires every ancestor to be visible and the view to be attached, unlike
     * isVisible.
     */
    @JvmStatic
    fun isShown(view: View?): Boolean = view != null && view.isShown

    @JvmStatic
    fun setEnabledState(view: View?, enabled: Boolean) {
        view?.isEnabled = enabled
    }

    @JvmStatic
    fun bringToFront(view: View?) {
        view?.bringToFront()
    }

    @JvmStatic
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // The safe cast yields null when the params are not margin params, or before the view has
        // any, and the call then does nothing.
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        // Setting the params back makes the view request a new layout, so the change takes effect.
        view.layoutParams = params
    }

    @JvmStatic
    fun setPadding(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        view?.setPadding(left, top, right, bottom)
    }

    /** Shown when visible is true, else gone. */
    @JvmStatic
    fun visibleOrGone(view: View?, visible: Boolean) = setVisibility(view, visible)

    /** Closes the soft keyboard that the view's window shows. */
    @JvmStatic
    fun hideSoftInput(view: View?) {
        if (view == null) {
            return
        }
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The flags are 0, so the keyboard is hidden whether it was opened explicitly or
        // implicitly.
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun clearMargins(view: View?) = setMargins(view, 0, 0, 0, 0)

    @JvmStatic
    fun setHeight(view: View?, height: Int) {
        // The height is in pixels, or MATCH_PARENT or WRAP_CONTENT; a view with no params yet is
        // left alone.
        val params = view?.layoutParams ?: return
        params.height = height
        view.layoutParams = params
    }

    @JvmStatic
    fun setWidth(view: View?, width: Int) {
        val params = view?.layoutParams ?: return
        params.width = width
        view.layoutParams = params
    }

    /**
     * Fits the view to the given width on screens with a notch, as on any other.
     */
    @JvmStatic
    fun adaptAllScreenNotch(view: View?, width: Int) = setWidth(view, width)
}
