package com.mm.lc.media.preview.ui

import android.content.Context
import android.view.View
import app.base.plugin.BaseFragmentPlugin
import com.mm.lc.media.professional.plugin.RightOutBasePopup

/**
 * A feature's panel over the live page: the page's side panel (RightOutBasePopup) titled by its
 * feature. Showing it starts it; dismissing it pauses what it shows.
 */
abstract class LayoutPlugin(
    basePlugin: BaseFragmentPlugin<*, *>,
    layoutRes: Int
) : RightOutBasePopup(basePlugin, layoutRes) {

    private var showing = false

    /** The panel's own view, made from its layout. */
    val rootView: View
        get() = contentView

    val context: Context
        get() = host.fragment.requireContext()

    override val titleResId: Int
        get() = getTitleRes()

    abstract fun getTitleRes(): Int

    open fun onStart() {}

    open fun onPanoramaPause() {}

    open fun onDestroy() {}

    override fun onShow() {
        showing = true
        onStart()
    }

    override fun onDismiss() {
        showing = false
        onPanoramaPause()
    }

    fun isShowing(): Boolean = showing

    /** 0 closes the panel (its feature is no longer chosen); any other position opens it. */
    fun setSelection(position: Int) = if (position == 0) dismiss() else show()
}
