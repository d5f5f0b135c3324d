/*
 * The contract through which a play window's gesture layout reports touch gestures and asks for
 * the zoom state. The gestures are sensor touches, zooming, translating, cell drags, window
 * selection, double clicks and long presses. Most callbacks return a Boolean to the layout.
 */
package gesture

import android.view.MotionEvent

/**
 * 播放窗口手势回调：窗口的手势布局把触摸、缩放、平移、滑动、点击和长按告诉它。
 */
interface GestureCallback {
    fun onSensorTouch(x: Long, y: Long, has360SensorIntel: Boolean): Boolean

    fun onTouchIntercept(event: Int): Boolean

    fun onZoomBegin()

    fun onZoom(scale: Float)

    fun onZoomEnd(zoomType: Int)

    fun isZoomed(): Boolean

    fun onTranslateBegin(): Boolean

    fun onTranslate(dx: Float, dy: Float): Boolean

    fun onTranslateEnd(direction: Int): Boolean

    fun onCellMoveDown(event: MotionEvent?): Boolean

    fun onCellMove(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float, dir: Int): Boolean

    fun onCellMoveEnd(
        e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, dir: Int, bMustTans: Boolean
    ): Boolean

    fun onWindowSelected(event: MotionEvent?)

    fun onDoubleClick(x: Float, y: Float)

    fun onLongClick(): Boolean

    fun onLongClickUp()
}
