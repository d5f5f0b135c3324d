package com.mm.lc.media.preview.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The PTZ angle overlay of the live window: the pan (horizontal) and tilt (vertical) angles the
 * device reports, in degrees.
 */
class PtzAngleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setAngle(horizontalAngle: Double, verticalAngle: Double) {
        text = String.format("H %.1f°  V %.1f°", horizontalAngle, verticalAngle)
    }
}
