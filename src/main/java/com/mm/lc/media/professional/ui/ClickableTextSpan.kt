/*
 * Click span that forwards taps to an optional listener and draws with a transparent background
 * and no underline.
 */
package com.mm.lc.media.professional.ui

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

class ClickableTextSpan(
    private val context: Context,
    private val clickListener: OnSpanClickListener?
) : ClickableSpan() {

    override fun onClick(widget: View) {
        clickListener?.onClick(widget)
    }

    /**
     * Super is not called, so the span keeps the text's own colour instead of the link colour.
     */
    public override fun updateDrawState(ds: TextPaint) {
        ds.bgColor = ContextCompat.getColor(context, android.R.color.transparent)
        ds.isUnderlineText = false
    }

    interface OnSpanClickListener {
        fun onClick(widget: View)
    }
}
