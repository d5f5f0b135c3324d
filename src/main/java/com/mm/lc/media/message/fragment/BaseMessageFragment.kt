package com.mm.lc.media.message.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mm.lc.baseplaymodule.fragment.LCSTDPlayFragment
import com.mm.lc.media.message.R

/**
 * The message page's base: the standard play page (title, play windows, landscape and vertical bus
 * containers) with the page's collapse bar under the play area. The page reads its arguments in
 * parseParams, before its views are made from them.
 */
abstract class BaseMessageFragment : LCSTDPlayFragment() {

    private var collapseBarView: View? = null

    /** The page keeps to portrait while its orientation controller is suppressed (locked). */
    fun isPortraitLocked(): Boolean = controller.isSuppressed()

    override fun initParams(params: Bundle?) {
        super.initParams(params)
        parseParams(params)
    }

    open fun parseParams(params: Bundle?) {
    }

    override fun beforeViewBind(rootView: View?) {
        super.beforeViewBind(rootView)
        if (rootView == null) return
        collapseBarView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.message_collapse_bar_layout, playRootView, false)
            .also { playRootView.addView(it) }
    }

    /** The container the player's windows are made in. */
    fun playWindowView(): ViewGroup = playViewGroup

    override fun playContainer(): View = playViewGroup

    /** The bar shown while the play area is collapsed; a tap on it expands the play area again. */
    fun collapseBar(): View = collapseBarView!!

    fun backgroundLayout(): View = requireView()

    fun rootLayout(): View = requireView()

    /** The play area's height when expanded: as last laid out, else the width at the play ratio. */
    fun expandedHeight(): Int =
        lastPlayHeight.takeIf { it > 0 } ?: (resources.displayMetrics.widthPixels * getPlayRatio()).toInt()

    /** The fish-eye mode buttons of the play views (tagged "view_vertical" and "view_horizontal"). */
    fun setFishEyeButtonVisible(visible: Boolean) {
        val root = view ?: return
        for (tag in arrayOf("view_vertical", "view_horizontal")) {
            root.findViewWithTag<View>(tag)?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
