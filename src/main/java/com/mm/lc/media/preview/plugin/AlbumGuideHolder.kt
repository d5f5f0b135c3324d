/*
 * Inflates the album guide layout without attaching it to container, exposes it as the dialog's
 * view, and hands taps on its "known" text to the plugin.
 */
package com.mm.lc.media.preview.plugin

import base.BaseDialogView
import app.base.plugin.FragmentPluginView
import com.mm.lc.media.preview.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class AlbumGuideHolder(
    plugin: FragmentPluginView,
    private val mInflater: LayoutInflater,
    container: ViewGroup?,
    isLandscape: Boolean =false, // 是否横屏
) : BaseDialogView() {

    override val view: View
        get() = mView

    private val mView: View =
        mInflater.inflate(R.layout.biz_media_preview_function_vlog_album_gudie_view_layout,
            container, false)
    init {
        // The plugin itself is the click listener, so it handles taps on the "known" text.
        mView.findViewById<TextView>(R.id.tv_guide_album_known)
            .setOnClickListener(plugin)
    }
}
