/*
 * Shows a full-size popup offering two modes, RADIO_ORIGIN and RADIO_FULL, with the one that
 * equals the given mode string marked as selected. Tapping a mode reports it to the optional
 * listener and closes the popup. Tapping the content view outside the inner root_layout just
 * closes it. showAt sets the content view and shows it. setMaxHeight and refresh can adjust it
 * while it is shown.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import com.mm.lc.media.professional.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import popup.BasePopup

class RadioPopupWindow(
    context: Context,
    mode: String,
    private val listener: OnWindowRadioItemListener?
) : BasePopup(context, -1, -1) {

    private val contentView: View = LayoutInflater.from(context)
        .inflate(R.layout.professional_dialog_window_radio_layout, null)

    init {
        // Focusable and touchable with outside touches enabled, so taps outside the popup reach it
        // rather than the window below.
        this.isTouchable = true
        this.isFocusable = true
        setOutsideTouchableEnabled(true)
        this.setBackgroundDrawable(BitmapDrawable())

        // Only consumes the click.
        contentView.findViewById<ViewGroup>(R.id.root_layout).setOnClickListener { v ->
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Reached only by taps outside root_layout, because root_layout consumes its own clicks.
        contentView.setOnClickListener { v ->
            dismissPopup()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        contentView.findViewById<TextView>(R.id.tv_origin_radio).apply {
            // A mode string that matches neither choice leaves both unselected.
            isSelected = mode == "RADIO_ORIGIN"
            setOnClickListener { v ->
                listener?.onRadioSelected(OnWindowRadioItemListener.WindowRadioTMode.RADIO_ORIGIN)
                dismissPopup()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
        contentView.findViewById<TextView>(R.id.tv_full_radio).apply {
            isSelected = mode == "RADIO_FULL"
            setOnClickListener { v ->
                listener?.onRadioSelected(OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL)
                dismissPopup()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
        animationStyle = R.style.play_module_popup_window_land_style
    }

    fun dismissPopup() {
        this.dismiss()
    }

    fun setOutsideTouchableEnabled(enable: Boolean): RadioPopupWindow {
        this.isOutsideTouchable = enable
        return this
    }

    fun showAt(view: View) {
        // The content view is set here instead of in init, so the popup has no content until the
        // first showAt.
        setContentView(contentView)
        showAtLocation(view, 8388661, 0, 0)
    }

    // live preview fragment
    /** The choices take at most [maxHeight] pixels of the screen's top. */
    fun setMaxHeight(maxHeight: Int): RadioPopupWindow {
        height = maxHeight
        return this
    }

    /** After a turn of the screen the shown choices are laid out again. */
    fun refresh() {
        // update is skipped when the popup is hidden; the next showAt lays it out again.
        if (isShowing) update()
    }
}
