/*
 * Inflates the vlog-mode guide layout without attaching it to container and exposes it as the
 * dialog's view. Its "known" text forwards taps to the plugin, and the tip text is filled from a
 * string resource when the holder is built.
 */
package com.mm.lc.media.preview.plugin

import appcontext.AppContextHolder
import base.BaseDialogView
import app.base.plugin.FragmentPluginView
import com.mm.lc.media.preview.R

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

@SuppressLint("SetTextI18n")
class VlogGuideHolder(
    plugin: FragmentPluginView,
    private val mInflater: LayoutInflater,
    container: ViewGroup?,
    isLandscape: Boolean =false, // 是否横屏
) : BaseDialogView() {

    override val view: View
        get() = mView

    private val mView: View =
        mInflater.inflate(R.layout.biz_media_preview_function_vlog_gudie_view_layout,
            container, false)
    init {
        val tvKnown = mView.findViewById<TextView>(R.id.tv_guide_vlog_known)
        val tvTip = mView.findViewById<TextView>(R.id.tv_guide_tip)
        tvKnown.setOnClickListener(plugin)
        // The tip is set in code, replacing any text in the layout, and is read through
        // AppContextHolder rather than the inflater's context.
        tvTip.text = AppContextHolder.getString(R.string.play_vlog_mode_end_vlog_popup_2)
    }


}
