/*
 * A clickable text span that passes each tap to an optional listener, reports the click to the
 * Sensors Data auto-track helper, and draws its text with no underline on a transparent
 * background.
 */
package com.mm.lc.media.record.ui

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class NoUnderlineClickableSpan(
    private val context: Context,
    private val clickListener: SpanClickListener?
) : ClickableSpan() {

    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        clickListener?.onClick(widget)
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

    /**
     * Super is not called, so the default link color is not applied and the text keeps the paint's
     * current color.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.bgColor = ContextCompat.getColor(context, android.R.color.transparent)
        ds.isUnderlineText = false
    }

    interface SpanClickListener {
        fun onClick(widget: View)
    }
}
