package com.lc.base.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.text.method.LinkMovementMethod
import com.lc.btl.image.impl.util.ImageLoader2
import widget.DialogImage

/**
 * The common dialog docked to the bottom of the screen: the same title, message and buttons as
 * the middle one, across the full width, with its images above them.
 */
class BottomCommonDialog : MiddleCommonDialog() {
    var images: List<DialogImage> = emptyList()
    var canceledOnTouchOutside = true
    /** A line under the message whose links can be tapped. */
    var tips: CharSequence? = null
    /** A close mark at the top that dismisses the dialog. */
    var showClose = false
    /** How the message lines up (a Gravity value), when given. */
    var messageGravity: Int? = null

    override fun afterViewBind(rootView: View, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        messageGravity?.let { rootView.findViewById<TextView>(com.mm.android.ims.R.id.middle_dialog_message).gravity = it }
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
        if (!tips.isNullOrEmpty()) {
            val tipsView = TextView(rootView.context)
            tipsView.text = tips
            tipsView.movementMethod = LinkMovementMethod.getInstance()
            root.addView(tipsView, root.childCount - 1)
        }
        if (showClose) {
            val close = ImageView(rootView.context)
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            close.contentDescription = rootView.context.getString(android.R.string.cancel)
            close.setOnClickListener { dismiss() }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.END
            root.addView(close, 0, params)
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
