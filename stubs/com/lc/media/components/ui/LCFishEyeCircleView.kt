// Stand-in for the maker's player SDK UI (outside code, not served): the circle a fish-eye window shows over its picture
// (the lens's round view); it draws the ring and no picture.
package com.lc.media.components.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class LCFishEyeCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 4f
    }

    /** The ring's colour. */
    fun setFishEyeColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = Math.min(width, height) / 2f - paint.strokeWidth
        if (r > 0) canvas.drawCircle(width / 2f, height / 2f, r, paint)
    }
}
