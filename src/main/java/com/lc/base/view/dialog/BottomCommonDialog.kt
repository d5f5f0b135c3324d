package com.lc.base.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.lc.btl.image.impl.util.ImageLoader2
import widget.DialogImage

/**
 * The common dialog docked to the bottom of the screen: the same title, message and buttons as
 * the middle one, across the full width, with its images above them.
 */
class BottomCommonDialog : MiddleCommonDialog() {
    var images: List<DialogImage> = emptyList()
    var canceledOnTouchOutside = true

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        val root = rootView as? LinearLayout ?: return
        images.forEachIndexed { index, image ->
            val imageView = ImageView(rootView.context)
            imageView.adjustViewBounds = true
            // "drawable://<id>" names a drawable of the app.
            val url = image.url.orEmpty()
            val source: Any? = if (url.startsWith("drawable://")) url.removePrefix("drawable://").toIntOrNull() else url
            ImageLoader2.loadImage(source, image.config, imageView)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_HORIZONTAL
            root.addView(imageView, index, params)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
