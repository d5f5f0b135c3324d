package com.media.lcmediauicomponent.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * A button held to act. While it is pressed its progress runs from 0 to 1 over [holdTime]; at 1
 * it reports CLICK_SUCCESS_WAIT (the action is sent and waits for its answer), and letting go
 * earlier reports CLICK_CANCEL with the progress reached. Without [isLongPressRequired] a tap
 * acts at once. The owner puts it back to CLICK_DEFUALT (or shows CLICK_FAIL) when the answer
 * comes. The listener gets the state, the progress and the button's [extra] (the device it acts on).
 */
class MVWLongClickImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    enum class ClickState { CLICK_DEFUALT, CLICK_ONCLICK, CLICK_SUCCESS_WAIT, CLICK_CANCEL, CLICK_FAIL }

    interface LongClickListener {
        fun onLongPress(state: ClickState?, progress: Float, extra: String?)
    }

    fun interface OnLongPressListener : LongClickListener

    var holdTime = 1500L
    var isLongPressRequired = true
    var extra: String? = null
    var clickState = ClickState.CLICK_DEFUALT
        private set
    private var listener: LongClickListener? = null
    private var animator: ValueAnimator? = null

    fun setLongClickListener(listener: LongClickListener?) {
        this.listener = listener
    }

    /** The state the owner sets; the button shows it as selected while it waits for an answer. */
    fun setClickState(state: ClickState) {
        clickState = state
        isSelected = state == ClickState.CLICK_SUCCESS_WAIT
    }

    private fun report(state: ClickState, progress: Float) {
        setClickState(state)
        listener?.onLongPress(state, progress, extra)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A press that is already waiting for its answer takes no new one.
        if (!isEnabled || clickState == ClickState.CLICK_SUCCESS_WAIT) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (isLongPressRequired) {
                animator = ValueAnimator.ofFloat(0f, 1f).setDuration(holdTime).also { anim ->
                    anim.addUpdateListener {
                        val progress = it.animatedValue as Float
                        if (progress >= 1f) {
                            animator = null
                            report(ClickState.CLICK_SUCCESS_WAIT, 1f)
                        } else {
                            report(ClickState.CLICK_ONCLICK, progress)
                        }
                    }
                    anim.start()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val anim = animator
                if (anim != null) {
                    animator = null
                    val progress = anim.animatedValue as Float
                    anim.cancel()
                    report(ClickState.CLICK_CANCEL, progress)
                } else if (!isLongPressRequired && event.actionMasked == MotionEvent.ACTION_UP) {
                    report(ClickState.CLICK_SUCCESS_WAIT, 1f)
                }
            }
        }
        return true
    }
}
