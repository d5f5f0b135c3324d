/*
 * Guide-step highlight around the anchor view: c gives a blank View made from the inflater's
 * context, and both offsets are zero.
 */
package bm

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.b_2

/**
 * 引导步骤的高亮：只圈出锚点，不带说明。
 */
class HighlightView(val anchor: View) : b_2 {

    override fun a(): Int = b_2.ANCHOR_OVER

    override fun b(): Int = b_2.FIT_CENTER

    override fun c(inflater: LayoutInflater): View = View(inflater.context)

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0
}
