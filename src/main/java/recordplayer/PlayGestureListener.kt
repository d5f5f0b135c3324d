/*
 * Turns touches on a play window into callbacks tagged with that window's id. attach builds a
 * GestureDetector and a ScaleGestureDetector for one view and feeds them every touch event, scale
 * detector first. It then derives press, long-press release and scrub end from the UP and CANCEL
 * events itself. Each attach keeps its own scrubbing and long-press flags, so several windows can
 * share one listener without mixing state.
 */
package recordplayer

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * 播放窗口上的手势：单击、横向拖动（开始、拖动距离占窗口宽度的比例、结束）与双指缩放。
 */
class PlayGestureListener(
    private val onSingleTap: (Int) -> Unit,
    private val onBeginScrub: (Int) -> Unit,
    private val onEndScrub: (Int) -> Unit,
    private val onScrub: (Int, Float, Float) -> Unit,
    private val onScale: (Int, Float) -> Unit,
    private val onDown: (Int, Float, Float) -> Unit = { _, _, _ -> },
    private val onDoubleTap: (Int) -> Unit = { },
    private val onLongPress: (Int) -> Unit = { },
    private val onLongPressUp: (Int) -> Unit = { },
    private val onPressStart: (Int) -> Unit = { },
    private val onPressEnd: (Int) -> Unit = { }
) {

    /** 给编号为 winId 的窗口装上手势。 */
    fun attach(view: View, winId: Int) {
        // These flags live per attached view. They mark a scrub or long press that started in the
        // current gesture until its UP or CANCEL.
        var scrubbing = false
        var longPressing = false
        val detector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                onDown(winId, e.x, e.y)
                // Returning true from onDown lets the GestureDetector keep following the gesture
                // into scrolls, taps and long presses.
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                onDoubleTap(winId)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                longPressing = true
                onLongPress(winId)
            }

            // The single-tap callback waits for the double-tap timeout, so a double tap does not
            // also report a single tap.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onSingleTap(winId)
                return true
            }

            // The first scroll event of a gesture starts the scrub once. Every event then reports
            // its own movement, not the total since the start.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (!scrubbing) {
                    scrubbing = true
                    onBeginScrub(winId)
                }
                val width = view.width.coerceAtLeast(1)
                // distanceX is the previous position minus the current one, so negating it gives
                // the direction of the finger. On a 1000-pixel-wide window, a 50-pixel move to the
                // right reports 0.05. coerceAtLeast(1) keeps a view not yet laid out, with width
                // or height 0, from dividing by zero.
                onScrub(winId, -distanceX / width, -distanceY / view.height.coerceAtLeast(1))
                return true
            }
        })
        val scaleDetector = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                onScale(winId, detector.scaleFactor)
                return true
            }
        })
        // Both detectors see each event before the press callbacks, so onDown from the detector
        // fires ahead of onPressStart for the same ACTION_DOWN.
        view.setOnTouchListener { _, event ->
            scaleDetector.onTouchEvent(event)
            detector.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                onPressStart(winId)
            }
            // CANCEL counts as release too, so a gesture taken away by a parent still ends the
            // press and any long press.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                onPressEnd(winId)
                if (longPressing) {
                    longPressing = false
                    onLongPressUp(winId)
                }
            }
            if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) && scrubbing) {
                scrubbing = false
                onEndScrub(winId)
            }
            // Every event is consumed, so the view gets the whole touch stream and its own click
            // handling does not run.
            true
        }
    }
}
