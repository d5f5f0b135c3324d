/*
 * A custom View that turns the finger's angle from its centre into a Direction and tells a
 * RudderListener about presses, holds and taps. A touch outside the dead centre starts a
 * long-press timer. When the timer fires, or the finger slides to another direction, holding
 * starts, and onDirectionChanged reports each new direction until release sends null. A release
 * before the timer fires is a tap. isEnable combines the view's enabled flag with controllable,
 * and turning either off cancels a touch in progress.
 */
package com.media.lcmediauicomponent.entity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * 云台摇杆：按住某一方向超过长按时间即持续转动（onDirectionChanged 给出方向，松手时给 null），
 * 在某一方向上轻点则单步转动（onDirectionClick）。四方向模式（"MODE_FOUR"）只给上下左右。
 * 禁用或不可操作时不响应触摸。
 */
class Rudder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 摇杆回调。各页面按自己的叫法实现其中一组：按下 onRudderPressed/onTouchStart/onStart，
     * 松开 onRudderReleased/onTouchEnd/onEnd，轻点 onDirectionClick/onDirectionClicked。
     */
    interface RudderListener {
        /**
         * The only member without a default body, so every listener implements it. null means
         * movement stops.
         */
        fun onDirectionChanged(direction: Direction?)

        /**
         * The defaults chain so a page may override any one name: onDirectionClick forwards to
         * onDirectionClicked, onRudderPressed goes to onTouchStart and then onStart, and
         * onRudderReleased goes to onTouchEnd and then onEnd.
         */
        fun onDirectionClick(direction: Direction?) {
            onDirectionClicked(direction)
        }

        fun onDirectionClicked(direction: Direction?) {}

        /** A finger on the rudder, and off it again. */
        fun onTouchDown() {}

        fun onTouchUp() {}

        fun onRudderPressed() {
            onTouchStart()
        }

        fun onTouchStart() {
            onStart()
        }

        fun onStart() {}

        fun onRudderReleased() {
            onTouchEnd()
        }

        fun onTouchEnd() {
            onEnd()
        }

        fun onEnd() {}
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: RudderListener? = null
    private var eightDirection = true
    /**
     * Cleared by setControllable(false) without changing the view's enabled flag.
     */
    private var controllable = true

    /** The direction under the finger, and whether it has been held long enough to move. */
    private var touched: Direction? = null
    private var holding = false
    /**
     * Posted on ACTION_DOWN after the system long-press timeout, and run at once when the finger
     * slides to a new direction before the timer fires.
     */
    private val startHolding = Runnable {
        holding = true
        listener?.onDirectionChanged(touched)
        invalidate()
    }

    /** Whether the rudder takes touches; a disabled one is drawn faint. */
    var isEnable: Boolean
        get() = controllable && isEnabled
        set(value) = setRudderEnabled(value)

    fun setRudderListener(listener: RudderListener?) {
        this.listener = listener
    }

    /** "MODE_FOUR": up, down, left and right only; "MODE_EIGHT": all eight ways. */
    fun setDirectionMode(mode: String?) {
        // Any value other than MODE_FOUR, including null, keeps eight directions.
        eightDirection = mode != "MODE_FOUR"
    }

    fun setRudderEnabled(enabled: Boolean) {
        // Sets both flags, so re-enabling also undoes an earlier setControllable(false).
        isEnabled = enabled
        controllable = enabled
        // Ends an active hold with onDirectionChanged(null), so a listener that started moving
        // hears a stop.
        if (!enabled) cancelTouch()
        invalidate()
    }

    /** Touches are taken or ignored; the rudder keeps its look. */
    fun setControllable(controllable: Boolean) {
        this.controllable = controllable
        // A hold in progress is stopped with onDirectionChanged(null).
        if (!controllable) cancelTouch()
    }

    /**
     * Unlike cancelTouch, this sends nothing to the listener: the timer, listener and touch state
     * are cleared silently.
     */
    fun release() {
        removeCallbacks(startHolding)
        listener = null
        touched = null
        holding = false
    }

    /** The direction of a touch at angle degrees (0 right, counter-clockwise). */
    fun directionOf(angle: Double): Direction = directionAt(angle, eightDirection)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn from isEnable and holding. A tap never lights the knob, because holding stays
        // false for it.
        drawRudder(this, canvas, paint, isEnable, holding)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while disabled leaves the touch to the views behind this one.
        if (!isEnable) return false
        val dx = (event.x - width / 2f).toDouble()
        // dy is flipped so that up is positive, matching atan2's counter-clockwise angles. A touch
        // straight above the centre gives 90 degrees, which is Up.
        val dy = (height / 2f - event.y).toDouble()
        // The centre is no direction.
        val direction = if (hypot(dx, dy) < minOf(width, height) / 6.0) null else directionOf(Math.toDegrees(atan2(dy, dx)))
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Fires even for a press in the dead centre, and onRudderReleased always pairs
                // with it on up or cancel.
                listener?.onRudderPressed()
                touched = direction
                // A press in the centre posts no timer. Sliding out to a direction then starts
                // holding at once through the move branch, because the new direction differs from
                // the null touched.
                if (direction != null) postDelayed(startHolding, ViewConfiguration.getLongPressTimeout().toLong())
            }
            // Moving back into the centre, or moving within the same direction, changes nothing.
            MotionEvent.ACTION_MOVE -> if (direction != null && direction != touched) {
                touched = direction
                if (holding) {
                    // Already holding, so only the new direction is reported.
                    listener?.onDirectionChanged(direction)
                } else {
                    // Sliding to another way counts as holding it.
                    removeCallbacks(startHolding)
                    startHolding.run()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Removed first so the timer cannot fire after the finger lifts.
                removeCallbacks(startHolding)
                // Releasing after a hold sends null to stop movement. Releasing before the hold
                // sends onDirectionClick for the touched direction, but only on ACTION_UP, so a
                // cancel never counts as a tap.
                if (holding) {
                    holding = false
                    listener?.onDirectionChanged(null)
                } else if (touched != null && event.actionMasked == MotionEvent.ACTION_UP) {
                    listener?.onDirectionClick(touched)
                }
                touched = null
                listener?.onRudderReleased()
                invalidate()
            }
        }
        // While enabled, every event is consumed, including those in the dead centre.
        return true
    }

    private fun cancelTouch() {
        removeCallbacks(startHolding)
        if (holding) {
            holding = false
            listener?.onDirectionChanged(null)
        }
        touched = null
    }

    companion object {
        /** The direction at angle degrees (0 right, counter-clockwise): of eight ways, or of four. */
        @JvmStatic
        fun directionAt(angle: Double, eightDirection: Boolean): Direction {
            // Brings any angle, whether negative or over 360, into 0 to 360. For example, -90 from
            // atan2 becomes 270.
            val a = (angle % 360 + 360) % 360
            return if (eightDirection) {
                // Adding half of a 45-degree sector centres each sector on its direction. 30
                // degrees gives 52.5/45, which truncates to 1 (Right_up), and 350 degrees gives
                // 372.5/45, which is 8 and wraps to 0 (Right).
                when (((a + 22.5) / 45).toInt() % 8) {
                    0 -> Direction.Right
                    1 -> Direction.Right_up
                    2 -> Direction.Up
                    3 -> Direction.Left_up
                    4 -> Direction.Left
                    5 -> Direction.Left_down
                    6 -> Direction.Down
                    else -> Direction.Right_down
                }
            } else {
                // Four 90-degree sectors centred on the axes: 44 degrees gives 89/90, which is 0
                // (Right), and 46 degrees gives 91/90, which is 1 (Up).
                when (((a + 45) / 90).toInt() % 4) {
                    0 -> Direction.Right
                    1 -> Direction.Up
                    2 -> Direction.Left
                    else -> Direction.Down
                }
            }
        }

        /** A rudder's look: a faint disc when it takes no touches, the knob lit while it moves. */
        @JvmStatic
        fun drawRudder(view: View, canvas: Canvas, paint: Paint, enabled: Boolean, moving: Boolean) {
            // The outer disc spans the shorter side, and the knob has a third of its radius.
            val radius = minOf(view.width, view.height) / 2f
            paint.color = if (enabled) Color.parseColor("#33000000") else Color.parseColor("#11000000")
            canvas.drawCircle(view.width / 2f, view.height / 2f, radius, paint)
            paint.color = if (moving) Color.parseColor("#FF4A90E2") else Color.parseColor("#FFFFFFFF")
            canvas.drawCircle(view.width / 2f, view.height / 2f, radius / 3f, paint)
        }
    }
}
