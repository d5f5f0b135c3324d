/*
 * A FrameLayout that builds its own text and thumb views and runs a small state machine. While
 * locked, touches drag the thumb, and releasing past unlockThreshold of the travel calls unlock.
 * unlock fires the reach listener and starts a once-a-second tick on the main-thread handler. Each
 * tick lowers remainingSeconds and shows it, and the tick that reaches zero calls lock and then
 * the finish listener. lock cancels pending ticks, restores the text and returns the thumb.
 */
package com.mm.lc.media.live.preview.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 滑动开锁控件：把滑块拖过阈值（占可滑动距离的比例）即开锁，随后按倒计时秒数倒数，倒数结束回到锁定。
 * 锁定时滑块回到起点；开锁倒数期间不能再拖动。
 */
class SwipeUnlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }
    private val thumb = View(context).apply { setBackgroundColor(Color.WHITE) }
    private val countDownHandler = Handler(Looper.getMainLooper())

    private var unlockThreshold = 0.8f
    private var countDownSeconds = 10
    private var remainingSeconds = 10
    private var unlocked = false
    private var downX = 0f
    private var reachThresholdListener: (() -> Unit)? = null
    private var countDownFinishListener: (() -> Unit)? = null

    /**
     * With countDownSeconds 10, the view shows 10 at unlock, then 9 down to 1, and the tenth tick,
     * about ten seconds in, locks. A value of 1 or less locks on the first tick.
     */
    private val tick = object : Runnable {
        override fun run() {
            remainingSeconds--
            if (remainingSeconds > 0) {
                textView.text = remainingSeconds.toString()
                countDownHandler.postDelayed(this, 1000L)
            } else {
                lock()
                countDownFinishListener?.invoke()
            }
        }
    }

    private var unlockText: String = ""

    init {
        setBackgroundColor(Color.parseColor("#FF455A64"))
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(thumb, LayoutParams(THUMB_SIZE, LayoutParams.MATCH_PARENT, Gravity.START))
    }

    fun setUnlockText(text: String) {
        unlockText = text
        if (!unlocked) textView.text = text
    }

    /** 开锁所需的滑动比例，0 到 1 */
    fun setUnlockThreshold(threshold: Float) {
        unlockThreshold = threshold.coerceIn(0f, 1f)
    }

    /**
     * While unlocked, the running countdown keeps its value; the new seconds apply from the next
     * lock or unlock.
     */
    fun setCountDownSeconds(seconds: Int) {
        countDownSeconds = seconds
        if (!unlocked) remainingSeconds = seconds
    }

    fun setOnReachThresholdListener(listener: () -> Unit) {
        reachThresholdListener = listener
    }

    fun setOnCountDownFinishListener(listener: () -> Unit) {
        countDownFinishListener = listener
    }

    fun getRemainingSeconds(): Int = remainingSeconds

    fun isUnlocked(): Boolean = unlocked

    /** 滑块回到起点，可重新滑动；不改变开锁倒数 */
    fun reset() {
        thumb.translationX = 0f
    }

    /** 停止倒数并回到锁定 */
    fun lock() {
        countDownHandler.removeCallbacks(tick)
        unlocked = false
        remainingSeconds = countDownSeconds
        textView.text = unlockText
        reset()
    }

    private fun unlock() {
        unlocked = true
        remainingSeconds = countDownSeconds
        textView.text = remainingSeconds.toString()
        reachThresholdListener?.invoke()
        countDownHandler.postDelayed(tick, 1000L)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while unlocked lets touches pass through, which is what blocks dragging
        // during the countdown.
        if (unlocked) return false
        // Travel is width minus the 120-pixel thumb, at least 1 to avoid dividing by zero. With
        // width 520 the travel is 400, and a release at 320 gives 0.8, enough for the default
        // threshold.
        val range = (width - THUMB_SIZE).coerceAtLeast(1).toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            // The offset is measured from where the finger went down, anywhere in the view, and
            // clamped to the track.
            MotionEvent.ACTION_MOVE -> thumb.translationX = (event.x - downX).coerceIn(0f, range)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (thumb.translationX / range >= unlockThreshold) {
                    thumb.translationX = range
                    unlock()
                } else {
                    reset()
                }
            }
        }
        return true
    }

    override fun onDetachedFromWindow() {
        // Removing the tick keeps it from running on a view no longer in the window.
        countDownHandler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val THUMB_SIZE = 120
    }
}
