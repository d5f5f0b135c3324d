/*
 * Makes a TextView pass long presses and plain taps on to another view, but leaves taps on
 * ClickableSpan text to the TextView. On ACTION_DOWN it posts a runnable for the long-press
 * timeout and stores the touch state in view tag -10001. UP and CANCEL remove both the runnable
 * and the tag. If the runnable fires while the view is pressed and the down point is not on a
 * clickable span, it marks the state and calls performLongClick. The following UP is then
 * consumed, so no click follows. unbindLongPress clears the tag, the pending runnable and the
 * listener.
 */
package app.ui2

import android.os.Build
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView

object LongPressHelper {

    @JvmStatic
    fun bindLongPress(
        textView: TextView,
        forwardToView: View,
        longPressTimeoutMs: Long = ViewConfiguration.getLongPressTimeout().toLong()
    ) {
        // Returning false from DOWN leaves the event to the TextView's own touch handling as well.
        textView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 触摸状态保存在 key 为 -10001 的 tag 中
                    val oldState = textView.getTag(-10001) as? TouchState
                    // Removes a runnable left over from an earlier touch, so only the newest press
                    // can fire.
                    oldState?.let {
                        textView.removeCallbacks(it.longPressRunnable)
                    }

                    val longPressRunnable = Runnable {
                        onLongPressTimeout(textView, forwardToView)
                    }
                    textView.setTag(
                        -10001,
                        TouchState(
                            downX = event.x,
                            downY = event.y,
                            longPressRunnable = longPressRunnable
                        )
                    )
                    // By default the delay is the system long-press timeout.
                    textView.postDelayed(longPressRunnable, longPressTimeoutMs)

                    false
                }

                MotionEvent.ACTION_UP -> {
                    val state = textView.getTag(-10001) as? TouchState

                    if (state != null) {
                        // 清理长按状态
                        textView.removeCallbacks(state.longPressRunnable)
                        textView.setTag(-10001, null)

                        // After a long press has fired, UP is consumed so no click follows it.
                        if (state.longPressFired) {
                            return@setOnTouchListener true

                        }
                    }

                    // 如果没有长按触发，且不在超链接上，则触发点击
                    val offset = getOffsetAt(textView, event.x, event.y)

                    // An offset of -1 (no layout yet) counts as not clickable, so the tap still
                    // goes to forwardToView.
                    if (!isClickableAt(textView, offset)) {
                        forwardToView.performClick()
                        return@setOnTouchListener true
                    }


                    // Returning false leaves a tap on a clickable span to the TextView's own
                    // handling.
                    return@setOnTouchListener false
                }

                MotionEvent.ACTION_CANCEL -> {
                    val state = textView.getTag(-10001) as? TouchState
                    state?.let {
                        textView.removeCallbacks(it.longPressRunnable)
                        textView.setTag(-10001, null)
                    }
                    false
                }

                else -> false
            }
        }
    }

    private fun onLongPressTimeout(textView: TextView, forwardToView: View) {
        // If UP or CANCEL came first, the tag is already gone and nothing happens.
        val state = textView.getTag(-10001) as? TouchState ?: return


        if (textView.isPressed) {
            // 只有在没有触发超链接时才触发长按
            val offset = getOffsetAt(textView, state.downX, state.downY)

            if (!isClickableAt(textView, offset)) {
                state.longPressFired = true
                forwardToView.performLongClick()


            }
        }
    }

    @JvmStatic
    fun getOffsetAt(textView: TextView, x: Float, y: Float): Int {
        val layout = textView.layout ?: return -1
        // From API 29 the TextView's own lookup is used. On earlier versions the point is first
        // moved into layout coordinates: for example, y=50 with paddingTop 10 and scrollY 0 gives
        // vertical position 40.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.getOffsetForPosition(x, y)
        } else {
            val line =
                layout.getLineForVertical((y - textView.paddingTop + textView.scrollY).toInt())
            layout.getOffsetForHorizontal(line, x - textView.paddingLeft + textView.scrollX)
        }
    }

    private fun isClickableAt(textView: TextView, offset: Int): Boolean {
        if (offset < 0) return false
        val text = textView.text ?: return false
        if (text !is Spannable) return false
        // Example: with a link over characters 5 to 10, offset 7 finds that span, so the press is
        // not forwarded.
        val spans = text.getSpans(offset, offset, ClickableSpan::class.java)
        return spans.isNotEmpty()
    }

    @JvmStatic
    fun unbindLongPress(textView: TextView) {
        val state = textView.getTag(-10001) as? TouchState
        state?.let {
            textView.removeCallbacks(it.longPressRunnable)
        }
        textView.setTag(-10001, null)
        textView.setOnTouchListener(null)
    }

    /**
     * longPressFired is the only mutable field. The runnable sets it and ACTION_UP reads it.
     */
    private data class TouchState(
        val downX: Float,
        val downY: Float,
        val longPressRunnable: Runnable,
        var longPressFired: Boolean = false
    )

}
