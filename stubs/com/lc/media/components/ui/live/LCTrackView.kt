// Stand-in for the maker's player SDK UI (outside code, not served): the tracking view that stacks a play page's cast window and its child window in layers; it draws no picture.
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

/**
 * Layers are kept in order (0 below 1). In picture-in-picture mode the child layer (1) shows as a
 * small window over the cast layer; otherwise only the cast layer shows.
 */
class LCTrackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val layers = sortedMapOf<Int, ViewGroup>()
    private var pipMode = false
    private var qua = 0
    private var onVisibleChanged: ((Boolean) -> Unit)? = null
    private var onQuaChanged: ((Int) -> Unit)? = null

    fun isPipMode(): Boolean = pipMode

    /** The background gradient's colour (a colour resource). */
    fun setGradientDrawableColor(colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color, color))
    }

    fun addLayer(layer: ViewGroup, index: Int) {
        layers[index]?.let { removeView(it) }
        (layer.parent as? ViewGroup)?.removeView(layer)
        layers[index] = layer
        removeAllViews()
        layers.values.forEach {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        applyPip()
    }

    fun setOnVisibleChanged(listener: (Boolean) -> Unit) {
        onVisibleChanged = listener
    }

    fun setOnQuaChanged(listener: (Int) -> Unit) {
        onQuaChanged = listener
    }

    fun setQua(qua: Int) {
        if (this.qua != qua) {
            this.qua = qua
            onQuaChanged?.invoke(qua)
        }
    }

    /** A margin of -1 leaves that side as it is. */
    fun setMargin(left: Int, top: Int, right: Int, bottom: Int) {
        val params = layoutParams as? MarginLayoutParams ?: return
        params.setMargins(
            if (left >= 0) left else params.leftMargin,
            if (top >= 0) top else params.topMargin,
            if (right >= 0) right else params.rightMargin,
            if (bottom >= 0) bottom else params.bottomMargin
        )
        layoutParams = params
    }

    /** Switches picture-in-picture on or off; force re-applies the layout even without a change. */
    @JvmOverloads
    fun switchPip(isPip: Boolean, force: Boolean = false) {
        if (pipMode == isPip && !force) return
        pipMode = isPip
        applyPip()
    }

    private fun applyPip() {
        val child = layers[1] ?: return
        val params = child.layoutParams as? LayoutParams ?: return
        if (pipMode) {
            params.width = width / 3
            params.height = height / 3
            params.gravity = android.view.Gravity.END or android.view.Gravity.TOP
        } else {
            params.width = LayoutParams.MATCH_PARENT
            params.height = LayoutParams.MATCH_PARENT
        }
        child.layoutParams = params
        child.visibility = if (pipMode) View.VISIBLE else View.GONE
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        onVisibleChanged?.invoke(visibility == View.VISIBLE)
    }

    /** Back to the cast layer alone. */
    fun reset() {
        layers[1]?.let { removeView(it) }
        layers.remove(1)
        pipMode = false
    }

    fun release() {
        reset()
        onVisibleChanged = null
        onQuaChanged = null
    }
}
