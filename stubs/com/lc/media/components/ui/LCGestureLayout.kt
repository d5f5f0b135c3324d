// Stand-in for the maker's player SDK UI (outside code, not served): a play window's gesture layer. It turns touches into
// the window's GestureCallback calls (select, double tap, long press, pan, fling, pinch zoom); each kind can be switched off.
package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import gesture.GestureCallback

class LCGestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var callback: GestureCallback? = null
    private var scrollEnabled = true
    private var zoomEnabled = true
    private var flingEnabled = true
    private var fishEyeGestureEnabled = false
    private var exIntelConsumed = false

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            callback?.onCellMoveDown(e)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            callback?.onWindowSelected(e)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            callback?.onDoubleClick(e.x, e.y)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            longPressed = callback?.onLongClick() != null
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scrollEnabled || scaling) return false
            val cb = callback ?: return false
            // a zoomed picture pans; otherwise the move goes to the window (a swipe between windows)
            if (cb.isZoomed()) {
                if (!translating) translating = cb.onTranslateBegin()
                return cb.onTranslate(-distanceX, -distanceY)
            }
            return cb.onCellMove(e1, e2, distanceX, distanceY, direction(-distanceX, -distanceY))
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (!flingEnabled) return false
            return callback?.onCellMoveEnd(e1, e2, velocityX, velocityY, direction(velocityX, velocityY), false) ?: false
        }
    })

    private var scaling = false
    private var longPressed = false
    private var translating = false
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            if (!zoomEnabled) return false
            scaling = true
            callback?.onZoomBegin()
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            callback?.onZoom(detector.scaleFactor)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scaling = false
            callback?.onZoomEnd(if (detector.scaleFactor >= 1f) ZOOM_IN else ZOOM_OUT)
        }
    })

    /** 0 left, 1 right, 2 up, 3 down: the main direction of a move. */
    private fun direction(dx: Float, dy: Float): Int =
        if (Math.abs(dx) >= Math.abs(dy)) (if (dx < 0) 0 else 1) else (if (dy < 0) 2 else 3)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val cb = callback ?: return super.onTouchEvent(event)
        if (cb.onTouchIntercept(event.actionMasked)) return true
        if (fishEyeGestureEnabled && cb.onSensorTouch(event.x.toLong(), event.y.toLong(), exIntelConsumed)) return true
        scaleDetector.onTouchEvent(event)
        detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (translating) cb.onTranslateEnd(-1)
            if (longPressed) cb.onLongClickUp()
            translating = false
            longPressed = false
        }
        return true
    }

    fun setGestureCallback(gestureCallback: GestureCallback?) {
        callback = gestureCallback
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    fun setZoomEnabled(enabled: Boolean) {
        zoomEnabled = enabled
    }

    fun setFlingEnabled(enabled: Boolean) {
        flingEnabled = enabled
    }

    fun setFishEyeGestureEnabled(enabled: Boolean) {
        fishEyeGestureEnabled = enabled
    }

    fun setExIntelConsumed(consumed: Boolean) {
        exIntelConsumed = consumed
    }

    companion object {
        private const val ZOOM_IN = 1
        private const val ZOOM_OUT = 0
    }
}
