/*
 * Draws a rounded track with a round knob whose diameter is the view height, and turns a
 * left-to-right drag of that knob into state changes for one listener. Progress is the share of
 * the track the knob has travelled, where the track is the width minus the height. Each move
 * reports OPEN_ONCLICK with the percentage; a release at the far end reports OPEN_WAIT, and a
 * release before it resets. Callers end the wait with openSuccess or resetState.
 */
package com.mm.lc.media.professional.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 远程开门的滑动开锁：按住滑块向右拖到头即为开锁手势。
 * 状态依次为 默认 -> 按下滑动中（带滑动进度作为开锁码，如 "60%"）-> 等待开门 -> 开门成功；
 * 松手时未拖到头回到默认，开门失败时由调用方 resetState 回到默认。
 */
class OpenDoorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class OpenState { OPEN_DEFUALT, OPEN_ONCLICK, OPEN_WAIT, OPEN_OK }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE0E0E0.toInt() }
    private val passedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF90CAF9.toInt() }
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1E88E5.toInt() }
    private val okPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF43A047.toInt() }
    private val rect = RectF()

    /**
     * Called on every state change, each move while dragging included, with the percentage text or
     * an empty string.
     */
    private var listener: ((OpenState, String) -> Unit)? = null
    private var state = OpenState.OPEN_DEFUALT
    /** 滑块已走过的比例，0..1 */
    private var progress = 0f
    private var dragging = false

    fun setStateListener(listener: (OpenState, String) -> Unit) {
        this.listener = listener
    }

    fun getState(): OpenState = state

    /** 回到默认：滑块回到起点，可再做一次开锁手势 */
    fun resetState() {
        progress = 0f
        dragging = false
        changeState(OpenState.OPEN_DEFUALT, "")
    }

    /** 设备已开门 */
    fun openSuccess() {
        // Full progress keeps the knob drawn at the far end, in the success color.
        progress = 1f
        changeState(OpenState.OPEN_OK, "")
    }

    private fun changeState(newState: OpenState, code: String) {
        state = newState
        invalidate()
        listener?.invoke(newState, code)
    }

    private fun knobSize(): Float = height.toFloat()

    /**
     * The knob's left edge moves from 0 to the width minus the height. The floor of 1 keeps the
     * division in slideTo defined while the view is unmeasured or square.
     */
    private fun travel(): Float = (width - knobSize()).coerceAtLeast(1f)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 等待开门或已开门时不再接受手势
        if (state == OpenState.OPEN_WAIT || state == OpenState.OPEN_OK) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 只有按在滑块上才开始拖动
                if (event.x > progress * travel() + knobSize()) return false
                dragging = true
                slideTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> if (dragging) slideTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                if (progress >= 1f) {
                    // Only a knob held at the far end on release counts; any lower progress sends
                    // it back to the start.
                    changeState(OpenState.OPEN_WAIT, "100%")
                } else {
                    resetState()
                }
            }
        }
        return true
    }

    private fun slideTo(x: Float) {
        // Centres the knob under the finger. Example: a width of 500 and a height of 100 give a
        // travel of 400; x = 250 gives (250 - 50) / 400 = 0.5 and the code "50%".
        progress = ((x - knobSize() / 2) / travel()).coerceIn(0f, 1f)
        changeState(OpenState.OPEN_ONCLICK, "${(progress * 100).toInt()}%")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val radius = h / 2
        rect.set(0f, 0f, width.toFloat(), h)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val knobLeft = progress * travel()
        // The passed part runs to the knob's right edge, so it ends under the knob.
        rect.set(0f, 0f, knobLeft + h, h)
        canvas.drawRoundRect(rect, radius, radius, passedPaint)
        canvas.drawCircle(knobLeft + radius, radius, radius, if (state == OpenState.OPEN_OK) okPaint else knobPaint)
    }
}
