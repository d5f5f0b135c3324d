// Stand-in for the ShadowLayout view library (com.lihang, not served by the registries): a frame
// whose background is a rounded card of the set colour; the app's copy is shrunk, so the per-corner
// radii setter is named o. No shadow is drawn.
package com.lihang

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val card = GradientDrawable()

    init {
        background = card
    }

    /** The card's colour. */
    fun setLayoutBackground(color: Int) {
        card.setColor(color)
    }

    /** One radius (px) for all four corners. */
    fun setCornerRadius(radius: Int) {
        card.cornerRadius = radius.toFloat()
    }

    /** Each corner's radius (px): left top, right top, left bottom, right bottom. */
    fun o(leftTop: Int, rightTop: Int, leftBottom: Int, rightBottom: Int) {
        val lt = leftTop.toFloat()
        val rt = rightTop.toFloat()
        val lb = leftBottom.toFloat()
        val rb = rightBottom.toFloat()
        card.cornerRadii = floatArrayOf(lt, lt, rt, rt, rb, rb, lb, lb)
    }
}
